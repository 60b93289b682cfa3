/*
 * Creates the title label of one help menu row. Its size, margins, text size, color and gravity
 * are chosen by Constant.gameID. For game 127 the label also draws its own row background and
 * arrow. Ids without a case keep the TextView defaults.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MenuAdapterTextView extends TextView {
	
	private Activity mActivity;
	
	public MenuAdapterTextView(Context context) {
		super(context);
		// Requires an Activity context; the cast throws otherwise.
		this.mActivity = (Activity) context;
		initView();
	}
	
	private void initView() {
		switch(Constant.gameID) {
			case 93:
			case 97:
			case 135:
				RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
						XinydUtils.getPXHeight(mActivity, 700),
						XinydUtils.getPXWidth(mActivity, 130));
				params8.setMargins(XinydUtils.getPXHeight(mActivity, 50), 0, 0, 0);
				this.setLayoutParams(params8);
				// The unit is pixels, so the size from sp2px is not scaled again.
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						XinydUtils.sp2px(mActivity, 16));
				this.setTextColor(Color.rgb(247, 200, 148));
				this.setGravity(Gravity.CENTER_VERTICAL);
				// setGravity replaces the whole gravity value, so for ar_SA the text is
				// right-aligned and no longer centered vertically.
				if("ar_SA".equals(Constant.language)){
					this.setGravity(Gravity.RIGHT);
				}
				this.setPadding(0, 0, 0, 0);
				this.setBackgroundColor(Color.TRANSPARENT);
				break;
			case 128:
				this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
				this.setBackgroundColor(Color.TRANSPARENT);
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						XinydUtils.sp2px(mActivity, 18));
				this.setTextColor(Color.rgb(108, 67, 50));
				this.setGravity(Gravity.CENTER_VERTICAL);
				// Each row is at least 114 scaled units tall, even for one short line, and grows
				// with wrapped text.
				this.setMinimumHeight(XinydUtils.getPXWidth(mActivity, 114));
				break;
			case 132:
				this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				this.setBackgroundColor(Color.TRANSPARENT);
				// Game 132 scales its text size with the screen-height helper instead of sp2px,
				// giving 36 scaled units.
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						XinydUtils.getPXHeight(mActivity, 36));
				this.setTextColor(0xff333333);
				this.setGravity(Gravity.CENTER_VERTICAL);
				this.setMinimumHeight(XinydUtils.getPXHeight(mActivity, 120));
				this.setTypeface(null, Typeface.BOLD);
				break;
			case 127:
				this.setLayoutParams(
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								XinydUtils.getPXWidth(mActivity, 114)));
				// The 40-pixel side padding is in raw pixels.
				this.setPadding(40, 0, 40, 0);
				this.setBackgroundColor(Color.TRANSPARENT);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "menu_list_background"));
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						XinydUtils.sp2px(mActivity, 14));
				this.setTextColor(Color.rgb(247, 200, 148));
				this.setGravity(Gravity.CENTER_VERTICAL);
				// The shadow has a radius of 1 and is offset 5 pixels right and 5 pixels down.
				this.setShadowLayer(1, 5, 5, Color.BLACK);

				Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, "document_list_arrow");
				// setCompoundDrawables draws with the bounds it is given, so they must be set
				// first. Here they are half the intrinsic size: a 40 by 40 image is drawn at 20 by
				// 20, right of the text, with a 10-pixel gap.
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth()/2, drawable.getIntrinsicHeight()/2);
				this.setCompoundDrawables(null, null, drawable, null);
				this.setCompoundDrawablePadding(10);
				break;
			case 107:
				this.setLayoutParams(
						new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								XinydUtils.getPXWidth(mActivity, 120)));
				this.setBackgroundColor(Color.TRANSPARENT);
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						XinydUtils.sp2px(mActivity, 16));
				this.setTextColor(0xff000000);
				this.setGravity(Gravity.CENTER_VERTICAL);
				break;
		}
	}
}
