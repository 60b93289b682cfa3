/*
 * Creates the arrow icon at the right end of a help menu row, sized and drawn according to
 * Constant.gameID. It expects a RelativeLayout parent and an Activity context.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MenuAdapterArrowImageView extends ImageView{
	private Activity mActivity = null;
	
	public MenuAdapterArrowImageView(Context context) {
		super(context);
		// The cast throws ClassCastException for any context that is not an Activity. The activity
		// is used for scaling and for loading the drawable.
		this.mActivity = (Activity)context;
		initView();
	}
	
	private void initView() {
		// Each case aligns the icon to the parent's right edge and centers it vertically. A game
		// id with no case keeps a plain ImageView with no image and no layout parameters.
		switch(Constant.gameID) {
			case 93:
			case 97:
			case 135:
				// Width is scaled with getPXHeight and height with getPXWidth, here 66 by 90
				// units.
				RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(
						XinydUtils.getPXHeight(mActivity, 66),
						XinydUtils.getPXWidth(mActivity, 90));
				// Games 93, 97 and 135 keep a 50-unit gap from the right edge; 128 and 132 sit flush
				// right.
				params8.setMargins(0, 0, XinydUtils.getPXHeight(mActivity, 50), 0);
				params8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params8.addRule(RelativeLayout.CENTER_VERTICAL);
				this.setLayoutParams(params8);
				this.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_document_list_arrow"));
				break;
			case 128:
				RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(
						XinydUtils.getPXHeight(mActivity, 20),
						XinydUtils.getPXWidth(mActivity, 35));
				params12.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params12.addRule(RelativeLayout.CENTER_VERTICAL);
				this.setLayoutParams(params12);
				this.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "bella_villa_document_list_arrow"));
				break;
			case 132:
				RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(
						XinydUtils.getPXHeight(mActivity, 23),
						XinydUtils.getPXWidth(mActivity, 35));
				params14.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params14.addRule(RelativeLayout.CENTER_VERTICAL);
				this.setLayoutParams(params14);
				this.setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "museum_document_list_arrow"));
				break;
		}
	}

}
