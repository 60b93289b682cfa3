/*
 * Drives either one purchase or a recovery pass over unfinished purchases, using OnestoreBilling
 * and the local OnestoreDBManager records. doInBackground only creates the billing object and
 * starts the connection; every later step runs in SDK callbacks. In buying mode it queries the
 * product, launches the purchase with the order sn as payload, and stores the purchase data. In
 * recovery mode it lists owned purchases and handles each one. Both paths consume unacknowledged
 * purchases and then pass the order to OnestoreUtils.completeOnestoreOrder. The record's status
 * goes from 0 when created, to 1 when purchase data is stored, to 2 once the purchase is consumed
 * or found already acknowledged.
 */
package com.bravalio.platform.android.onestore;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.PurchaseData;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.OnestoreDBManager;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.List;

public class OnestorePayHelper extends AsyncTask<Void, Void, Void> {
    private OnestoreBilling onestoreBilling;
    private String mProductId;
    private String mOrderSn;
    /**
     * true takes the query-and-purchase path; false takes the recovery path over owned purchases.
     */
    private boolean mIsBuying = false;

    /**
     * Null in recovery mode until the first owned purchase is handled. Consume and complete
     * callbacks read this field when they run, which in the recovery loop may be after it has
     * moved on to a later purchase.
     */
    private OnestoreOrder mOnestoreOrder;

    public OnestorePayHelper(String productId, String orderSn, boolean isBuying) {
        mProductId = productId;
        mOrderSn = orderSn;
        mIsBuying = isBuying;
        // Status 0 with empty purchase fields; the record is first saved to the database only
        // after the purchase returns. Constant.currentUser must be set.
        mOnestoreOrder = new OnestoreOrder(Constant.currentUser.getUserID(), orderSn, "", productId, "", "", "", "", 0);
        logPurchase("onestore billing pay start, isBuying: " + isBuying);
    }

    /**
     * Recovery mode: product id, order sn and order record stay unset until purchases are read.
     */
    public OnestorePayHelper(boolean isBuying) {
        mIsBuying = isBuying;
        SDKLog.writeTOFile("onestore billing pay start compensate for orders", "SDK_PURCHASE_LOG");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        onestoreBilling = new OnestoreBilling();
        // doInBackground returns right after this call; the connection result and everything after
        // it arrive later through these callbacks.
        onestoreBilling.startConnectOnestoreService(new OnestoreBilling.onStartConnectOnestoreServiceListener() {
            @Override
            public void onConnectServiceFinished() {
                if(onestoreBilling == null) {
                    logPurchase("onestore billing helper is null, startConnectOnestoreService");
                    return;
                }

                if(mIsBuying) {
                    // The buying path needs the order record from the first constructor; with the
                    // boolean-only constructor it stops here.
                    if(mOnestoreOrder == null) {
                        return;
                    }
                    logPurchase("startServiceConnection, start query onestore product");
                    onestoreBilling.queryOnestoreProduct(mProductId, new OnestoreBilling.onQueryOnestoreProductListener() {
                        @Override
                        public void onQueryOnestoreProductFinished(ProductDetail productDetail) {
                            logPurchase("query onestore productId success, start purchasing");
                            //查询productId成功，发起购买
                            dolaunchPurchaseFlow(productDetail);
                        }

                        @Override
                        public void onQueryOnestoreProductFailed() {

                        }
                    });
                }else {
                    logPurchase("startServiceConnection, start query onestore product");
                    onestoreBilling.queryPurchasedOrders(new OnestoreBilling.onQueryPurchasedOrdersListener() {
                        @Override
                        public void onQueryPurchasedOrdersFinished(List<PurchaseData> purchases) {
                            // A purchase without payload becomes a new COMMON_REFILL order with
                            // status 1. A purchase with payload is matched to the local record
                            // with that order sn, or to a new status-1 record if none exists. The
                            // record is saved before any consume step, so the database holds the
                            // purchase data even if consuming fails.
                            for(PurchaseData purchaseData : purchases) {
                                XinydUtils.logE("purchaseData: " + purchaseData.toString());
                                String developerPayload = purchaseData.getDeveloperPayload();
                                String orderId = purchaseData.getOrderId();
                                String skuId = purchaseData.getProductId();
                                String purchaseToken = purchaseData.getPurchaseToken();
                                String billingKey = purchaseData.getBillingKey();
                                String signature = purchaseData.getSignature();
                                String originalJson = purchaseData.getOriginalJson();

                                // 购买数据中没有订单号，因此生成补单订单
                                if(TextUtils.isEmpty(developerPayload)) {
                                    mOrderSn = "COMMON_REFILL";//固定订单号
                                    mOnestoreOrder = new OnestoreOrder(Constant.currentUser.getUserID(), mOrderSn, orderId, skuId, purchaseToken, billingKey, signature, originalJson, 1);
                                }else {
                                    // 通过本地记录查询对应订单，开始走补单流程
                                    mOrderSn = developerPayload;
                                    mOnestoreOrder = OnestoreDBManager.getOnestoreOrderByOrderSn(mOrderSn);
                                    if(mOnestoreOrder == null) {
                                        mOnestoreOrder = new OnestoreOrder(Constant.currentUser.getUserID(), mOrderSn, orderId, skuId, purchaseToken, billingKey, signature, originalJson, 1);
                                    }
                                }

                                OnestoreDBManager.updateOnestoreOrder(mOnestoreOrder);
                                // Already acknowledged purchases skip consuming; they are marked 2
                                // and completed directly.
                                if(purchaseData.isAcknowledged()) {
                                    mOnestoreOrder.setOrderStatus(2);
                                    OnestoreDBManager.updateOnestoreOrder(mOnestoreOrder);
                                    completeOnestoreOrder(purchaseData);
                                }else {
                                    doConsumePurchaseAsync(purchaseData);
                                }
                            }
                        }

                        @Override
                        public void onQueryPurchasedOrdersFailed() {

                        }
                    });
                }
            }

            @Override
            public void onConnectServiceFailed() {

            }
        });
        return null;
    }

    private void dolaunchPurchaseFlow(ProductDetail productDetail) {
        if(onestoreBilling == null) {
            logPurchase("onestore billing helper is null, dolaunchPurchaseFlow");
            return;
        }
        onestoreBilling.launchPurchaseFlow(productDetail, mOrderSn, new OnestoreBilling.onPurchaseOnestoreProductListener() {
            @Override
            public void onPurchaseFinished(List<PurchaseData> purchases) {
                for(PurchaseData purchaseData : purchases) {
                    String skuId = purchaseData.getProductId();
                    XinydUtils.logE("productId ----> " + skuId);
                    XinydUtils.logE("purchase status ----> " + purchaseData.getPurchaseState());
                    // Only entries matching the requested product are recorded; other products in
                    // the list are ignored.
                    if(mProductId.equals(skuId)) {
                        String orderId = purchaseData.getOrderId();
                        String purchaseToken = purchaseData.getPurchaseToken();
                        String billingKey = purchaseData.getBillingKey();
                        String signature = purchaseData.getSignature();
                        String originalJson = purchaseData.getOriginalJson();

                        // Status 1 marks that the purchase data is now stored on the local record.
                        mOnestoreOrder.setOrderStatus(1);
                        mOnestoreOrder.setOrderId(orderId);
                        mOnestoreOrder.setPurcahseToken(purchaseToken);
                        mOnestoreOrder.setBillingKey(billingKey);
                        mOnestoreOrder.setSignature(signature);
                        mOnestoreOrder.setOriginalJson(originalJson);
                        OnestoreDBManager.updateOnestoreOrder(mOnestoreOrder);

                        if(!purchaseData.isAcknowledged()) {
                            doConsumePurchaseAsync(purchaseData);
                        }else {
                            completeOnestoreOrder(purchaseData);
                        }
                    }
                }
            }

            @Override
            public void onPurchaseFailed() {

            }
        });
    }

    /**
     * The payload sent with consume is chosen in this order: the purchase's own payload, the order
     * record's order sn, then mOrderSn, and otherwise empty. For example, a recovery purchase with
     * no payload sends the record's COMMON_REFILL.
     */
    private void doConsumePurchaseAsync(PurchaseData purchaseData) {
        if(onestoreBilling == null) {
            logPurchase("onestore billing helper is null, doConsumePurchaseAsync");
            return;
        }
        String developerPayload = "";
        if(!TextUtils.isEmpty(purchaseData.getDeveloperPayload())) {
            developerPayload = purchaseData.getDeveloperPayload();
        }else if(!TextUtils.isEmpty(mOnestoreOrder.getOrderSn())) {
            developerPayload = mOnestoreOrder.getOrderSn();
        }else if(!TextUtils.isEmpty(mOrderSn)) {
            developerPayload = mOrderSn;
        }
        onestoreBilling.consumeOnestoreProduct(purchaseData, developerPayload, new OnestoreBilling.onConsumeOnestoreProductListener() {
            @Override
            public void onConsumeFinished(PurchaseData purchaseData) {
                logPurchase("onestore consume purchase success, start completing order");
                // Status 2 is saved before completion, so a restart after this point finds the
                // record already marked as consumed.
                mOnestoreOrder.setOrderStatus(2);
                OnestoreDBManager.updateOnestoreOrder(mOnestoreOrder);
                completeOnestoreOrder(purchaseData);
            }

            @Override
            public void onConsumeFailed() {

            }
        });
    }

    /**
     * An empty mOrderSn is filled from the purchase payload or else COMMON_REFILL; this feeds the
     * log text, while the value passed on is mOnestoreOrder.
     */
    private void completeOnestoreOrder(PurchaseData purchaseData) {
        if(TextUtils.isEmpty(mOrderSn)) {
            if (!TextUtils.isEmpty(purchaseData.getDeveloperPayload())) {
                mOrderSn = purchaseData.getDeveloperPayload();
            } else {
                mOrderSn = "COMMON_REFILL";
            }
        }
        OnestoreUtils.completeOnestoreOrder(mOnestoreOrder);
    }

    /**
     * The file log is written only when an order record exists, so recovery messages before the
     * first purchase reach only logcat.
     */
    private void logPurchase(String msg) {
        XinydUtils.logE(msg + ", {orderSn : " + mOrderSn + "}");
        if(mOnestoreOrder != null) {
            SDKLog.writeTOFile(msg + ", {orderSn : " + mOrderSn + ", orderStatus: " + mOnestoreOrder.getOrderStatus() + "}", "SDK_PURCHASE_LOG");
        }
    }
}
