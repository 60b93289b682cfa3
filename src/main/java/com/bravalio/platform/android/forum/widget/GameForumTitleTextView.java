package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Page title inside the forum's title bar, a LinearLayout: white, one line, centred across the
 * bar; the same for every game.
 */
public class GameForumTitleTextView extends TextView {
	private Activity mActivity;
	public GameForumTitleTextView(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		this.setGravity(Gravity.CENTER);
		this.setTextColor(0xffffffff);
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 18));
		this.setSingleLine(true);
		this.setEllipsize(TextUtils.TruncateAt.END);
	}
}
