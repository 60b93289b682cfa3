/*
 * Styles one tab label and switches its look through managerTextView. The text is set for any game
 * id, while the sizing and the two selection colors apply only when Constant.gameID is 135.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The label of a tab; managerTextView sets its text and its selected or unselected look.
 */
public class GameHelperTabTextView extends TextView {
	private Activity mActivity;
	public GameHelperTabTextView(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				setGravity(Gravity.CENTER);
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 13));
				// Single line with an end ellipsis, so a long sibling title is cut to fit its
				// tab's share of the strip.
				setSingleLine(true);
				setEllipsize(TextUtils.TruncateAt.END);
				break;
			}//endregion
		}
	}

	public void managerTextView(boolean isSelected, String text){
		setText(text);
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// Selected and unselected swap the same pair: 0xFF2F3B52 is the background when
				// selected and the text color when not.
				setBackgroundColor(isSelected ? 0xFF2F3B52 : 0xFFDDE3EA);
				setTextColor(isSelected ? 0xFFFFFFFF : 0xFF2F3B52);
				break;
			}//endregion
		}
	}
}
