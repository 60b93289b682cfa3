package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;

/**
 * One tab of the strip, holding its GameHelperTabTextView; the tabs share the strip's width.
 */
public class GameHelperTabHostIndicator extends RelativeLayout {
	private Activity mActivity;
	public GameHelperTabHostIndicator(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// A width of 0 with weight 1 splits the strip evenly; with three tabs, each gets a
				// third.
				setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				// One pixel on each side leaves a two-pixel gap between neighbouring tabs.
				setPadding(1, 0, 1, 0);
				break;
			}//endregion
		}
	}
}
