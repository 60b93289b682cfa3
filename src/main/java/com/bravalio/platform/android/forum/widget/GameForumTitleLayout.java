/*
 * Builds the title bar pinned to the top of the forum screen: a full-width LinearLayout,
 * horizontal by default, whose children are centered vertically. Its height and background are
 * picked from Constant.gameID in the constructor. Its params use RelativeLayout rules, so it
 * aligns to the top only inside a RelativeLayout. Ids with no case get neither params nor a
 * background.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumTitleLayout extends LinearLayout {
	private Activity mActivity;
	public GameForumTitleLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 107:
			{//region StoneAge
				// Id 107 uses a raw height of 100 px rather than a getPXWidth value, as its back
				// button does.
				RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"stoneage_document_title_background"));
				setGravity(Gravity.CENTER_VERTICAL);
				break;
			}//endregion
			case 93:
			case 97:
			case 135:
			{//region Mafia
				// Height is getPXWidth(135); GameForumBottomLayout uses the same drawable for
				// these ids.
				RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,135));
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_document_title_background"));
				setGravity(Gravity.CENTER_VERTICAL);
				break;
			}//endregion
			case 127:
			{//region Grand
				// Height is getPXWidth(114), with the drawable named document_title_background,
				// which has no game prefix.
				RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity,114));
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);
				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"document_title_background"));
				setGravity(Gravity.CENTER_VERTICAL);
				break;
			}//endregion
			case 132:
			{//region Museum
				// Only id 132 takes its height from getPXHeight (134).
				RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXHeight(mActivity,134));
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				setLayoutParams(params);

				setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"museum_document_title_background"));
				setGravity(Gravity.CENTER_VERTICAL);
				break;
			}//endregion

		}
	}
}
