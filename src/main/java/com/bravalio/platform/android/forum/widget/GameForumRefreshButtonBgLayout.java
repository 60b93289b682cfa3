/*
 * Builds the container behind the refresh icon, with size, padding and background chosen from
 * Constant.gameID in the constructor. Unlike the previous and next containers it has no
 * setIsEnable, so its look is fixed once it is built.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumRefreshButtonBgLayout extends LinearLayout {
	private Activity mActivity;
	public GameForumRefreshButtonBgLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	public void initView(){
		switch (Constant.gameID){
			case 107://region StoneAge
			{
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120)));
				setGravity(Gravity.CENTER);
				break;
			}//endregion
			case 93:
			case 97:
			case 135:
			{//region Mafia
				// Same 330 by 120 size and getPXWidth(9) padding as the other containers for these
				// ids.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120)));
				int padding = XinydUtils.getPXWidth(mActivity,9);
				setPadding(0,padding,0,padding);
				setGravity(Gravity.CENTER);
				// Starts and stays on the enabled drawable, where the previous and next containers
				// start disabled.
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_refresh_background_enable"));
				break;
			}//endregion
			case 127:
			{//region Grand
				// Matches the 317 by 98 refresh icon, with no background.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 317), XinydUtils.getPXWidth(mActivity, 98)));
				break;
			}//endregion
			case 132:
			{//region Museum
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103));
				// getPXHeight(5) on each side spaces this container from its neighbours; the
				// previous and next containers for id 132 have no margins.
				params.setMargins(XinydUtils.getPXHeight(mActivity, 5), 0, XinydUtils.getPXHeight(mActivity, 5), 0);
				this.setLayoutParams(params);
				break;
			}//endregion
		}
	}
}
