/*
 * Builds the container behind the next-page icon, sized from Constant.gameID. For ids 93, 97 and
 * 135 it also gets a background that setIsEnable swaps between enabled and disabled drawables.
 * Constant.gameID is read both at construction and on each setIsEnable call, so if it changes in
 * between, the two can follow different branches.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumNextButtonBgLayout extends LinearLayout {
	private Activity mActivity;
	public GameForumNextButtonBgLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	public void initView(){
		switch (Constant.gameID){
			case 107://region StoneAge
			{
				// 330 by 120 from getPXWidth, with no background, so only the icon shows.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120)));
				setGravity(Gravity.CENTER);
				break;
			}//endregion
			case 93:
			case 97:
			case 135:
			{//region Mafia
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120));
				// Margins of 1 raw pixel on each side; the previous-button container for these ids
				// has none.
				params.setMargins(1, 0, 1, 0);
				setLayoutParams(params);
				int padding = XinydUtils.getPXWidth(mActivity,9);
				// Vertical padding of getPXWidth(9), top and bottom.
				setPadding(0,padding,0,padding);
				setGravity(Gravity.CENTER);
				// Starts in the disabled look; calling initView again resets to this drawable,
				// even after setIsEnable(true).
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_disable"));
				break;
			}//endregion
			case 127:
			{//region Grand
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 171), XinydUtils.getPXWidth(mActivity, 98));
				// The same 1 px side margins; the size matches the next icon for this id, and no
				// background is set.
				params.setMargins(1, 0, 1, 0);
				this.setLayoutParams(params);
				break;
			}//endregion
			case 132:
			{//region Museum
				// Size only, matching the next icon for id 132.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
				break;
			}//endregion
		}
	}

	/**
	 * Only Mafia ids 93 and 97, and 135 with their look, react; every other game ignores the call,
	 * so their look never changes with the state.
	 */
	public void setIsEnable(boolean isEnable){
		switch (Constant.gameID){
			case 93://region Mafia
			case 97:
			case 135:{
				// The enabled drawable is set only here, never by initView.
				setBackground(isEnable?
						XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_enable") :
						XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_next_background_disable"));
				break;
			}//endregion
			default:
				break;
		}
	}
}
