/*
 * The mirror of VideoPlayTime: a TextView as wide as its text, a scaled 56-unit height, at the
 * parent's bottom-right with a 40-unit right margin, white "00:00" text centred vertically.
 */
package com.bravalio.platform.android.video.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The clip's length, right of the seek bar (which VideoControlLayout places left of id 3).
 */
public class VideoTotalTime extends TextView {
	public VideoTotalTime(Activity activity) {
		super(activity);
		setId(3);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(activity, 56));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom margin and height are the same as VideoPlayTime's, so both labels sit at the
		// same height, one at each edge.
		params.setMargins(0, 0, XinydUtils.getPXWidth(activity, 40), XinydUtils.getPXHeight(activity, 180));
		setLayoutParams(params);
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(Color.WHITE);
		setText("00:00");
	}
}
