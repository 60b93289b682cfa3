/*
 * Builds the next-page icon with LinearLayout params, sized and skinned in the constructor from
 * Constant.gameID; ids without a case keep the stock ImageView. For ids 127 and 132 its size
 * equals that of GameForumNextButtonBgLayout. For 107, 93, 97 and 135 it is a smaller square than
 * that 330 by 120 container, which centers it.
 */
package com.bravalio.platform.android.forum.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class GameForumNextButton extends ImageView {
	private Activity mActivity;
	public GameForumNextButton(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	/**
	 * Public, so it can be called again; each call reapplies the params and background for the
	 * current Constant.gameID and does nothing for ids without a case.
	 */
	public void initView(){
		switch (Constant.gameID){
			case 107:
			{//region StoneAge
				// Square icon of getPXWidth(114) with a getPXWidth(6) left margin, as on the
				// refresh icon for this id; the previous icon has no margin.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 114), XinydUtils.getPXWidth(mActivity, 114));
				params.setMargins(XinydUtils.getPXWidth(mActivity,6),0,0,0);
				this.setLayoutParams(params);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"stoneage_forum_next"));
				break;
			}//endregion
			case 93:
			case 97:
			case 135:
			{//region Mafia
				// Same layout as id 107, at size 45.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 45), XinydUtils.getPXWidth(mActivity, 45));
				params.setMargins(XinydUtils.getPXWidth(mActivity,6),0,0,0);
				this.setLayoutParams(params);
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"mafia_forum_next"));
				break;
			}//endregion
			case 127:
			{//region Grand
				// Grand scales both sides by width (171 by 98), as its container and the previous icon do.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXWidth(mActivity, 171), XinydUtils.getPXWidth(mActivity, 98)));
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"grand_forum_next_bg"));
				break;
			}//endregion
			case 132:
			{//region Museum
				// Both sides use getPXHeight, 340 by 103, the same size as the id 132 container.
				this.setLayoutParams(new LinearLayout.LayoutParams(XinydUtils.getPXHeight(mActivity, 340), XinydUtils.getPXHeight(mActivity, 103)));
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity,"museum_forum_next_bg"));
				break;
			}//endregion
		}
	}
}
