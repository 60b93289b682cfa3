/*
 * Sizes the square back button and places it in the top-left corner of a RelativeLayout parent
 * when Constant.gameID is 135; other ids leave a plain Button.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Back button at the top left, over the title bar.
 */
public class GameHelperBackButton extends Button {
	private Activity mActivity;
	public GameHelperBackButton(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// RelativeLayout params are needed because the alignment rules below only take
				// effect inside a RelativeLayout, such as the screen's root.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 105), XinydUtils.getPXWidth(mActivity, 105));
				int margin = XinydUtils.getPXWidth(mActivity, 15);
				params.setMargins(margin, margin, 0, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);
				// The drawable is looked up by name, so a resource under that name must exist.
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_back"));
				break;
			}//endregion
		}
	}
}
