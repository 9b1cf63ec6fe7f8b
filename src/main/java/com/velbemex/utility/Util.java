package com.velbemex.utility;

import android.content.Context;

/************************************************************************/
/*						Screen size helpers								*/
/************************************************************************/
public class Util {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
