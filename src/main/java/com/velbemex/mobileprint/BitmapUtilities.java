package com.velbemex.mobileprint;

import android.graphics.Bitmap;

public class BitmapUtilities {

	/**
	 * Scales the bitmap, keeping its proportions, so that it fits a cell of width by height. A
	 * null bitmap (a file that could not be decoded) gives null.
	 */
	public static Bitmap getBitmapThumbnail(Bitmap bitmap, int width, int height) {
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
