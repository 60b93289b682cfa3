package com.bravalio.platform.android.google.utils;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Play Billing client for GoogleBillingPayHelper; OnestoreBilling is its ONE store twin.
 * Callers connect first. The order number becomes the developer payload when the purchase is
 * consumed (or, for a subscription, acknowledged). Failures are shown as toasts here.
 */
public class BillingHelper {
    private Activity mActivity;
    private BillingClient mBillingClient;
    private boolean isServiceConnected = false;
    private String mOrderSn = "";
    private onPurchaseFinishedListener mOnPurchaseFinishedListener;

    public BillingHelper(Activity activity) {
        mActivity = activity;
        // Purchase flow results arrive here, for the listener of the latest launchPurchaseFlow.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                if (mOnPurchaseFinishedListener == null) {
                    return;
                }
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchases == null) {
                        fail("google_purchase_is_null", "onPurchasesUpdated: purchases is null", result);
                        mOnPurchaseFinishedListener.onCancelled();
                    } else {
                        mOnPurchaseFinishedListener.onPurchaseFinished(purchases);
                    }
                } else {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
                        fail("google_purchase_failed", "onPurchasesUpdated failed", result);
                    }
                    mOnPurchaseFinishedListener.onCancelled();
                }
            }
        };
        mBillingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();
    }

    public void setOrderSn(String orderSn) {
        mOrderSn = orderSn;
    }

    public void startServiceConnection(final onStartServiceConnectionListener listener) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                isServiceConnected = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (isServiceConnected) {
                    listener.onStartConnectionFinished();
                } else {
                    fail("google_play_connect_failed", "startConnection failed", result);
                    listener.onStartConnectionFailed();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                isServiceConnected = false;
                listener.onStartConnectionFailed();
            }
        });
    }

    /**
     * Answers the SKU's details with the owned purchase of it that is not consumed yet, if any.
     */
    public void queryGoogleSKU(final boolean isSubs, final String sku, final onQueryGoogleSKUListener listener) {
        if (!checkServiceState()) {
            listener.onQueryGoogleSKUFailed();
            return;
        }
        final String skuType = isSubs ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
        mBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                SkuDetails details = null;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        if (sku.equals(skuDetails.getSku())) {
                            details = skuDetails;
                        }
                    }
                }
                if (details == null) {
                    fail("queryInventory_failed", "querySkuDetailsAsync found no " + sku, result);
                    listener.onQueryGoogleSKUFailed();
                    return;
                }
                Purchase owned = null;
                Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(skuType);
                if (purchasesResult.getPurchasesList() != null) {
                    for (Purchase purchase : purchasesResult.getPurchasesList()) {
                        if (sku.equals(purchase.getSku())) {
                            owned = purchase;
                        }
                    }
                }
                listener.onQueryGoogleSKUFinished(new GoogleSKU(details, owned));
            }
        });
    }

    public void launchPurchaseFlow(SkuDetails details, String orderSn, onPurchaseFinishedListener listener) {
        if (!checkServiceState()) {
            listener.onCancelled();
            return;
        }
        mOrderSn = orderSn;
        mOnPurchaseFinishedListener = listener;
        BillingResult result = mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            fail("google_purchase_failed", "launchBillingFlow failed", result);
            mOnPurchaseFinishedListener = null;
            listener.onCancelled();
        }
    }

    /**
     * A one-time product is consumed; a subscription is acknowledged (an acknowledged one is
     * reported as done at once).
     */
    public void consumePurchaseAsync(boolean isSubs, final Purchase purchase, String orderSn, final onConsumeFinishedListener listener) {
        if (!checkServiceState() || purchase == null) {
            listener.onConsumeFailed();
            return;
        }
        String payload = orderSn == null || orderSn.isEmpty() ? mOrderSn : orderSn;
        if (isSubs) {
            if (purchase.isAcknowledged()) {
                listener.onConsumeFinished(purchase);
                return;
            }
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(payload).build();
            mBillingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    consumed(result, purchase, listener);
                }
            });
        } else {
            ConsumeParams params = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).setDeveloperPayload(payload).build();
            mBillingClient.consumeAsync(params, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                    consumed(result, purchase, listener);
                }
            });
        }
    }

    private void consumed(BillingResult result, Purchase purchase, onConsumeFinishedListener listener) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            listener.onConsumeFinished(purchase);
        } else {
            fail("google_consume_failed", "consume failed", result);
            listener.onConsumeFailed();
        }
    }

    private boolean checkServiceState() {
        if (!isServiceConnected || mBillingClient == null) {
            fail("iabhelper_is_null", "billing client is not connected", null);
        }
        return isServiceConnected && mBillingClient != null;
    }

    private void fail(String messageKey, String log, BillingResult result) {
        String line = "BillingHelper: " + log + (result == null ? "" : ", {errorCode: " + result.getResponseCode()
                + ", errorMsg: " + result.getDebugMessage() + "}") + ", {orderSn : " + mOrderSn + "}";
        XinydUtils.logE(line);
        SDKLog.writeTOFile(line, "SDK_PURCHASE_LOG");
        XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage(messageKey));
    }

    public interface onStartServiceConnectionListener {
        void onStartConnectionFinished();

        void onStartConnectionFailed();
    }

    public interface onQueryGoogleSKUListener {
        void onQueryGoogleSKUFinished(GoogleSKU googleSKU);

        void onQueryGoogleSKUFailed();
    }

    public interface onPurchaseFinishedListener {
        void onPurchaseFinished(List<Purchase> purchases);

        void onCancelled();
    }

    public interface onConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase);

        void onConsumeFailed();
    }
}
