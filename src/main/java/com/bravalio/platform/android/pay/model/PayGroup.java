package com.bravalio.platform.android.pay.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A row of the pay-method chooser: a group of pay methods, from the server's pay config.
 */
public class PayGroup {
    private String groupCode;
    private ArrayList<PayMethod> methods = new ArrayList<>();

    /**
     * group_code defaults to an empty string. A missing methods array gives an empty method list.
     */
    public PayGroup(JSONObject json) {
        groupCode = json.optString("group_code");
        JSONArray list = json.optJSONArray("methods");
        for (int i = 0; list != null && i < list.length(); i++) {
            methods.add(new PayMethod(list.optJSONObject(i)));
        }
    }

    public String getGroupCode() {
        return groupCode;
    }

    public ArrayList<PayMethod> getMethods() {
        return methods;
    }
}
