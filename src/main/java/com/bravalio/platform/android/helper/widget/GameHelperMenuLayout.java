package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;

/**
 * The content area that holds the first-level menu or an opened document.
 */
public class GameHelperMenuLayout extends LinearLayout {
	private Activity mActivity;
	public GameHelperMenuLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// It is vertical and fills its parent, so a menu list or a document page can take
				// the remaining height.
				setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				setOrientation(VERTICAL);
				break;
			}//endregion
		}
	}
}
