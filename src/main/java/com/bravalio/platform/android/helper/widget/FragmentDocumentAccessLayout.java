/*
 * Builds the feedback row for one document when Constant.gameID is 135: a question label and two
 * answer labels, all made by newText. Both answers share one listener that logs the article id and
 * swaps the whole row for a thank-you label. For any other id the layout stays empty.
 */
package com.bravalio.platform.android.helper.widget;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * Under a document: "Was this helpful?" with Yes and No; either answer replaces the row with a
 * thank-you. There is no server call to send the answer to.
 */
public class FragmentDocumentAccessLayout extends LinearLayout {
	private Activity mActivity;
	/**
	 * Used only in the log line written when an answer is tapped.
	 */
	private String mArticleId;
	public FragmentDocumentAccessLayout(Context context, String articleId) {
		super(context);
		this.mActivity = (Activity) context;
		this.mArticleId = articleId;
		initView();
	}

	private void initView(){
		switch (Constant.gameID){
			case 135:
			{//region Mansion Delights
				setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(mActivity, 140)));
				setOrientation(HORIZONTAL);
				setGravity(Gravity.CENTER);
				final TextView question = newText(XinydUtils.getMessage("document_choose_textview"), 0xFF333333, 0);
				// Yes and No share this listener, so both end the same way; removeAllViews runs
				// first, so the row then holds only the thank-you label.
				OnClickListener answer = new OnClickListener() {
					@Override
					public void onClick(View v) {
						XinydUtils.logE("document " + mArticleId + " answered");
						removeAllViews();
						addView(newText(XinydUtils.getMessage("document_thank_textview"), 0xFF333333, 0));
					}
				};
				TextView yes = newText(XinydUtils.getMessage("document_choose_btn_yes"), 0xFFFFFFFF, 0xFF2E8B57);
				yes.setOnClickListener(answer);
				TextView no = newText(XinydUtils.getMessage("document_choose_btn_no"), 0xFFFFFFFF, 0xFF8E8E8E);
				no.setOnClickListener(answer);
				addView(question);
				addView(yes);
				addView(no);
				break;
			}//endregion
		}
	}

	/**
	 * Builds one wrap-content label with a left margin of getPXWidth(15) and vertical padding half
	 * the horizontal by integer division, e.g. 41 px gives 20 px top and bottom; a background of
	 * 0, as the question and thank-you pass, is fully transparent.
	 */
	private TextView newText(String text, int textColor, int backgroundColor){
		TextView view = new TextView(mActivity);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(XinydUtils.getPXWidth(mActivity, 15), 0, 0, 0);
		view.setLayoutParams(params);
		int padding = XinydUtils.getPXWidth(mActivity, 20);
		view.setPadding(padding, padding / 2, padding, padding / 2);
		view.setTextColor(textColor);
		view.setBackgroundColor(backgroundColor);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, XinydUtils.sp2px(mActivity, 13));
		view.setText(text);
		return view;
	}
}
