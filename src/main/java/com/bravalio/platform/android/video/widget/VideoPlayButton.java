package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Play/pause, at the bottom centre. The clip starts playing, so the button first shows pause;
 * each changeButtonBackground flips it.
 */
public class VideoPlayButton extends Button {
	private Activity mActivity;
	private boolean isPlaying = false;

	public VideoPlayButton(Activity activity) {
		super(activity);
		mActivity = activity;
		int size = XinydUtils.getPXWidth(activity, 120);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, 0, 0, XinydUtils.getPXHeight(activity, 40));
		setLayoutParams(params);
		setPadding(0, 0, 0, 0);
		setTextColor(Color.WHITE);
		changeButtonBackground();
	}

	public void changeButtonBackground() {
		isPlaying = !isPlaying;
		setText(isPlaying ? "||" : ">");
		setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, isPlaying ? "mafia_video_pause" : "mafia_video_play"));
	}
}
