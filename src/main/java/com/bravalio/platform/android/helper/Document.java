package com.bravalio.platform.android.helper;

import com.bravalio.platform.android.Constant;

import org.json.JSONObject;

/**
 * A leaf of the help tree: "desc" is its title, "type" the title of the screen that shows it, and
 * "article_id" the id its content is asked for by. Like a Menu, it becomes the helper target when
 * its title or article id matches.
 */
public class Document extends DocumentObject {
    private final String type;

    public Document(JSONObject json, Menu parentMenu, int siblingsNo) {
        setParentMenu(parentMenu);
        setSiblingsNo(siblingsNo);
        setTitle(json.optString("desc", ""));
        type = json.optString("type", "");
        articleId = json.optInt("article_id", -1);
        if (getTitle().length() > 0 && getTitle().equals(Constant.helperTargetTiele)
                || articleId != -1 && articleId == Constant.helperTargetId) {
            Constant.targetDocumentObject = this;
        }
    }

    public String getType() {
        return type;
    }
}
