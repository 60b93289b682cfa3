package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The large play button in the middle, shown only while the clip is paused; it starts hidden.
 */
public class VideoCenterPlayButton extends Button {
	public VideoCenterPlayButton(Activity activity) {
		super(activity);
		int size = XinydUtils.getPXWidth(activity, 240);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
		setText(">");
		setTextSize(30);
		setTextColor(Color.WHITE);
		setBackground(XinydPictureUtils.getDrawableFromResource(activity, "mafia_video_play"));
		setVisibility(GONE);
	}

	public void showOrHiddenButton() {
		setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
