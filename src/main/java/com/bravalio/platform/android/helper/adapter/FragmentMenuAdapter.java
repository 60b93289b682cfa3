/*
 * Fills a ListView from one Menu's sub-objects, which count, item and row all read from
 * mMenu.getSubObjects() at call time. Each row comes from newRow, which SearchResultAdapter also
 * uses, and a tap hands the row's entry to GameHelperDocumentActivity.loadDocumentObject.
 */
package com.bravalio.platform.android.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;
import com.bravalio.platform.android.helper.Menu;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterArrowImageView;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterMainLayout;
import com.bravalio.platform.android.helper.adapter.widget.MenuAdapterTextView;

/**
 * The rows of a menu, one per entry; a tap opens the entry on the help screen.
 */
public class FragmentMenuAdapter extends BaseAdapter {
	private Activity mActivity;
	private Menu mMenu;

	public FragmentMenuAdapter(Context context, Menu menu) {
		// The context must be an Activity, and row taps need it to be a
		// GameHelperDocumentActivity, or the casts throw ClassCastException.
		this.mActivity = (Activity) context;
		this.mMenu = menu;
	}

	@Override
	public int getCount() {
		return mMenu.getSubObjects().size();
	}

	@Override
	public Object getItem(int position) {
		return mMenu.getSubObjects().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on each call and convertView is left unused; the final object is
		// captured so a tap opens the entry this row was drawn for.
		final DocumentObject object = mMenu.getSubObjects().get(position);
		return newRow(mActivity, object.getTitle(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((GameHelperDocumentActivity) mActivity).loadDocumentObject(object);
			}
		});
	}

	/**
	 * A row with the title (a leading "[?]" or "[!]" cut off, as the screen's titles are) and the
	 * arrow.
	 */
	static View newRow(Activity activity, String title, View.OnClickListener onClick) {
		RelativeLayout row = new MenuAdapterMainLayout(activity);
		TextView text = new MenuAdapterTextView(activity);
		// A title holding either marker loses its first three characters and the spaces around the
		// rest, e.g. "[?] Daily rewards" becomes "Daily rewards".
		if (title.contains("[?]") || title.contains("[!]")) {
			title = title.substring(3).trim();
		}
		text.setText(title);
		row.addView(text);
		row.addView(new MenuAdapterArrowImageView(activity));
		row.setOnClickListener(onClick);
		return row;
	}
}
