/*
 * Styles the view that holds a document's text when Constant.gameID is 135; other ids keep
 * TextView defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * A document's text, which Document.showContent fills.
 */
public class FragmentDocumentContentTextView extends TextView {
	private Activity mActivity;
	public FragmentDocumentContentTextView(Context context) {
		super(context);
		// The context must be an Activity, since the sizing helpers in initView are given
		// mActivity.
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				int padding = XinydUtils.getPXWidth(mActivity, 40);
				setPadding(padding, padding, padding, padding);
				setTextColor(0xFF333333);
				// COMPLEX_UNIT_PX makes the value from XinydUtils.sp2px apply as raw pixels, with
				// no further scaling.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
				break;
			}//endregion
		}
	}
}
