/*
 * Builds the bar pinned to the bottom of the forum screen: a full-width horizontal LinearLayout
 * whose children are centered, with a height and background chosen in the constructor from
 * Constant.gameID. Its RelativeLayout params take effect only inside a RelativeLayout parent. Ids
 * without a case get neither params nor a background.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumBottomLayout extends LinearLayout {
	/**
	 * Set from the constructor's context, which must be an Activity or the cast throws.
	 */
	private Activity mActivity;
	public GameForumBottomLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 107:
			{//region StoneAge
				// Height is getPXWidth(150); ids 93, 97 and 135 use the same value.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,150));
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				setLayoutParams(params);
				setGravity(Gravity.CENTER);
				setOrientation(HORIZONTAL);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"stoneage_document_bottom_background"));
				break;
			}//endregion
			case 93:
			case 97:
			case 135:
			{//region Mafia
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,150));
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				setLayoutParams(params);
				setGravity(Gravity.CENTER);
				setOrientation(HORIZONTAL);
				// Reuses the drawable that GameForumTitleLayout sets on the title bar for the same
				// ids.
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_document_title_background"));
				break;
			}//endregion
			case 127:
			{//region Grand
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,118));
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				setLayoutParams(params);
				// Solid dark gray, the same rgb(28,28,28) that GameForumLoadingView uses.
				setBackgroundColor(Color.rgb(28,28,28));
				setGravity(Gravity.CENTER);
				setOrientation(HORIZONTAL);
				break;
			}//endregion
			case 132:
			{//region Museum
				// Height uses getPXHeight(126), while the other ids size the bar with getPXWidth.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity,126));
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				setLayoutParams(params);

				// The setBackground call further down replaces this color as the view's
				// background.
				setBackgroundColor(0xFF3781D0);
				setGravity(Gravity.CENTER);
				setOrientation(HORIZONTAL);

				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"museum_document_bottom_background"));
				break;
			}//endregion
		}
	}
}
