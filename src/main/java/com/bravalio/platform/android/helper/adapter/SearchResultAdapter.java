package com.bravalio.platform.android.helper.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bravalio.platform.android.helper.Document;
import com.bravalio.platform.android.helper.GameHelperDocumentActivity;

import java.util.ArrayList;

/**
 * The rows of the search results, read from the list the screen refills; a tap opens the document.
 * A null entry (a title with no document) shows an empty row that does nothing.
 */
public class SearchResultAdapter extends BaseAdapter {
	private Activity mActivity;
	private ArrayList<Document> mList;

	public SearchResultAdapter(Context context, ArrayList<Document> list) {
		this.mActivity = (Activity) context;
		// The screen's list is kept by reference, so its refills show here after
		// notifyDataSetChanged.
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Document document = mList.get(position);
		// A null entry gets an empty title, and newRow shows it unchanged.
		return FragmentMenuAdapter.newRow(mActivity, document == null ? "" : document.getTitle(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (document != null) {
					((GameHelperDocumentActivity) mActivity).loadDocumentObject(document);
				}
			}
		});
	}
}
