package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravalio.platform.android.Constant;

/**
 * Starts GoogleBillingPayHelper: a currency query, or the purchase (or recovery, when isBuying is
 * false) of one order.
 */
public class XinydGooglePay {

    public static void queryGooglePriceCurrencyCode(String sku) {
        new GoogleBillingPayHelper(Constant.activity, sku).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static void pay(Activity activity, String sku, String orderSn, boolean isSubs, boolean isBuying) {
        pay(activity, sku, orderSn, isSubs, isBuying, false);
    }

    public static void pay(Activity activity, String sku, String orderSn, boolean isSubs, boolean isBuying, boolean isRefillOrder) {
        new GoogleBillingPayHelper(activity, sku, orderSn, isSubs, isBuying, isRefillOrder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
