package com.bravalio.platform.android.helper;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydMid;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.helper.widget.FragmentDocumentContentTextView;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A leaf of the help tree: "desc" is its title, "type" the title of the screen that shows it, and
 * "article_id" the id its content is asked for by. Like a Menu, it becomes the helper target when
 * its title or article id matches. Each document is registered by its title for the help screen's
 * search (a title met again, as when the tree is read again, keeps one entry).
 */
public class Document extends DocumentObject {
    /**
     * The title of the screen that shows this document, read from "type"; it is empty when the
     * JSON has no "type".
     */
    private final String type;

    public Document(JSONObject json, Menu parentMenu, int siblingsNo) {
        setParentMenu(parentMenu);
        setSiblingsNo(siblingsNo);
        // Missing keys fall back to "" and -1, so the checks below never see null, and -1 means
        // "no article".
        setTitle(json.optString("desc", ""));
        type = json.optString("type", "");
        articleId = json.optInt("article_id", -1);
        // && binds tighter than ||, so this matches a non-empty title equal to the target title,
        // or a real article id equal to the target id. The last matching node built wins.
        if (getTitle().length() > 0 && getTitle().equals(Constant.helperTargetTiele)
                || articleId != -1 && articleId == Constant.helperTargetId) {
            Constant.targetDocumentObject = this;
        }
        // The check comes before the put so that a repeated title is listed once. The put then
        // points that title at the newest document.
        if (!GameHelperDocumentActivity.searchMap.containsKey(getTitle())) {
            GameHelperDocumentActivity.searchTitleList.add(getTitle());
        }
        GameHelperDocumentActivity.searchMap.put(getTitle(), this);
    }

    public String getType() {
        return type;
    }

    /**
     * Asks the server for the article's text off the UI thread and shows it in the view; on a
     * failure the view shows the network error message.
     */
    public void showContent(final Activity activity, final FragmentDocumentContentTextView view) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This stays null on a non-zero error code or on any exception, and null selects
                // the error message below.
                String content = null;
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("article_id", String.valueOf(articleId));
                    JSONObject result = new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, params, XinydMid.GET_CONTENT_OF_HELP_SYSTEM));
                    // A missing error_code reads as -1, so only an explicit 0 counts as success. A
                    // success without "content" then shows an empty text.
                    if (result.optInt("error_code", -1) == 0) {
                        content = result.optString("content", "");
                    } else {
                        XinydUtils.logE("get_content_of_help_system: " + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String text = content != null ? content : XinydUtils.getMessage("unknown_error");
                // The view may only be touched on the UI thread, so the text is posted there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.setText(text);
                    }
                });
            }
        }).start();
    }
}
