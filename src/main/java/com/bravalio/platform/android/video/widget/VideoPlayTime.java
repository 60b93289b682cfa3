/*
 * A TextView placed by RelativeLayout rules alone: as wide as its text, a scaled 56-unit height,
 * at the parent's bottom-left with a 40-unit left margin and a 180-unit bottom margin, white
 * "00:00" text centred vertically.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The time played, left of the seek bar (which VideoControlLayout places right of id 2).
 */
public class VideoPlayTime extends TextView {
	public VideoPlayTime(Activity activity) {
		super(activity);
		setId(2);
		// The height comes from getPXWidth while the bottom margin comes from getPXHeight, so the
		// two are scaled by different helpers.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(activity, 56));
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(XinydUtils.getPXWidth(activity, 40), 0, 0, XinydUtils.getPXHeight(activity, 180));
		setLayoutParams(params);
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(Color.WHITE);
		setText("00:00");
	}
}
