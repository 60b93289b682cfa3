/*
 * Styles the search label at the end of the search row when Constant.gameID is 135; other ids keep
 * TextView defaults, and no click handling is set here.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The search button at the end of the search row.
 */
public class GameHelperSearchButton extends TextView {
	private Activity mActivity;
	public GameHelperSearchButton(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// The width wraps the text and the height matches the row, with a getPXWidth(15)
				// gap on the left toward the field.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				params.setMargins(XinydUtils.getPXWidth(mActivity, 15), 0, 0, 0);
				setLayoutParams(params);
				int padding = XinydUtils.getPXWidth(mActivity, 30);
				// Padding is horizontal only, so the label's height comes from the row.
				setPadding(padding, 0, padding, 0);
				setGravity(Gravity.CENTER);
				setBackgroundColor(0xFF2F3B52);
				setTextColor(0xFFFFFFFF);
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
				setText(XinydUtils.getMessage("document_search"));
				break;
			}//endregion
		}
	}
}
