/*
 * Builds the previous-page icon with LinearLayout params, choosing size and background in the
 * constructor from Constant.gameID; ids without a case keep the stock ImageView. Unlike the next
 * and refresh icons, no branch sets a left margin.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumPrevButton extends ImageView {
	/**
	 * Set from the constructor's context; a context that is not an Activity fails the cast.
	 */
	private Activity mActivity;
	public GameForumPrevButton(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 107:
			{//region StoneAge
				// Square getPXWidth(114), the same size as the next and refresh icons for id 107.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 114), XinydUtils.getPXWidth(mActivity, 114)));
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"stoneage_forum_previous"));
				break;
			}//endregion
			case 93:
			case 97:
			case 135:
			{//region Mafia
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 45), XinydUtils.getPXWidth(mActivity, 45)));
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_forum_previous"));
				break;
			}//endregion
			case 127:
			{//region Grand
				// Same 171 by 98 as GameForumPrevButtonBgLayout for id 127, with the same
				// grand_forum_previous_bg drawable that container also sets on itself.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 171), XinydUtils.getPXWidth(mActivity, 98)));
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"grand_forum_previous_bg"));
				break;
			}//endregion
			case 132:
			{//region Museum
				// Height-based 340 by 103, the size shared by every id 132 icon.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"museum_forum_previous_bg"));
				break;
			}//endregion
		}
	}
}
