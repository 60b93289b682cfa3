package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Horizontal page-load progress (0-100) filling the progress row, a LinearLayout; the same for
 * every game.
 */
public class GameForumProgressBar extends ProgressBar {
	private Activity mActivity;
	public GameForumProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleHorizontal);
		// The context must be an Activity; any other throws ClassCastException.
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		// LinearLayout params, which apply only inside a LinearLayout parent.
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.setMax(100);
	}
}
