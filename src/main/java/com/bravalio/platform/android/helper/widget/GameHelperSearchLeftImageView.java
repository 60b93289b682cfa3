/*
 * Sizes the search icon at the start of the search row when Constant.gameID is 135; for other ids
 * it is an ImageView with no image.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Search icon at the start of the search row.
 */
public class GameHelperSearchLeftImageView extends ImageView {
	private Activity mActivity;
	public GameHelperSearchLeftImageView(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 70), XinydUtils.getPXWidth(mActivity, 70));
				// Only a right margin is set, since the icon leads the row and the field follows
				// it.
				params.setMargins(0, 0, XinydUtils.getPXWidth(mActivity, 15), 0);
				setLayoutParams(params);
				setImageDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "document_search_icon"));
				break;
			}//endregion
		}
	}
}
