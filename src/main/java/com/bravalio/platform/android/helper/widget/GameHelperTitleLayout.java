/*
 * Builds the help screen's title bar as a LinearLayout. For game id 135 it spans the parent's
 * width at a height scaled by getPXWidth, sits at the top of its RelativeLayout parent, and
 * centres its children vertically over a drawable background. Other game ids leave layout and look
 * unset.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Title bar pinned to the top of the help screen's RelativeLayout root.
 */
public class GameHelperTitleLayout extends LinearLayout {
	private Activity mActivity;
	public GameHelperTitleLayout(Context context) {
		super(context);
		// The context must be an Activity, or this cast throws ClassCastException.
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// RelativeLayout params are needed because the parent is a RelativeLayout, and
				// ALIGN_PARENT_TOP only takes effect there.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 135));
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_title_background"));
				setGravity(Gravity.CENTER_VERTICAL);
				break;
			}//endregion
		}
	}
}
