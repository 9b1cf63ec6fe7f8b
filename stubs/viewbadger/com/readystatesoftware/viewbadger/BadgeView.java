/*
 * Stand-in: a small working replacement for the BadgeView library, which no package registry
 * serves. Written for this app from what ActivityCamera calls: a count badge drawn over a corner
 * of a target view.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	private final GradientDrawable background = new GradientDrawable();

	/**
	 * Puts the target in a FrameLayout, in the target's place in its parent, with the badge
	 * above it. The target fills the container, which takes the target's layout params. The
	 * badge starts hidden.
	 */
	public BadgeView(Context context, View target) {
		super(context);
		background.setCornerRadius(20f);
		setBackground(background);
		setGravity(Gravity.CENTER);
		setPadding(10, 0, 10, 0);
		setVisibility(View.GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		parent.addView(container, index, params);
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	/**
	 * 0 top left, 1 top right, 2 bottom left, 3 bottom right, 4 centre of the target.
	 */
	public void setBadgePosition(int position) {
		// Indexes run 0 to 4 here, while the library's POSITION_ constants run 1 to 5, so one of
		// those constants passed here picks the next position, and POSITION_CENTER (5) is out of
		// range.
		int[] gravity = { Gravity.LEFT | Gravity.TOP, Gravity.RIGHT | Gravity.TOP, Gravity.LEFT | Gravity.BOTTOM,
				Gravity.RIGHT | Gravity.BOTTOM, Gravity.CENTER };
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
		params.gravity = gravity[position];
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
