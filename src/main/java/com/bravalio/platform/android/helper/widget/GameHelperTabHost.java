package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTabHost;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The strip of (at most three) sibling tabs above the pager of an opened menu.
 */
public class GameHelperTabHost extends FragmentTabHost {
	private Activity mActivity;
	public GameHelperTabHost(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// The strip is fixed at 120 scaled units high. Each GameHelperTabHostIndicator
				// fills this height.
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 120)));
				break;
			}//endregion
		}
	}

	/**
	 * Selecting the tab that is already selected does nothing, as in Android's TabHost: the
	 * screen's tab listener selects the tab again, and a host that reported it again would loop.
	 */
	@Override
	public void setCurrentTab(int index) {
		if (index != getCurrentTab()) {
			super.setCurrentTab(index);
		}
	}
}
