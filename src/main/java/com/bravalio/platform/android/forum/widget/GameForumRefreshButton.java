/*
 * Builds the refresh icon with LinearLayout params, sized and skinned from Constant.gameID in the
 * constructor. For ids 127 and 132 it matches GameForumRefreshButtonBgLayout in size (317 by 98
 * and 340 by 103); for the other ids it is a smaller square inside a 330 by 120 container.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumRefreshButton extends ImageView {
	private Activity mActivity;
	public GameForumRefreshButton(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	/**
	 * Public; calling it again reapplies the branch for the current Constant.gameID.
	 */
	public void initView(){
		switch (Constant.gameID){
			case 107:
			{//region StoneAge
				// One computed size serves both sides, which keeps the icon square.
				int buttonSize = XinydUtils.getPXWidth(mActivity,114);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
				params.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
				setLayoutParams(params);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"stoneage_forum_refresh"));
				break;
			}//endregion
			case 93:
			case 97:
			case 135:
			{//region Mafia
				int buttonSize = XinydUtils.getPXWidth(mActivity,45);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonSize, buttonSize);
				params.setMargins(XinydUtils.getPXWidth(mActivity, 6), 0, 0, 0);
				setLayoutParams(params);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_forum_refresh"));
				break;
			}//endregion
			case 127:
			{//region Grand
				// Wider than the previous and next icons for id 127 (317 against 171), with the
				// same height of 98.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 317), XinydUtils.getPXWidth(mActivity, 98)));
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"grand_forum_fresh_bg"));
				break;
			}//endregion
			case 132:
			{//region Museum
				// Same 340 by 103 as the other id 132 icons; its container adds 5 px margins on
				// both sides.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"museum_forum_refresh_bg"));
				break;
			}//endregion
		}
	}
}
