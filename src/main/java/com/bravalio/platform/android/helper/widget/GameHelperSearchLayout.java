/*
 * Sets up the horizontal search row at a fixed height when Constant.gameID is 135; other ids leave
 * an unstyled LinearLayout.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The search row: icon, text field, cancel and search buttons side by side.
 */
public class GameHelperSearchLayout extends LinearLayout {
	private Activity mActivity;
	public GameHelperSearchLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// The fixed getPXWidth(140) height includes getPXWidth(20) of padding on each
				// side, so children that match its height get what is left.
				setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 140)));
				setOrientation(HORIZONTAL);
				setGravity(Gravity.CENTER_VERTICAL);
				int padding = XinydUtils.getPXWidth(mActivity, 20);
				setPadding(padding, padding, padding, padding);
				setBackgroundColor(0xFFFFFFFF);
				break;
			}//endregion
		}
	}
}
