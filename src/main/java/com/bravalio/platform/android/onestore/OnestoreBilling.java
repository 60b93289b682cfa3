/*
 * Wraps the com.gaa.sdk.iap PurchaseClient in callback-style steps: connect, query one product,
 * launch a purchase, consume it, and list owned purchases. startConnectOnestoreService must report
 * onConnectServiceFinished before the other calls will work. Each of them first checks
 * checkServiceState and otherwise fails at once through its listener. Purchase results do not come
 * back from launchPurchaseFlow itself; they arrive at the single PurchasesUpdatedListener built in
 * the constructor, which forwards them to the listener stored by the latest launch. Failures are
 * written to logcat and the SDK_PURCHASE_LOG file through logSDKMessag, and some also show a toast
 * with the SDK message.
 */
package com.bravalio.platform.android.onestore;

import android.text.TextUtils;

import com.gaa.sdk.iap.ConsumeListener;
import com.gaa.sdk.iap.ConsumeParams;
import com.gaa.sdk.iap.IapResult;
import com.gaa.sdk.iap.ProductDetail;
import com.gaa.sdk.iap.ProductDetailsListener;
import com.gaa.sdk.iap.ProductDetailsParams;
import com.gaa.sdk.iap.PurchaseClient;
import com.gaa.sdk.iap.PurchaseClientStateListener;
import com.gaa.sdk.iap.PurchaseData;
import com.gaa.sdk.iap.PurchaseFlowParams;
import com.gaa.sdk.iap.PurchasesListener;
import com.gaa.sdk.iap.PurchasesUpdatedListener;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.List;

public class OnestoreBilling {
    /**
     * Becomes true only when setup succeeds, and false again on setup failure or disconnect;
     * checkServiceState gates every operation on it.
     */
    private boolean isServiceConnected = false;
    private PurchaseClient mPurchaseClient;
    /**
     * Set by launchPurchaseFlow and replaced on each call, so purchase results always go to the
     * listener passed in the most recent launch.
     */
    private onPurchaseOnestoreProductListener mOnPurchaseOnestoreProductListener;

    /**
     * Constant.activity and Constant.oneStoreBase64PublicKey are read here, so both must hold
     * their values before this object is created.
     */
    public OnestoreBilling() {
        // PurchasesUpdatedListener 는 PurchaseFlow 완료되면 전달됩니다.
        PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {

            @Override
            public void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases) {
                // The whole list is forwarded, not only the launched product; callers such as
                // OnestorePayHelper pick out the product they asked for.
                if (result.isSuccess() && purchases != null) {
                    if (mOnPurchaseOnestoreProductListener != null) {
                        mOnPurchaseOnestoreProductListener.onPurchaseFinished(purchases);
                    }
                } else if (result.getResponseCode() == 7) {
                    if (purchases != null) {
                        if (purchases.size() > 0) {
                            logSDKMessag("onPurchasesUpdated failed, item already owned, purchase list is not null", result);
                            //已经购买了，但是没有消耗，所以走继续消耗流程
                            if (mOnPurchaseOnestoreProductListener != null) {
                                mOnPurchaseOnestoreProductListener.onPurchaseFinished(purchases);
                            }
                        }else {
                            logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list size is 0", result);
                            if (mOnPurchaseOnestoreProductListener != null) {
                                mOnPurchaseOnestoreProductListener.onPurchaseFailed();
                            }
                        }
                    }else {
                        logSDKMessag("onPurchasesUpdated failed, item already owned, but purchase list is null", result);
                        if (mOnPurchaseOnestoreProductListener != null) {
                            mOnPurchaseOnestoreProductListener.onPurchaseFailed();
                        }
                    }
                } else {
                    // Every other outcome, including success with a null list, is a failure that
                    // shows the SDK message as a toast.
                    logSDKMessag("onPurchasesUpdated failed", result);
                    XinydToastUtil.showMessage(Constant.activity, result.getMessage());
                    if (mOnPurchaseOnestoreProductListener != null) {
                        mOnPurchaseOnestoreProductListener.onPurchaseFailed();
                    }
                }
            }
        };

        mPurchaseClient = PurchaseClient.newBuilder(Constant.activity).setListener(purchasesUpdatedListener)
                .setBase64PublicKey(Constant.oneStoreBase64PublicKey).build();
    }

    /**
     * The result arrives asynchronously. A disconnect after a successful setup also calls
     * onConnectServiceFailed, so one listener can get Finished and later Failed.
     */
    public void startConnectOnestoreService(final onStartConnectOnestoreServiceListener listener) {
        mPurchaseClient.startConnection(new PurchaseClientStateListener() {
            @Override
            public void onSetupFinished(IapResult result) {
                if (result.isSuccess()) {
                    isServiceConnected = true;
                    if (listener != null) {
                        listener.onConnectServiceFinished();
                    }
                } else {
                    isServiceConnected = false;
                    logSDKMessag("onestore startConnection failed", result);
                    if (listener != null) {
                        listener.onConnectServiceFailed();
                    }
                }
            }

            @Override
            public void onServiceDisconnected() {
                isServiceConnected = false;
                if (listener != null) {
                    listener.onConnectServiceFailed();
                }
            }
        });
    }

    /**
     * Queries a single id as type inapp. The listener receives the first returned detail whose id
     * equals productId exactly.
     */
    public void queryOnestoreProduct(final String productId, final onQueryOnestoreProductListener listener) {
        if(!checkServiceState() || TextUtils.isEmpty(productId)) {
            if (listener != null) {
                listener.onQueryOnestoreProductFailed();
            }
            return;
        }

        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        ProductDetailsParams queryProductDetailsParams = ProductDetailsParams.newBuilder().setProductIdList(skuList).setProductType("inapp").build();
        mPurchaseClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsListener() {
            @Override
            public void onProductDetailsResponse(IapResult result, List<ProductDetail> details) {
                if(result.isSuccess()) {
                    if(details == null) {
                        logSDKMessag("query product list is null", result);
                        XinydToastUtil.showMessage(Constant.activity, result.getMessage());
                        if (listener != null) {
                            listener.onQueryOnestoreProductFailed();
                        }
                    }else {
                        // A successful response with a null or empty list is treated as a failure
                        // and shows the SDK message as a toast.
                        if(details.size() == 0) {
                            logSDKMessag("query product list size is 0", result);
                            XinydToastUtil.showMessage(Constant.activity, result.getMessage());
                            if (listener != null) {
                                listener.onQueryOnestoreProductFailed();
                            }
                        }else {
                            // If the list is non-empty but no entry matches productId, the loop
                            // ends without calling either listener method.
                            for (ProductDetail productDetail : details) {
                                if (productDetail.getProductId().equals(productId)) {
                                    if (listener != null) {
                                        listener.onQueryOnestoreProductFinished(productDetail);
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }else {
                    logSDKMessag("query product failed", result);
                    XinydToastUtil.showMessage(Constant.activity, result.getMessage());
                    if (listener != null) {
                        listener.onQueryOnestoreProductFailed();
                    }
                }
            }
        });
    }

    /**
     * Fails at once if the service is not connected, the detail is null, or its product id is
     * empty. orderSn is sent as the developer payload, which OnestorePayHelper later reads back
     * from PurchaseData.getDeveloperPayload to find the local order.
     */
    public void launchPurchaseFlow(ProductDetail productDetail, String orderSn, onPurchaseOnestoreProductListener listener) {
        if(!checkServiceState() || productDetail == null) {
            if (listener != null) {
                listener.onPurchaseFailed();
            }
            return;
        }
        String skuDetailsStr = productDetail.getProductId();
        if (TextUtils.isEmpty(skuDetailsStr)) {
            if (listener != null) {
                listener.onPurchaseFailed();
            }
            return;
        }
        this.mOnPurchaseOnestoreProductListener = listener;
        // The product name is sent empty. The game user id is read from Constant.currentUser,
        // which must be non-null here.
        PurchaseFlowParams purchaseFlowParams = PurchaseFlowParams.newBuilder().setProductId(skuDetailsStr)
                .setProductName("")
                .setProductType("inapp")
                .setDeveloperPayload(orderSn)
                .setGameUserId(Constant.currentUser.getUserID()).build();
        mPurchaseClient.launchPurchaseFlow(Constant.activity, purchaseFlowParams);
    }

    /**
     * Connection outcome; Failed is also called on a later disconnect.
     */
    public interface onStartConnectOnestoreServiceListener{
        void onConnectServiceFinished();
        void onConnectServiceFailed();
    }

    public interface onQueryOnestoreProductListener{
        void onQueryOnestoreProductFinished(ProductDetail productDetail);
        void onQueryOnestoreProductFailed();
    }

    /**
     * Receives the purchase list from the constructor's PurchasesUpdatedListener, or a failure.
     */
    public interface onPurchaseOnestoreProductListener{
        void onPurchaseFinished(List<PurchaseData> purchases);
        void onPurchaseFailed();
    }

    /**
     * onConsumeFinished receives the PurchaseData returned by consumeAsync, not the argument that
     * was passed in.
     */
    public interface onConsumeOnestoreProductListener{
        void onConsumeFinished(PurchaseData purchaseData);
        void onConsumeFailed();
    }

    public interface onQueryPurchasedOrdersListener{
        void onQueryPurchasedOrdersFinished(List<PurchaseData> purchases);
        void onQueryPurchasedOrdersFailed();
    }

    /**
     * Success requires both isSuccess and a non-null PurchaseData in the response; anything else
     * logs, shows a toast and reports failure.
     */
    public void consumeOnestoreProduct(PurchaseData purchaseData, String developerPayload, final onConsumeOnestoreProductListener listener) {
        if(!checkServiceState() || purchaseData == null) {
            if (listener != null) {
                listener.onConsumeFailed();
            }
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseData(purchaseData).setDeveloperPayload(developerPayload).build();
        mPurchaseClient.consumeAsync(consumeParams, new ConsumeListener() {
            @Override
            public void onConsumeResponse(IapResult result, PurchaseData purchaseData) {
                if(result.isSuccess() && purchaseData != null) {
                    if (listener != null) {
                        listener.onConsumeFinished(purchaseData);
                    }
                }else {
                    logSDKMessag("consumeAsync failed", result);
                    XinydToastUtil.showMessage(Constant.activity, result.getMessage());
                    if (listener != null) {
                        listener.onConsumeFailed();
                    }
                }
            }
        });
    }

    /**
     * Lists owned purchases of type inapp only. An empty list is reported through
     * onQueryPurchasedOrdersFailed, like a null list or an error, and none of these show a toast.
     */
    public void queryPurchasedOrders(final onQueryPurchasedOrdersListener listener) {
        if(!checkServiceState()) {
            if (listener != null) {
                listener.onQueryPurchasedOrdersFailed();
            }
            return;
        }
        mPurchaseClient.queryPurchasesAsync("inapp", new PurchasesListener() {
            @Override
            public void onPurchasesResponse(IapResult result, List<PurchaseData> purchases) {
                if(result.isSuccess()) {
                    if(purchases == null) {
                        logSDKMessag("query purchased orders is null", result);
                        if (listener != null) {
                            listener.onQueryPurchasedOrdersFailed();
                        }
                    }else {
                        if(purchases.size() == 0) {
                            logSDKMessag("query purchased orders size is 0", result);
                            if (listener != null) {
                                listener.onQueryPurchasedOrdersFailed();
                            }
                        }else {
                            if (listener != null) {
                                listener.onQueryPurchasedOrdersFinished(purchases);
                            }
                            return;
                        }
                    }
                } else {
                    logSDKMessag("query purchased orders is failed", result);
                    if (listener != null) {
                        listener.onQueryPurchasedOrdersFailed();
                    }
                }
            }
        });
    }

    /**
     * The method used to determine the service connection status..
     *
     * @return Returns true if the billing service connection is success and billing client is not null
     */
    private boolean checkServiceState() {
        // Logs to logcat and the purchase log file when not ready; the return value re-evaluates
        // the same condition.
        if (!isServiceConnected || mPurchaseClient == null) {
            XinydUtils.logE("checkServiceState isServiceConnected false or mBillingClient is null");
            SDKLog.writeTOFile("checkServiceState isServiceConnected false or mBillingClient is null", "SDK_PURCHASE_LOG");
        }
        return isServiceConnected && mPurchaseClient != null;
    }

    /**
     * Writes the same text, with the SDK response code and message, to logcat and to the
     * SDK_PURCHASE_LOG file.
     */
    private void logSDKMessag(String msg, IapResult result) {
        XinydUtils.logE("OnestoreBilling: " + msg +  ",{errorCode: " + result.getResponseCode() + ", errorMsg: " + result.getMessage() + "}");
        SDKLog.writeTOFile("OnestoreBilling: " + msg + ",{errorCode: " + result.getResponseCode() + ", errorMsg: " + result.getMessage() + "}", "SDK_PURCHASE_LOG");
    }

}
