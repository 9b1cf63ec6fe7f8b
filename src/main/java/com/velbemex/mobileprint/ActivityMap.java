/*
 * Displays the layout_map screen; it holds no state or logic beyond inflating that layout.
 */
package com.velbemex.mobileprint;

import android.app.Activity;
import android.os.Bundle;

import jp.co.velbemex.android.eleprint.R;

public class ActivityMap extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_map);
	}

}
