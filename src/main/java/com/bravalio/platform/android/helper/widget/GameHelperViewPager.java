package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.bravalio.platform.android.Constant;

/**
 * One page per sibling of an opened menu, under the tab strip.
 */
public class GameHelperViewPager extends ViewPager {
	private Activity mActivity;
	public GameHelperViewPager(Context context) {
		super(context);
		// The cast requires an Activity context; any other Context throws ClassCastException.
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		// Only game 135 sets params, as LinearLayout params. Other games add the pager with none
		// set here.
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				break;
			}//endregion
		}
	}
}
