package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;

/**
 * Everything below the title bar, top to bottom: the search row, a line, the search results, the
 * content area, the tab strip and the pager.
 */
public class GameHelperBodyLayout extends LinearLayout {
	private Activity mActivity;
	public GameHelperBodyLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// This places the body below the view with id TITLELAYOUT_ID. If no sibling in the
				// same RelativeLayout has that id, the rule is ignored and the body starts at the
				// top, under the bar.
				params.addRule(RelativeLayout.BELOW, GameHelperDocumentActivity.TITLELAYOUT_ID);
				setLayoutParams(params);
				setOrientation(VERTICAL);
				break;
			}//endregion
		}
	}
}
