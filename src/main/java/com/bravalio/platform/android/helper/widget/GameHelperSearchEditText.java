/*
 * Passes each change of the search field's text to an onGameHelperSearchListener, handing over
 * only the new full text. When Constant.gameID is 135 it also makes the field a borderless single
 * line that fills the space left in the search row.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The search field; every change of its text goes to the screen's listener.
 */
public class GameHelperSearchEditText extends EditText {

	public interface onGameHelperSearchListener {
		void onTextChanged(CharSequence charSequence);
	}

	private Activity mActivity;
	/**
	 * A null listener is accepted, and changes then go nowhere; the TextWatcher fires for typed
	 * and programmatic changes alike, clearing included, each time with the whole current text.
	 */
	public GameHelperSearchEditText(Context context, final onGameHelperSearchListener listener) {
		super(context);
		this.mActivity = (Activity) context;
		initView();
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (listener != null) {
					listener.onTextChanged(s);
				}
			}

			public void afterTextChanged(Editable s) {}
		});
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				// Width 0 with weight 1 lets the field take whatever width the icon and buttons
				// leave in the row.
				setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
				setSingleLine(true);
				setPadding(0, 0, 0, 0);
				setBackgroundColor(Color.TRANSPARENT);
				setTextColor(0xFF333333);
				setHintTextColor(0xFF999999);
				setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 14));
				setHint(XinydUtils.getMessage("document_search_hint"));
				break;
			}//endregion
		}
	}
}
