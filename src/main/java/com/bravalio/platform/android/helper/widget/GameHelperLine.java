/*
 * Draws a full-width divider two raw pixels tall when Constant.gameID is 135; other ids leave a
 * bare View.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;

/**
 * Divider under the search row.
 */
public class GameHelperLine extends View {
	private Activity mActivity;
	public GameHelperLine(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// The height 2 is a plain pixel count, not passed through getPXWidth as the other
				// sizes are.
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
				setBackgroundColor(0xFFCCCCCC);
				break;
			}//endregion
		}
	}
}
