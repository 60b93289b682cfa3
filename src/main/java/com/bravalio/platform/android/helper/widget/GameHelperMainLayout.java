package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;

/**
 * Root of the help screen: the title bar, the body below it, and the back and contact buttons on
 * top of the bar.
 */
public class GameHelperMainLayout extends RelativeLayout {
	private Activity mActivity;
	public GameHelperMainLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		// Only gameID 135 fills the screen and sets the background. Other ids leave the root with
		// default params and no background.
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				setBackgroundColor(0xFFF2EDE4);
				break;
			}//endregion
		}
	}
}
