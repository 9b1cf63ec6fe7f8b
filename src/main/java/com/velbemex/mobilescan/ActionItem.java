package com.velbemex.mobilescan;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One row of a ScanPopupWindow: its title and the icon shown beside it.
 */
public class ActionItem {
	public CharSequence mTitle;
	public Drawable mDrawable;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
