package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydMessages;
import com.bravalio.platform.android.config.XinydMid;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.onestore.OnestoreUtils;
import com.bravalio.platform.android.pay.XinydPay;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's shared helpers: logging, messages in the current language, md5, sizes scaled from the
 * 1080x1920 design, and a few system actions.
 */
public class XinydUtils {
    private static final String TAG = "XinydSDK";
    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logD(String msg) {
        if (Constant.isDebugMode) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static String getMessage(String key) {
        return XinydMessages.messages.get(Constant.language).get(key);
    }

    /**
     * Lower-case hex md5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getPXWidth(Activity activity, int designWidth) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return designWidth * metrics.widthPixels / DESIGN_WIDTH;
    }

    public static int getPXHeight(Activity activity, int designHeight) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return designHeight * metrics.heightPixels / DESIGN_HEIGHT;
    }

    public static int sp2px(Activity activity, int sp) {
        return (int) (sp * activity.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Constant.activity.startActivity(intent);
    }

    public static void shareTextToOtherApp(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Constant.activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The login calls end their loading state here. Nothing in the SDK shows a loading dialog, so
     * there is none to dismiss.
     */
    public static void hideLoadingDialog() {
    }

    /**
     * Xinyd.pay. The "google" type creates the order on the platform server (create_subscription
     * for a subscription) and buys its store product through Google Play; "onestore" goes to
     * OnestoreUtils; any other type opens the pay-method chooser, which creates the order with the
     * method picked. frontendParams is sent as the channel and payload as the extra.
     */
    public static void pay(final boolean isSubscription, String payType, String productId, String productPrice,
            String productLocalPrice, String productName, String currencyName, String roleCode,
            boolean roleCodeChanged, int serverId, String callBack, String frontendParams, String payload) {
        if ("onestore".equals(payType)) {
            OnestoreUtils.doOnestorePurchase(productId, productName, frontendParams, payload, "");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pay_type", payType);
        params.put("product_id", productId);
        params.put("product_price", productPrice);
        params.put("product_local_price", productLocalPrice);
        params.put("product_name", productName);
        params.put("currency_name", currencyName);
        params.put("role_code", roleCode);
        params.put("role_code_changed", roleCodeChanged ? "1" : "0");
        params.put("server_id", String.valueOf(serverId));
        params.put("call_back", callBack);
        params.put("channel_id", frontendParams);
        params.put("extra", payload);
        if (!"google".equals(payType)) {
            XinydPay.showPayMethods(params);
            return;
        }
        String mid = isSubscription ? XinydMid.CREATE_SUBSCRIPTION : PayRequestUtils.INITIAL_UNIQUE_ORDER;
        PayRequestUtils.createOrder(mid, params, new PayRequestUtils.onInitialUniqueOrderListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = PayRequestUtils.orderData(result);
                    XinydGooglePay.pay(Constant.activity, data.getString("third_product_id"), data.getString("order_sn"), isSubscription, true);
                } catch (Exception e) {
                    XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                }
            }

            @Override
            public void onFailed(String errMsg) {
                XinydToastUtil.showMessage(Constant.activity, errMsg);
            }
        });
    }

    /**
     * The refill gift bags of a player, each with what the player bought of it; the listener gets
     * the server's answer as it is.
     */
    public static void queryRefillGiftbags(final String playerId, final XinydInterface.onQueryRefillGiftbagsListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("player_id", playerId);
                params.put("uid", Constant.currentUser.getUserID());
                String result = XinydNetwork.makeRequest(Constant.platformURL, params, "query_refill_giftbags");
                try {
                    JSONObject answer = new JSONObject(result);
                    if (answer.optInt("error_code", -1) == 0) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFailed(answer.optString("error_msg"));
                    }
                } catch (Exception e) {
                    listener.onFailed(getMessage("unknown_error"));
                }
            }
        }).start();
    }

    /**
     * Creates the order of a gift bag for the current player and buys it through Google Play. Once
     * the server has completed it, the listener gets the player's gift bags again (see
     * GoogleBillingPayHelper); a failed order creation reaches onFailed.
     */
    public static void createRefillOrder(String giftBagId, String productlocalPrice, String currency, final XinydInterface.onMonitorRefillOrderListener listener) {
        Constant.mOnMonitorRefillOrderListener = listener;
        Constant.refillOrderPlayerId = Constant.currentPlayerID;
        Map<String, String> params = new HashMap<>();
        params.put("gift_bag_id", giftBagId);
        params.put("product_local_price", productlocalPrice);
        params.put("currency", currency);
        PayRequestUtils.createOrder("create_refill_order", params, new PayRequestUtils.onInitialUniqueOrderListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = PayRequestUtils.orderData(result);
                    XinydGooglePay.pay(Constant.activity, data.getString("third_product_id"), data.getString("order_sn"), false, true, true);
                } catch (Exception e) {
                    listener.onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String errMsg) {
                listener.onFailed(errMsg);
            }
        });
    }
}
