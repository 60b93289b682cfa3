package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Title of the opened menu or document, centred in the title bar (a LinearLayout), clear of the
 * buttons at both ends.
 */
public class GameHelperTitleTextView extends TextView {
	private Activity mActivity;
	public GameHelperTitleTextView(Context context) {
		super(context);
		// The cast requires an Activity context; any other Context throws ClassCastException.
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// LinearLayout params match the title bar. Filling its full height lets
				// Gravity.CENTER centre the text vertically as well.
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// The same padding on both sides keeps the text centred and clear of the end
				// buttons. A long title is cut with an ellipsis instead of wrapping.
				int side = XinydUtils.getPXWidth(mActivity, 300);
				setPadding(side, 0, side, 0);
				setGravity(Gravity.CENTER);
				setTextColor(0xFFFFFFFF);
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
				setSingleLine(true);
				setEllipsize(TextUtils.TruncateAt.END);
				break;
			}//endregion
		}
	}
}
