package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Back, at the top left of the player.
 */
public class VideoBackButton extends Button {
	public VideoBackButton(Activity activity) {
		super(activity);
		int size = XinydUtils.getPXWidth(activity, 120);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.setMargins(XinydUtils.getPXWidth(activity, 30), XinydUtils.getPXWidth(activity, 30), 0, 0);
		setLayoutParams(params);
		setPadding(0, 0, 0, 0);
		setText("<");
		setTextColor(Color.WHITE);
		setBackground(XinydPictureUtils.getDrawableFromResource(activity, "mafia_video_back"));
	}
}
