/*
 * Reads one method's code, name, icon and rebate rate from its JSON once, at construction; there
 * are no setters. A missing string key gives an empty string through optString, and a missing or
 * non-numeric rebate_rate gives 0.
 */
package com.bravalio.platform.android.pay.model;

import org.json.JSONObject;

/**
 * One way to pay, from the server's pay config.
 */
public class PayMethod {
    private String methodCode;
    private String methodName;
    private String methodIcon;
    private double rebateRate;

    public PayMethod(JSONObject json) {
        methodCode = json.optString("method_code");
        methodName = json.optString("method_name");
        methodIcon = json.optString("method_icon");
        rebateRate = json.optDouble("rebate_rate", 0);
    }

    public String getMethodCode() {
        return methodCode;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getMethodIcon() {
        return methodIcon;
    }

    public double getRebateRate() {
        return rebateRate;
    }
}
