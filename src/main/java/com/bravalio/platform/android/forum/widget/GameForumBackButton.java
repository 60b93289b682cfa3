/*
 * Builds the back button for the top-left of the forum screen, choosing its size, margins and
 * background once, in the constructor, from the shared static Constant.gameID. The id must be set
 * before the button is created, since a later change has no effect on a button already built.
 * Every branch uses RelativeLayout rules, so the button must sit in a RelativeLayout for the
 * top-left anchoring to apply.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumBackButton extends ImageButton {
	/**
	 * Set from the constructor's context and used for the XinydUtils and XinydPictureUtils calls;
	 * passing a Context that is not an Activity makes the cast throw ClassCastException.
	 */
	private Activity mActivity;
	public GameForumBackButton(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		// Ids with no case here (anything but 107, 93, 97, 135, 127 and 132) keep the stock
		// ImageButton look and get no layout params.
		switch (Constant.gameID){
			case 107:
			{//region StoneAge
				// Id 107 uses raw pixels, 168 by 98, not values from XinydUtils, so this size is
				// the same on every screen.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(168, 98);
				params.setMargins(0,0,0,0);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);
				
				// Clearing the background and then setting a transparent color leaves no visible
				// frame; this branch sets no drawable.
				setBackground(null);
				setBackgroundColor(Color.TRANSPARENT);
				break;
			}//endregion
			case 93:
			case 97:
			case 135:
			{//region Mafia
				// Both sides come from getPXWidth(105), so the button stays square; the margin of
				// 15 goes to the left and top only.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,105), XinydUtils.getPXWidth(this.mActivity,105));
				int margin = XinydUtils.getPXWidth(this.mActivity,15);
				params.setMargins(margin,margin,0,0);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);

				setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"mafia_document_back"));
				break;
			}//endregion
			case 127:
			{//region Grand
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,98), XinydUtils.getPXWidth(this.mActivity,98));
				// Left margin uses getPXWidth(10) and top margin getPXHeight(8).
				params.setMargins(XinydUtils.getPXWidth(this.mActivity,10),XinydUtils.getPXHeight(this.mActivity,8),0,0);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);

				setBackground(XinydPictureUtils.getDrawableFromResource(this.mActivity,"document_back"));
				break;
			}//endregion
			case 132:
			{//region Museum
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(XinydUtils.getPXWidth(this.mActivity,92), XinydUtils.getPXWidth(this.mActivity,92));
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// Here both margins, the left one included, use getPXHeight (20 and 17), while the
				// square size uses getPXWidth(92).
				params.setMargins(XinydUtils.getPXHeight(this.mActivity,20),XinydUtils.getPXHeight(this.mActivity,17),0,0);
				setLayoutParams(params);

				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"museum_document_back"));
				break;
			}//endregion
		}
	}
}
