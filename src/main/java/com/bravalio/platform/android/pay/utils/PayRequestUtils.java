package com.bravalio.platform.android.pay.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates orders on the platform server, off the UI thread. The listener gets the server's answer
 * as it is ({error_code, error_msg, data:{order_sn, third_product_id, ...}}), or the message of a
 * failed request.
 */
public class PayRequestUtils {
    public static final String INITIAL_UNIQUE_ORDER = "initial_unique_order";

    /**
     * An order for one product, with the channel and extra that the caller put in Constant just
     * before.
     */
    public static void initialUniqueOrder(String payType, String productName, String productId, onInitialUniqueOrderListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_type", payType);
        params.put("product_name", productName);
        params.put("product_id", productId);
        params.put("channel_id", Constant.channelID);
        params.put("extra", Constant.purchaseExtra);
        createOrder(INITIAL_UNIQUE_ORDER, params, listener);
    }

    /**
     * Puts uid and player_id into the caller's map itself, so the map must be mutable. A null
     * Constant.currentUser throws here, on the calling thread, before any request.
     */
    public static void createOrder(final String mid, final Map<String, String> params, final onInitialUniqueOrderListener listener) {
        params.put("uid", Constant.currentUser.getUserID());
        params.put("player_id", Constant.currentPlayerID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both callbacks run on this background thread.
                String result = XinydNetwork.makeRequest(Constant.platformURL, params, mid);
                XinydUtils.logE(mid + ": " + result);
                // "" and the markers "http", "dns" and "root" are failed requests, not answers.
                if (TextUtils.isEmpty(result) || !result.trim().startsWith("{")) {
                    listener.onFailed(XinydUtils.getMessage("unknown_error"));
                } else {
                    // A JSON answer reaches onSuccess even when its error_code is not 0. orderData
                    // is what separates those cases.
                    listener.onSuccess(result);
                }
            }
        }).start();
    }

    /**
     * The data of an order answer; its error_msg is thrown when it is not a success.
     */
    public static JSONObject orderData(String result) throws Exception {
        // A missing error_code counts as failure (-1). A success without data throws a
        // JSONException.
        JSONObject answer = new JSONObject(result);
        if (answer.optInt("error_code", -1) != 0) {
            throw new Exception(answer.optString("error_msg", ""));
        }
        return answer.getJSONObject("data");
    }

    public interface onInitialUniqueOrderListener {
        void onSuccess(String result);

        void onFailed(String errMsg);
    }
}
