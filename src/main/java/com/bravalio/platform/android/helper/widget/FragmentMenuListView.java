package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.Constant;

/**
 * A list of help rows: a menu's entries (filling its page) or, with isSearchResult, the search
 * results under the search row (as tall as its rows).
 */
public class FragmentMenuListView extends ListView {
	private Activity mActivity;
	private boolean mIsSearchResult;
	public FragmentMenuListView(Context context, boolean isSearchResult) {
		super(context);
		this.mActivity = (Activity) context;
		this.mIsSearchResult = isSearchResult;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// A search list wraps its rows, so it takes only the room it needs under the
				// search row. A menu list fills its page.
				setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						mIsSearchResult ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT));
				// A value of 0 leaves a menu list transparent, so the page's own background shows
				// through.
				setBackgroundColor(mIsSearchResult ? 0xFFFFF3D6 : 0);
				setDivider(new ColorDrawable(0xFFCCCCCC));
				// The divider is one raw pixel and is not scaled with the screen.
				setDividerHeight(1);
				break;
			}//endregion
		}
	}
}
