/*
 * Styles the contact label and pins it to the top-right corner of a RelativeLayout parent when
 * Constant.gameID is 135; no click handling is set here.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * "Contact us" at the top right, over the title bar.
 */
public class GameHelperConnectButton extends TextView {
	private Activity mActivity;
	public GameHelperConnectButton(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// The width wraps the text while the height matches the back button's
				// getPXWidth(105), with the same getPXWidth(15) margin mirrored to the right side.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.getPXWidth(mActivity, 105));
				int margin = XinydUtils.getPXWidth(mActivity, 15);
				params.setMargins(0, margin, margin, 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);
				int padding = XinydUtils.getPXWidth(mActivity, 20);
				// Padding is horizontal only; the centered gravity then places the text within the
				// fixed height.
				setPadding(padding, 0, padding, 0);
				setGravity(Gravity.CENTER);
				setBackgroundColor(0xFFC0632B);
				setTextColor(0xFFFFFFFF);
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
				setText(XinydUtils.getMessage("document_connect_us"));
				break;
			}//endregion
		}
	}
}
