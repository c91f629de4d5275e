// Stand-in for SimpleSideDrawer: the menu layout is laid over the activity's content, hidden until toggled; nothing slides.
package com.navdrawer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SimpleSideDrawer {
	private static final String BEHIND_TAG = "com.navdrawer.SimpleSideDrawer.behind";

	private final Activity activity;
	private View behind;

	public SimpleSideDrawer(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Inflates layoutId into a hidden (GONE) overlay on top of the activity's content, so
	 * activity.findViewById finds its views at once. Call it after setContentView: setContentView
	 * removes the overlay. An overlay left by an earlier drawer on the same content is replaced.
	 */
	public void setLeftBehindContentView(int layoutId) {
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		for (int i = content.getChildCount() - 1; i >= 0; i--) {
			if (BEHIND_TAG.equals(content.getChildAt(i).getTag())) {
				content.removeViewAt(i);
			}
		}
		FrameLayout frame = new FrameLayout(activity);
		frame.setTag(BEHIND_TAG);
		frame.setVisibility(View.GONE);
		// Touches outside the menu close it instead of reaching the content below.
		frame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		LayoutInflater.from(activity).inflate(layoutId, frame, true);
		content.addView(frame, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		behind = frame;
	}

	/**
	 * Shows the menu if hidden, hides it if shown. Does nothing before setLeftBehindContentView.
	 */
	public void toggleLeftDrawer() {
		if (behind == null) {
			return;
		}
		if (behind.getVisibility() == View.VISIBLE) {
			behind.setVisibility(View.GONE);
		} else {
			behind.setVisibility(View.VISIBLE);
			behind.bringToFront();
		}
	}
}
