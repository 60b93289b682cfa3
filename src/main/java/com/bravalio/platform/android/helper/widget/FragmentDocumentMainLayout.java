/*
 * Makes a document page a vertical, full-size, white container when Constant.gameID is 135; other
 * ids leave an unstyled LinearLayout.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;

/**
 * A document's page: its title row above its scrolling content.
 */
public class FragmentDocumentMainLayout extends LinearLayout {
	private Activity mActivity;
	public FragmentDocumentMainLayout(Context context) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// Vertical, so the title row stacks above the content in the order they are added.
				setOrientation(VERTICAL);
				setBackgroundColor(0xFFFFFFFF);
				break;
			}//endregion
		}
	}
}
