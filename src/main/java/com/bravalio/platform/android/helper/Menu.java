/*
 * Builds a tree of help entries from JSON. Each Menu reads its title from "desc" and its children
 * from "list". A child that has its own "list" becomes a nested Menu, and any other child becomes
 * a Document. While building, it records in Constant.targetDocumentObject the node whose title or
 * article id matches the configured target.
 */
package com.bravalio.platform.android.helper;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Menu extends DocumentObject {

    private ArrayList<DocumentObject> subObjects = null;

    @SuppressWarnings("unchecked")
    public Menu(JSONObject json, Menu parentMenu, int siblingsNo) {
        this.setParentMenu(parentMenu);
        subObjects = new ArrayList();
        String title = json.optString("desc", "");
        this.setTitle(title);
        XinydUtils.logE("temp: "+title);
        // The checks run as each node is built, parent before children, so when several nodes
        // match, the last one constructed wins.
        if (!TextUtils.isEmpty(title) && title.equals(Constant.helperTargetTiele)) {
            Constant.targetDocumentObject = this;
        }
        articleId = json.optInt("article_id", -1);
        if(articleId != -1) {
            if(articleId == Constant.helperTargetId) {
                Constant.targetDocumentObject = this;
            }
        }
        JSONArray tempArray = json.optJSONArray("list");
        JSONObject tempJson;
        // A missing "list" ends in the IllegalArgumentException below.
        XinydUtils.logE("tempArray.length() : " + (tempArray == null ? 0 : tempArray.length()));
        this.setSiblingsNo(siblingsNo);
        if (tempArray != null) {
            for (int

                 i = 0; i < tempArray.length(); i++) {
                // A bad child, such as a non-object entry that leaves tempJson null, is logged and
                // skipped, and the rest still load. The index i keeps the child's JSON position,
                // so sibling numbers can have gaps.
                try {
                    tempJson = tempArray.optJSONObject(i);
                    JSONArray subArray = tempJson.optJSONArray("list");
                    if(subArray != null) {
                        subObjects.add(new Menu(tempJson, this, i));
                    }
                    else {
                        subObjects.add(new Document(tempJson, this, i));
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            throw new IllegalArgumentException("参数错误");
        }
    }

    public ArrayList<DocumentObject> getSubObjects() {
        return subObjects;
    }

}
