package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

/**
 * The seek bar, in whole seconds, filling its row in VideoControlLayout.
 */
public class VideoSeekBar extends SeekBar {
	public VideoSeekBar(Activity activity) {
		super(activity);
		// MATCH_PARENT is only the starting width. VideoControlLayout's rules then narrow it to
		// the space between the two time labels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		setLayoutParams(params);
	}
}
