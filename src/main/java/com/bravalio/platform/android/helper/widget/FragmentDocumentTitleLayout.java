/*
 * Styles the title row of a document page when Constant.gameID is 135, leaving it unstyled for
 * other ids.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The row that holds a document's title.
 */
public class FragmentDocumentTitleLayout extends LinearLayout {
	private Activity mActivity;
	public FragmentDocumentTitleLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// The height wraps the title but never drops below getPXWidth(120), so a short
				// title still gets a full row.
				setMinimumHeight(XinydUtils.getPXWidth(mActivity, 120));
				int padding = XinydUtils.getPXWidth(mActivity, 40);
				// Vertical padding is half the horizontal by integer division, e.g. 41 px gives 20
				// px.
				setPadding(padding, padding / 2, padding, padding / 2);
				setGravity(Gravity.CENTER_VERTICAL);
				setBackgroundColor(0xFFE8E1D5);
				break;
			}//endregion
		}
	}
}
