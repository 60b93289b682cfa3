/*
 * Shows one node of the help content inside a fragment. A Menu becomes a list whose adapter is
 * given the whole menu, and a Document becomes a title bar, a scrolling content area and an access
 * panel built from its article id. The node comes from the one-argument constructor or, after the
 * fragment is re-created, from the saved-state bundle, so onSaveInstanceState and onCreateView
 * must use the same key. Layout sizes and where the access panel goes depend on Constant.gameID.
 */
package com.bravalio.platform.android.helper;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.adapter.FragmentMenuAdapter;
import com.bravalio.platform.android.helper.widget.FragmentDocumentAccessLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.helper.widget.FragmentDocumentMainLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleLayout;
import com.bravalio.platform.android.helper.widget.FragmentDocumentTitleTextView;
import com.bravalio.platform.android.helper.widget.FragmentMenuListView;
import com.bravalio.platform.android.utils.XinydUtils;

@SuppressLint("NewApi")
public class DocumentObjectFragment extends Fragment {
    /**
     * The node to display. It stays null when the framework re-creates the fragment through the
     * no-argument constructor, until onCreateView reads it back from the bundle.
     */
    DocumentObject object = null;

    @SuppressLint("ValidFragment")
    public DocumentObjectFragment(DocumentObject object) {
        this.object = object;
        XinydUtils.logE("object fragment new instance:" + (object == null ? "null object" : object.getTitle()));
    }

    /**
     * The fragment framework re-creates fragments with a public no-argument constructor; the node
     * is then restored from savedInstanceState.
     */
    public DocumentObjectFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A saved state bundle replaces the constructor argument with the object saved in
        // onSaveInstanceState; a fragment made without one gets the default view.
        if (savedInstanceState != null) {
            object = (DocumentObject) savedInstanceState.getSerializable("documentObject");
        }
        if (object == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        XinydUtils.logE("Document fragment on create view,object title:" + object.getTitle());
        // The subtype picks the view: a Menu gets a list, a Document gets a page, and any other
        // DocumentObject falls through to the default view.
        if(object instanceof Menu) {
            XinydUtils.logE("perpareMenu");
            return perpareMenuView((Menu) object);
        }
        else if(object instanceof Document) {
            XinydUtils.logE("perpareDocument");
            return perpareDocumentView((Document) object);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the node under the same key that onCreateView reads back.
        outState.putSerializable("documentObject", object);
    }

    private View perpareMenuView(Menu menu) {
        // Each call builds a fresh list view, so a re-created fragment never reuses an old one.
        ListView LV_menuList = new FragmentMenuListView(getActivity(), false);
        FragmentMenuAdapter adapter = new FragmentMenuAdapter(getActivity(), menu);
        LV_menuList.setAdapter(adapter);
        ViewGroup viewGroup = (ViewGroup) LV_menuList.getParent();  //判断是否有父视图，如果有，先把这个视图从父视图中移除
        if(viewGroup != null) {
            viewGroup.removeView(LV_menuList);
        }

        return LV_menuList;
    }


    private View perpareDocumentView(Document document) {
        LinearLayout LL_fragmentDocumentMain = new FragmentDocumentMainLayout(getActivity());
        LinearLayout LL_fragmentDocumentTitle = new FragmentDocumentTitleLayout(getActivity());
        TextView TV_fragmentDocumentTitle = new FragmentDocumentTitleTextView(getActivity());
        TV_fragmentDocumentTitle.setText(document.getTitle());
        LL_fragmentDocumentTitle.addView(TV_fragmentDocumentTitle);

        // set content
        ScrollView SV_fragmentDocumentContent = new ScrollView(getActivity());

        // Games 93, 97 and 128 give the scroll area a fixed height of 1420 scaled units; the
        // others let it fill the remaining space.
        if(Constant.gameID == 93
                || Constant.gameID == 97
                || Constant.gameID == 128) {
            SV_fragmentDocumentContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.getPXWidth(getActivity(), 1420)));
        } else {
            SV_fragmentDocumentContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A ScrollView takes one child, so the text and, for most games, the access panel are
        // stacked in this vertical layout. It wraps its content, so it can grow past the screen
        // and scroll.
        LinearLayout LL_content = new LinearLayout(getActivity());
        LL_content.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LL_content.setOrientation(LinearLayout.VERTICAL);
        FragmentDocumentContentTextView TV_content = new FragmentDocumentContentTextView(getActivity());
        LL_content.addView(TV_content);
        if(document != null) {
            // The document writes its own body into the text view.
            document.showContent(getActivity(), TV_content);
        }

        //set Access
        FragmentDocumentAccessLayout LL_fragmentDocumentAccess = new FragmentDocumentAccessLayout(getActivity(), String.valueOf(document.getArticleId()));

        // add view
        LL_fragmentDocumentMain.addView(LL_fragmentDocumentTitle);
        // Children are stacked in the order they are added: the title bar on top, then the scroll
        // area.
        LL_fragmentDocumentMain.addView(SV_fragmentDocumentContent);
        SV_fragmentDocumentContent.addView(LL_content);
        // For games 93 and 97 the access panel sits below the scroll area and stays visible. For
        // the rest it is appended after the text and scrolls with it.
        if(Constant.gameID == 93
                || Constant.gameID == 97) {
            LL_fragmentDocumentMain.addView(LL_fragmentDocumentAccess);
        } else {
            LL_content.addView(LL_fragmentDocumentAccess);
        }

        return LL_fragmentDocumentMain;
    }
}
