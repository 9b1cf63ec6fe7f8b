package com.velbemex.mobileprint;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import jp.co.velbemex.android.eleprint.R;

public class Utils {

	/**
	 * True when the device has a connected network. Otherwise the user is told there is none and
	 * false is returned.
	 */
	public static boolean networkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast.makeText(context, context.getString(R.string.nonetwork_msg), Toast.LENGTH_LONG).show();
		return false;
	}
}
