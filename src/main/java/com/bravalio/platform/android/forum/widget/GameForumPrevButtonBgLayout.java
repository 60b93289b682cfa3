/*
 * Builds the container behind the previous-page icon, sized from Constant.gameID in the
 * constructor. For ids 93, 97 and 135 it starts with the disabled background, which setIsEnable
 * can later swap. It follows GameForumNextButtonBgLayout, except that no branch sets side margins
 * and id 127 also gets a background drawable.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumPrevButtonBgLayout extends LinearLayout {
	private Activity mActivity;
	public GameForumPrevButtonBgLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	public void initView(){
		switch (Constant.gameID){
			case 107://region StoneAge
			{
				// 330 by 120 from getPXWidth, centered, with no background.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120)));
				setGravity(Gravity.CENTER);
				break;
			}//endregion
			case 93:
			case 97:
			case 135:
			{//region Mafia
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 330), XinydUtils.getPXWidth(mActivity, 120)));
				// Padding of getPXWidth(9) at top and bottom keeps the icon off the container's
				// edges, and gravity centers it.
				int padding = XinydUtils.getPXWidth(mActivity,9);
				setPadding(0,padding,0,padding);
				setGravity(Gravity.CENTER);
				// Initial disabled look; calling initView again resets it, whatever setIsEnable
				// set before.
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous_background_disable"));
				break;
			}//endregion
			case 127:
			{//region Grand
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 171), XinydUtils.getPXWidth(mActivity, 98)));
				// The container carries the same drawable as the previous icon for id 127, drawn
				// behind it at the same size.
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"grand_forum_previous_bg"));
				break;
			}//endregion
			case 132:
			{//region Museum
				// Size only, with no gravity or background.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
				break;
			}//endregion
		}
	}

	/**
	 * Only Mafia (93, 97, and 135 with its look) changes its background here; other game ids
	 * are a no-op.
	 */
	public void setIsEnable(boolean isEnable){
		switch (Constant.gameID){
			case 93://region Mafia
			case 97:
			case 135:{
				// Picks the enable or disable drawable from the flag; the enable drawable is set
				// nowhere else.
				setBackground(isEnable?
						XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous_background_enable") :
						XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_forum_previous_background_disable"));
				break;
			}//endregion
			default:
				break;
		}
	}
}
