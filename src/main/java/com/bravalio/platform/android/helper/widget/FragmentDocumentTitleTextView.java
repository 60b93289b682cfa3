/*
 * Styles a document's title text when Constant.gameID is 135; other ids keep TextView defaults.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * A document's title.
 */
public class FragmentDocumentTitleTextView extends TextView {
	private Activity mActivity;
	public FragmentDocumentTitleTextView(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				setTextColor(0xFF2F3B52);
				// The sp2px result is passed with COMPLEX_UNIT_PX, so it is used as pixels as it
				// stands.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 16));
				// A null typeface with BOLD picks the default font family in its bold style.
				setTypeface(null, Typeface.BOLD);
				break;
			}//endregion
		}
	}
}
