/*
 * Drives one Google Play purchase, in-app or subscription, through a locally stored order whose
 * numeric status goes from 0 (created) to 1 (purchased), 2 (consumed) and 3 (completed), with 5
 * written when no purchase goes ahead. With the two-argument constructor, the task only reads the
 * SKU's currency into a shared constant. With the order constructor, it resumes from the stored
 * status: it connects to billing, queries the SKU and any owned purchase, launches the purchase
 * flow if allowed, consumes, then reports the receipt to the platform server. The order is saved
 * to the database at each status change, so a later run with the same order number resumes from
 * the last saved step.
 */
package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.appevents.AppEventsLogger;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.adjust.AdjustHelper;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The background method only starts the billing connection and returns at once; the real work runs
 * in the chained billing callbacks (connection, SKU query, purchase, consume), and the final
 * server call runs on its own thread.
 */
public class GoogleBillingPayHelper extends AsyncTask<Void, Void, Void> {
    private Activity mActivity;
    /**
     * Created inside doInBackground; it stays null until then, which is why each callback and
     * helper method checks it before use.
     */
    private BillingHelper mHelper;
    private String mSKU; //SKU
    private String mOrderSn; // 自己订单号
    /**
     * Filled only by the SKU query in the order branch; on the status-2 path they stay empty
     * strings, and those empty strings are what the completion request sends.
     */
    private String mPriceAmountMicros = "";
    private String mPriceCurrencyCode = "";
    /**
     * Stays null only with the two-argument constructor, and that null is what makes
     * doInBackground run the currency lookup instead of the order flow.
     */
    private GoogleOrder mGoogleOrder;
    private boolean isSubs = false;
    /**
     * When false and no owned purchase exists, the order is marked 5 instead of opening the
     * purchase screen.
     */
    private boolean isBuying = false;
    /**
     * When true, a successful completion also queries refill gift bags for the stored player and
     * passes the result to the shared listener.
     */
    private boolean isRefillOrder = false;

    /**
     * Leaves the order, the order number and the flags unset, so only the currency lookup runs for
     * this instance.
     */
    public GoogleBillingPayHelper(Activity activity, String sku) {
        mActivity = activity;

        mSKU = sku;
        XinydUtils.logE("查询币种信息, SKU: " + mSKU);
    }

    public GoogleBillingPayHelper(Activity activity, String sku, String orderSn, boolean _isSubs, boolean _isBuying, boolean _isRefillOrder) {
        mActivity = activity;
        mSKU = sku;
        mOrderSn = orderSn;
        isSubs = _isSubs;
        isBuying = _isBuying;
        isRefillOrder = _isRefillOrder;
        // Reuses an order already stored under this number, so a retry continues from its saved
        // status instead of starting a new record.
        mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, mOrderSn);
        String extra = "";
        try {
            JSONObject extraObj = new JSONObject();
            // The extra JSON starts with the item type; the purchase signature is later merged
            // into it, and the status-2 path reads it back from there.
            extraObj.put("item_type", isSubs ? "subs" : "inapp");
            extra = extraObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a missing order gets a new status-0 record; an existing record keeps its stored
        // status, trade number and extra unchanged.
        if (mGoogleOrder == null) {
            // status 0: created
            mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), orderSn, sku, "", "",
                    0, "", "", extra);
            GoogleOrderDBManager.insertGoogleOrder(mActivity, mGoogleOrder);
        }
        logPurchase("google billing pay start, isBuying: " + isBuying);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        //query
        if (mGoogleOrder == null) {
            XinydUtils.logE("开始查询币种信息");
            // Currency lookup: it always queries as an in-app item (false), whatever the product
            // type, and records nothing in the database.
            mHelper = new BillingHelper(mActivity);
            mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                @Override
                public void onStartConnectionFinished() {
                    if (mHelper == null) {
                        XinydUtils.logE("查询币种失败");
                    } else {
                        mHelper.queryGoogleSKU(false, mSKU, new BillingHelper.onQueryGoogleSKUListener() {
                            @Override
                            public void onQueryGoogleSKUFinished(GoogleSKU googleSKU) {
                                SkuDetails details = googleSKU.getSkuDetails();
                                if (details == null) {
                                    XinydUtils.logE("SKU details is null");
                                    return;
                                } else {
                                    // Written to a shared static field so other code can read the
                                    // store currency without running a purchase.
                                    Constant.priceCurrencyCode = details.getPriceCurrencyCode();
                                    XinydUtils.logE("查询币种： " + Constant.priceCurrencyCode);
                                }
                            }

                            @Override
                            public void onQueryGoogleSKUFailed() {

                            }
                        });
                    }
                }

                @Override
                public void onStartConnectionFailed() {

                }
            });
        } else {
            // status 2: consumed, only completing order left
            if (mGoogleOrder.getOrderStatus() == 2) {
                // Status 2 means the purchase was already consumed, so billing is skipped and only
                // the server call is repeated, with the signature read back from the saved extra
                // JSON.
                String signature = "";
                try {
                    String extra = mGoogleOrder.getExtra();
                    if (!TextUtils.isEmpty(extra)) {
                        JSONObject extraObj = new JSONObject(extra);
                        signature = extraObj.optString("signature", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                completeGoogleOrder(mGoogleOrder.getOrderSn(), mGoogleOrder.getPurchaseData(), mGoogleOrder.getTradeseq(), signature);
                return null;
            } else {
                mHelper = new BillingHelper(mActivity);
                // The order number is handed to the helper only when the stored order has one.
                if (mGoogleOrder.getOrderSn() != null) {
                    mHelper.setOrderSn(mGoogleOrder.getOrderSn());
                }
                //startServiceConnection
                mHelper.startServiceConnection(new BillingHelper.onStartServiceConnectionListener() {
                    @Override
                    public void onStartConnectionFinished() {
                        if (mHelper == null) {
                            logPurchase("google billing helper is null");
                            return;
                        }
                        logPurchase("startServiceConnection, start query google SKU");
                        mHelper.queryGoogleSKU(isSubs, mSKU, new BillingHelper.onQueryGoogleSKUListener() {
                            @Override
                            public void onQueryGoogleSKUFinished(GoogleSKU googleSKU) {
                                SkuDetails details = googleSKU.getSkuDetails();
                                if (details == null) {
                                    logPurchase("query google SKU failed: sku details is null");
                                    return;
                                } else {
                                    // Google reports the price in micro-units, so a price of 4.99
                                    // arrives as 4990000 and is stored as the string "4990000"; it
                                    // is saved before the status check so every later step has it.
                                    mPriceAmountMicros = String.valueOf(details.getPriceAmountMicros());
                                    mPriceCurrencyCode = details.getPriceCurrencyCode();
                                    XinydUtils.logE("price -----> " + details.getPrice());
                                    XinydUtils.logE("price -----> " + details.toString());
                                    mGoogleOrder.setPriceAmountMicros(mPriceAmountMicros);
                                    mGoogleOrder.setPriceCurrencyCode(mPriceCurrencyCode);
                                    GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                }
                                // created
                                if (mGoogleOrder.getOrderStatus() == 0) {
                                    // has purchase
                                    Purchase purchase = googleSKU.getParchase();
                                    // Status 0 with no owned purchase for this SKU: open the
                                    // purchase screen if buying, otherwise close the order as
                                    // status 5.
                                    if (purchase == null) {
                                        logPurchase("query google SKU success, and purchase is null, start purchasing");
                                        // no purchase
                                        if (isBuying) {
                                            doLaunchPurchaseFlow(details);
                                        } else {
                                            mGoogleOrder.setOrderStatus(5);
                                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                        }
                                    } else {
                                        String getSku = purchase.getSku();
                                        String tradeseq = purchase.getOrderId();
                                        String receipt = purchase.getOriginalJson();
                                        String signature = purchase.getSignature();
                                        XinydUtils.logE("getDeveloperPayload: " + purchase.getDeveloperPayload());
                                        XinydUtils.logE("getOrderId: " + purchase.getOrderId());
                                        XinydUtils.logE("getOriginalJson: " + purchase.getOriginalJson());
                                        XinydUtils.logE("getSignature: " + purchase.getSignature());
                                        XinydUtils.logE("getPackageName: " + purchase.getPackageName());
                                        XinydUtils.logE("getPurchaseState: " + purchase.getPurchaseState());
                                        XinydUtils.logE("getPurchaseToken: " + purchase.getPurchaseToken());
                                        XinydUtils.logE("getSku: " + purchase.getSku());
                                        // 验证是否需要补发笔order
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && getSku.equals(mSKU)) {
                                            // An owned, fully purchased item for this same SKU
                                            // while the order is still 0 means the payment went
                                            // through but was never consumed, so the order moves
                                            // to 1 and consumes that purchase instead of charging
                                            // again; a pending state or another SKU only logs and
                                            // leaves status 0.
                                            logPurchase("current order status is CTEATED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeseq + "}, start consuming");
                                            mGoogleOrder.setOrderStatus(1);
                                            mGoogleOrder.setTradeseq(tradeseq);
                                            mGoogleOrder.setPurchaseData(receipt);
                                            try {
                                                if (!TextUtils.isEmpty(mGoogleOrder.getExtra())) {
                                                    JSONObject extraObj = new JSONObject(mGoogleOrder.getExtra());
                                                    extraObj.put("signature", signature);
                                                    mGoogleOrder.setExtra(extraObj.toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Saved before consuming so the trade number, receipt
                                            // and signature survive even if the consume callback
                                            // never arrives.
                                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                            doConsumePurchaseAsync(purchase);
                                        } else {
                                            logPurchase("current order status is CREATED, but purchaseStatus is " + purchase.getPurchaseState());
                                        }
                                    }
                                } else if (mGoogleOrder.getOrderStatus() == 1) {
                                    // purchased
                                    Purchase purchase = googleSKU.getParchase();
                                    // Status 1 but Google lists no owned purchase: completion uses
                                    // the trade number, receipt and signature saved when the order
                                    // reached status 1.
                                    if (purchase == null) {
                                        // no purchase
                                        String orderSn = mGoogleOrder.getOrderSn();
                                        String tradeseq = mGoogleOrder.getTradeseq();
                                        String signature = "";
                                        String receipt = mGoogleOrder.getPurchaseData();
                                        try {
                                            String extra = mGoogleOrder.getExtra();
                                            if (!TextUtils.isEmpty(extra)) {
                                                JSONObject extraObj = new JSONObject(extra);
                                                signature = extraObj.optString("signature", "");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        logPurchase("current order status is PURCHASED, but no purchase, and tradeSeq: {" + tradeseq + "}, start completing order");
                                        //completing order and purchase
                                        completeGoogleOrder(orderSn, receipt, tradeseq, signature);

                                    } else {
                                        // Status 1 and the purchase is still owned: the order
                                        // fields are refreshed from the live purchase and it is
                                        // consumed again; a pending state or another SKU does
                                        // nothing.
                                        String getSku = purchase.getSku();
                                        String tradeseq = purchase.getOrderId();
                                        String receipt = purchase.getOriginalJson();
                                        String signature = purchase.getSignature();
                                        // 验证是否需要补发笔order
                                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && getSku.equals(mSKU)) {
                                            logPurchase("current order status is PURCHASED, but has purchase, and purchaseStatus is purchased, and tradeSeq: {" + tradeseq + "}, start consuming");
                                            mGoogleOrder.setOrderStatus(1);
                                            mGoogleOrder.setTradeseq(tradeseq);
                                            mGoogleOrder.setPurchaseData(receipt);
                                            try {
                                                if (!TextUtils.isEmpty(mGoogleOrder.getExtra())) {
                                                    JSONObject extraObj = new JSONObject(mGoogleOrder.getExtra());
                                                    extraObj.put("signature", signature);
                                                    mGoogleOrder.setExtra(extraObj.toString());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                                            doConsumePurchaseAsync(purchase);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onQueryGoogleSKUFailed() {
                            }
                        });
                    }

                    @Override
                    public void onStartConnectionFailed() {

                    }
                });

            }
        }
        return null;
    }

    /**
     * Opens the Google purchase screen for the queried SKU; success continues to consume and
     * cancel closes the order.
     */
    private void doLaunchPurchaseFlow(SkuDetails details) {
        if (mHelper == null) {
            logPurchase("google billing helper is null");
            return;
        }
        // The order number is passed with the purchase; the consume step later prefers the
        // purchase's developer payload as its order number.
        mHelper.launchPurchaseFlow(details, mOrderSn, new BillingHelper.onPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(List<Purchase> purchases) {
                // Only purchases for this SKU are handled; each one fully purchased runs the same
                // save-then-consume steps as the resume path, so one matching result leads to one
                // consume.
                for (Purchase purchase : purchases) {
                    String getSku = purchase.getSku();
                    String tradeseq = purchase.getOrderId();
                    String receipt = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    if (getSku.equals(mSKU)) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            mGoogleOrder.setOrderStatus(1);
                            mGoogleOrder.setTradeseq(tradeseq);
                            mGoogleOrder.setPurchaseData(receipt);
                            try {
                                if (!TextUtils.isEmpty(mGoogleOrder.getExtra())) {
                                    JSONObject extraObj = new JSONObject(mGoogleOrder.getExtra());
                                    extraObj.put("signature", signature);
                                    mGoogleOrder.setExtra(extraObj.toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                            logPurchase("launch purchase flow success, trade seq: {" + tradeseq + "}, start consuming");
                            //consume
                            doConsumePurchaseAsync(purchase);
                        } else {
                            logPurchase("launch purchase flow failed, trade seq: {" + tradeseq + "}, purchase status is " + purchase.getPurchaseState());
                        }
                    }
                }
            }

            @Override
            public void onCancelled() {
                // A cancel sets status 5, so a later run will not treat this order as still
                // waiting for a purchase.
                if (mGoogleOrder != null) {
                    logPurchase("launch purchase flow failed, user cancel purchase");
                    mGoogleOrder.setOrderStatus(5);
                    GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                }
            }
        });
    }

    /**
     * Picks the order number for the consume call in this order: developer payload, then the
     * stored order's number, then the constructor's number; if all are empty it stays "".
     */
    private void doConsumePurchaseAsync(Purchase purchase) {
        if (mHelper == null) {
            logPurchase("google billing helper is null");
            return;
        }
        String orderSn = "";
        if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
            orderSn = purchase.getDeveloperPayload();
        } else if (!TextUtils.isEmpty(mGoogleOrder.getOrderSn())) {
            orderSn = mGoogleOrder.getOrderSn();
        } else {
            if (!TextUtils.isEmpty(mOrderSn)) {
                orderSn = mOrderSn;
            }
        }
        mHelper.consumePurchaseAsync(isSubs, purchase, orderSn, new BillingHelper.onConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase) {
                logPurchase("consume purchase success, start completing order");
                // Status 2 is saved before the server call, so if that call fails a later run
                // skips billing and only retries completion.
                mGoogleOrder.setOrderStatus(2);
                GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);
                String tradeseq = purchase.getOrderId();
                String receipt = purchase.getOriginalJson();
                String signature = purchase.getSignature();
                // Completion here sends the constructor's order number together with the data of
                // the purchase that was just consumed.
                completeGoogleOrder(mOrderSn, receipt, tradeseq, signature);

            }

            @Override
            public void onConsumeFailed() {

            }
        });
    }

    /**
     * Each message goes both to the console log and to the purchase log file, with the order
     * number appended so entries can be matched to one order.
     */
    private void logPurchase(String log) {
        XinydUtils.logE(log + ", {orderSn : " + mOrderSn + "}");
        SDKLog.writeTOFile(log + ", {orderSn : " + mOrderSn + "}", "SDK_PURCHASE_LOG");
    }

    /**
     * Sends the purchase to the platform server and, on success, moves the stored order to status
     * 3.
     */
    private void completeGoogleOrder(final String orderSn, final String purchaseData, final String tradeseq, final String purchaseSignature) {
        logPurchase("google billing consume purchase success, complete order start");
        XinydUtils.logE("orderSn: " + orderSn);
        XinydUtils.logE("purchaseData: " + purchaseData);
        XinydUtils.logE("tradeseq: " + tradeseq);
        // All three values are required; if any is empty the request is not sent and the order
        // keeps its current status.
        if (TextUtils.isEmpty(orderSn) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(tradeseq)) {
            logPurchase("complete googole order failed, params is null");
            return;
        }
        // The network request runs on a new thread because it blocks and the caller may be a
        // billing callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                try {
                    String uri = "complete_google_order_new";
                    if (isSubs) {
                        // Subscriptions use their own server endpoint; every other purchase uses
                        // the order endpoint.
                        uri = "complete_google_subscription";
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("os_type", "android");
                    params.put("purchase", purchaseData);
                    params.put("order_sn", orderSn);
                    params.put("tradeseq", tradeseq);
                    params.put("signature", purchaseSignature);
                    // These are empty strings when this instance did not run the SKU query, for
                    // example on the status-2 path.
                    params.put("price_amount_micros", mPriceAmountMicros);
                    params.put("price_currency_code", mPriceCurrencyCode);
                    result = XinydNetwork.makeRequest(Constant.platformURL,
                            params, uri);
                    XinydUtils.logE(uri + ": " + result);

                    JSONObject ob = new JSONObject(result);
                    // A missing error_code reads as -1, so only an explicit 0 counts as success.
                    int errorCode = ob.optInt("error_code", -1);
                    final String errorMsg = ob.optString("error_msg", "");
                    if (errorCode == 0) {
                        logPurchase("complete order success, and change order status");
                        // Reloaded from the database so the status-3 update applies to the stored
                        // record; if none exists one is built, with "subs" or "inapp" as its
                        // extra.
                        mGoogleOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(mActivity, orderSn);
                        // status 3: order completed
                        if (mGoogleOrder == null) {
                            mGoogleOrder = new GoogleOrder(Constant.currentUser.getUserID(), orderSn, mSKU, mPriceAmountMicros, mPriceCurrencyCode, 3, purchaseData, tradeseq, isSubs ? "subs" : "inapp");
                        } else {
                            mGoogleOrder.setOrderStatus(3);
                            mGoogleOrder.setPurchaseData(purchaseData);
                            mGoogleOrder.setTradeseq(tradeseq);
                        }
                        GoogleOrderDBManager.updateGoogleOrder(mActivity, mGoogleOrder);

                        // Logged once per successful completion, before any refill reporting.
                        Analytic.logPlatformEvent();

                        //补发订单上报
                        if (isRefillOrder) {
                            // Refill results are reported only when a player id and a listener
                            // have both been set on the shared constants; otherwise nothing is
                            // queried.
                            if (!TextUtils.isEmpty(Constant.refillOrderPlayerId) && Constant.mOnMonitorRefillOrderListener != null) {
                                XinydUtils.queryRefillGiftbags(Constant.refillOrderPlayerId, new XinydInterface.onQueryRefillGiftbagsListener() {
                                    @Override
                                    public void onSuccess(String result) {
                                        Constant.mOnMonitorRefillOrderListener.onSuccess(result);
                                    }

                                    @Override
                                    public void onFailed(String error) {
                                        Constant.mOnMonitorRefillOrderListener.onFailed(error);
                                    }
                                });
                            }
                        }

                    } else {
                        logPurchase("complete order failed, errorMsg: " + errorMsg + ", ");
                        // On a server error the stored status is left unchanged, usually 2, so a
                        // later run tries completion again, and the server's message is shown to
                        // the user.
                        XinydToastUtil.showMessage(mActivity, errorMsg);
                    }
                } catch (final Exception e) {
                    // This also catches a reply that is not JSON, and logs the raw result beside
                    // the exception message.
                    logPurchase("complete order failed, errorMsg: " + e.getMessage() + ", result: " + result);
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Reports a purchase to the ad and analytics libraries and then deletes the local order
     * records; the price is a decimal string such as "9.99", and an empty price does nothing at
     * all.
     */
    private void sendPurchaseEvent(String orderSn, String price) {
        if (TextUtils.isEmpty(price)) {
            return;
        }
        //AppsFlyer
        try {
            // Class.forName throws when the AppsFlyer library is absent, which jumps to the catch
            // and skips only this tracker.
            Class.forName("com.appsflyer.AppsFlyerLib");
            XinydAFTracking.purchaseTracking(price, orderSn);
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Thresholds are cumulative: a price of 9.99 sends both the small and the plus events,
            // 4.99 sends only small, and 3.00 sends neither; the map is reused, so the plus event
            // carries "plus".
            if (Double.parseDouble(price) >= 4.99) {
                map.put("af_param_2", "small");
                XinydAFTracking.tracking("af_purchase_small", map);
            }

            if (Double.parseDouble(price) >= 9.99) {
                map.put("af_param_2", "plus");
                XinydAFTracking.tracking("af_purchase_plus", map);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        //FireBase
        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Bundle params = new Bundle();
            // The currency is always reported as USD, whatever the store currency was.
            params.putString("currency", "USD");
            params.putDouble("value", Double.valueOf(price));
            params.putString("order_sn", orderSn);
            Analytic.logEvent("purchase", params);
            Analytic.logEvent("purchase_90days", params);
            // Same cumulative thresholds as above: 9.99 sends both events, 4.99 sends only
            // purchase_small.
            if (Double.parseDouble(price) >= 4.99) {
                Analytic.logEvent("purchase_small", new Bundle());
            }
            if (Double.parseDouble(price) >= 9.99) {
                Analytic.logEvent("purchase_plus", new Bundle());
            }
        } catch (Exception e) {
        }

        // Adjust
        AdjustHelper.purchaseTrack(Double.valueOf(price), orderSn);

        //Facebook
        try {
            Class.forName("com.facebook.appevents.AppEventsLogger");
            // Returning here skips the Facebook event and also the two order deletions at the end
            // of this method.
            if (Constant.fbEventsNoTrackList.contains("fb_purchase")) {
                return;
            }
            // When amount tracking is off, Facebook receives a purchase of 0 instead of the real
            // price.
            final double amount = Constant.isNeedFbPurchaseAmountTracking ? Double.valueOf(price) : 0f;
            final BigDecimal purchaseAmount = BigDecimal.valueOf(amount);
            // The logger is created on the UI thread of the shared activity, then the purchase is
            // logged on a separate thread.
            Constant.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
                    new Thread() {
                        public void run() {
                            fbAppEventsLogger.logPurchase(purchaseAmount, Currency.getInstance(Locale.US));
                        }
                    }.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both local order records are removed only after the tracking calls above have run.
        ThirdPartyOrderDBManager.deleteOrder(orderSn);
        GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
    }

}
