/*
 * Builds a thin, full-width, centered strip that a RelativeLayout places directly above the
 * sibling whose id is passed in; the game id plays no part.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumProgressLayout extends LinearLayout {
	private Activity mActivity;
	/**
	 * Anchor view id for RelativeLayout.ABOVE; a value of 0 means no anchor, so the strip is then
	 * placed above nothing.
	 */
	private int mAboveId;
	public GameForumProgressLayout(Context context, int aboveId) {
		super(context);
		this.mActivity = (Activity) context;
		mAboveId = aboveId;
		initView();
	}

	/**
	 * The layout is the same for every game.
	 */
	public void initView(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 12));
		params.addRule(RelativeLayout.ABOVE,mAboveId);
		this.setLayoutParams(params);
		this.setGravity(Gravity.CENTER);
	}
}
