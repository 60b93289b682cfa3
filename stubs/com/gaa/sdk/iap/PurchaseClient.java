/* Stand-in for ONE store IAP's PurchaseClient (the real SDK can't be had here): answers unpaid. The store service is not available, product queries answer empty and a purchase flow reports a user cancel, unless a test's own call (setServiceAvailable, setPurchasesGoThrough) says otherwise. */
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PurchaseClient {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_SERVICE_UNAVAILABLE = 2;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static volatile boolean serviceAvailable;
    private static volatile boolean purchasesGoThrough;
    /** Purchases bought and not consumed yet; kept across clients, as a store account keeps them. */
    private static final List<PurchaseData> owned = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private PurchaseClient(Builder builder) {
        context = builder.context;
        purchasesUpdatedListener = builder.listener;
    }

    /** For tests: true makes startConnection succeed (default false: service not available). */
    public static void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }

    /**
     * For tests: true makes product queries list every requested product and purchase flows buy
     * it (default false: queries answer empty and purchase flows report a user cancel).
     */
    public static void setPurchasesGoThrough(boolean goThrough) {
        purchasesGoThrough = goThrough;
    }

    /** For tests: back to the defaults, with no purchases owned. */
    public static void reset() {
        serviceAvailable = false;
        purchasesGoThrough = false;
        owned.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** The key would verify purchase signatures; this stand-in has nothing to verify. */
        public Builder setBase64PublicKey(String base64PublicKey) {
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(this);
        }
    }

    public void startConnection(PurchaseClientStateListener listener) {
        final IapResult result = serviceAvailable
                ? new IapResult(RESULT_OK, "OK")
                : new IapResult(RESULT_SERVICE_UNAVAILABLE, "ONE store service is not available");
        mainHandler.post(() -> listener.onSetupFinished(result));
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener listener) {
        final List<ProductDetail> details = new ArrayList<>();
        if (purchasesGoThrough && params.productIdList != null) {
            for (String productId : params.productIdList) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("productId", productId);
                    json.put("type", params.productType);
                    details.add(new ProductDetail(json.toString()));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new IapResult(RESULT_OK, "OK"), details));
    }

    public void launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!purchasesGoThrough) {
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(
                    new IapResult(RESULT_USER_CANCELED, "User canceled"), null));
            return;
        }
        final PurchaseData purchase = newPurchase(params);
        owned.add(purchase);
        final List<PurchaseData> purchases = new ArrayList<>();
        purchases.add(purchase);
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new IapResult(RESULT_OK, "OK"), purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener listener) {
        PurchaseData consumed = null;
        for (PurchaseData purchase : owned) {
            if (params.purchaseData != null
                    && purchase.getPurchaseToken().equals(params.purchaseData.getPurchaseToken())) {
                consumed = purchase;
                break;
            }
        }
        final PurchaseData answer = consumed;
        if (answer != null) {
            owned.remove(answer);
        }
        final IapResult result = answer != null
                ? new IapResult(RESULT_OK, "OK")
                : new IapResult(RESULT_ITEM_NOT_OWNED, "Item not owned");
        mainHandler.post(() -> listener.onConsumeResponse(result, answer));
    }

    /**
     * Every owned purchase is listed whatever productType says, unlike ONE store, which answers
     * only purchases of that type.
     */
    public void queryPurchasesAsync(String productType, PurchasesListener listener) {
        final List<PurchaseData> purchases = new ArrayList<>(owned);
        mainHandler.post(() -> listener.onPurchasesResponse(new IapResult(RESULT_OK, "OK"), purchases));
    }

    private PurchaseData newPurchase(PurchaseFlowParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "ONESTORE-" + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productId", params.productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("developerPayload", params.developerPayload);
            json.put("billingKey", UUID.randomUUID().toString());
            json.put("purchaseState", 0);
            json.put("acknowledgeState", 0);
            String originalJson = json.toString();
            // Not a real signature: there is no store key here, only a digest of the JSON.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return new PurchaseData(originalJson, Base64.getEncoder().encodeToString(digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
