/*
 * Creates the outer container of one help menu row: a RelativeLayout whose height, background and
 * padding are chosen by Constant.gameID.
 */
package com.bravalio.platform.android.helper.adapter.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class MenuAdapterMainLayout extends RelativeLayout {
	private Activity mActivity = null;
	
	public MenuAdapterMainLayout(Context context) {
		super(context);
		this.mActivity = (Activity)context;
		initView();
	}
	
	/**
	 * AbsListView.LayoutParams are used because the row is handed to a ListView as an item view.
	 * Game ids without a case leave the layout parameters unset.
	 */
	private void initView() {
		switch(Constant.gameID) {
			case 93:
			case 97:
			case 135:
				// Games 93, 97 and 135 use a fixed 130-unit row height so the background image fits;
				// 107 uses 120, the rest wrap content.
				this.setLayoutParams(
						new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT,
								XinydUtils.getPXWidth(mActivity, 130)));
				this.setBackgroundColor(Color.TRANSPARENT);
				// This drawable replaces the transparent color set just above, so the image is the
				// visible background.
				this.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "mafia_menu_list_bg"));
				break;
			case 128:
			case 132:
				this.setLayoutParams(
						new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT,
								AbsListView.LayoutParams.WRAP_CONTENT));
				this.setBackgroundColor(Color.TRANSPARENT);
				break;
			case 127:
				this.setLayoutParams(
						new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT,
								AbsListView.LayoutParams.WRAP_CONTENT));
				this.setBackgroundColor(Color.TRANSPARENT);
				// The 3-pixel top gap is in raw pixels and does not scale with the screen.
				this.setPadding(0,  3,  0,  0);
				break;
			case 107:
				this.setLayoutParams(
						new AbsListView.LayoutParams(
								AbsListView.LayoutParams.MATCH_PARENT,
								XinydUtils.getPXWidth(mActivity, 120)));
				this.setBackgroundColor(Color.TRANSPARENT);
				break;
		}
	}

}
