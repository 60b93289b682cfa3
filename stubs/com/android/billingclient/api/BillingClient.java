/* Stand-in for Play Billing's BillingClient (the real library can't be had here): answers unpaid. The service connects and lists every SKU asked for (priced as a test set with setPrice), but a purchase flow reports a user cancel unless a test's own call (setPurchasesGoThrough) lets purchases through. Bought purchases stay owned until consumed; subscriptions stay owned once acknowledged. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    private static volatile boolean purchasesGoThrough;
    private static final Map<String, String[]> prices = new ConcurrentHashMap<>();
    /** Purchases owned by the store account, with their SKU type; kept across clients. */
    private static final List<Object[]> owned = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    /** For tests: true makes purchase flows buy the SKU (default false: the user cancels). */
    public static void setPurchasesGoThrough(boolean goThrough) {
        purchasesGoThrough = goThrough;
    }

    /** For tests: the price the store lists a SKU at. */
    public static void setPrice(String sku, long priceAmountMicros, String currencyCode) {
        prices.put(sku, new String[]{String.valueOf(priceAmountMicros), currencyCode});
    }

    /** For tests: back to the defaults, with no prices and no purchases owned. */
    public static void reset() {
        purchasesGoThrough = false;
        prices.clear();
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

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build() does no checks in this stub, unlike Play Billing, whose build throws when no
         * listener was set or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(this);
        }
    }

    /**
     * Setup always succeeds here, posted to the main looper, with no billing service bound, unlike
     * Play Billing, which binds the Play Store's service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /**
     * Every SKU asked for is listed here, priced or not, unlike Play Billing, which lists only the
     * SKUs the store has.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        try {
            for (String sku : params.skus) {
                JSONObject json = new JSONObject().put("productId", sku).put("type", params.type);
                String[] price = prices.get(sku);
                if (price != null) {
                    json.put("price_amount_micros", Long.parseLong(price[0])).put("price_currency_code", price[1])
                            .put("price", price[1] + " " + Long.parseLong(price[0]) / 1e6);
                }
                details.add(new SkuDetails(json.toString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        for (Object[] entry : owned) {
            if (entry[0].equals(skuType)) {
                list.add((Purchase) entry[1]);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /**
     * Unlike Play Billing, no purchase screen is shown and the activity is ignored; the outcome is
     * posted straight to the listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!purchasesGoThrough) {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        try {
            JSONObject json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName()).put("productId", params.skuDetails.getSku())
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", UUID.randomUUID().toString()).put("acknowledged", false);
            Purchase purchase = sign(json);
            owned.add(new Object[]{params.skuDetails.getType(), purchase});
            final List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Object[] entry = find(params.purchaseToken);
        owned.remove(entry);
        final BillingResult result = new BillingResult(entry == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK, "");
        mainHandler.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }

    /** The purchase stays owned, now acknowledged and carrying the developer payload. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Object[] entry = find(params.purchaseToken);
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (entry != null) {
            try {
                JSONObject json = new JSONObject(((Purchase) entry[1]).getOriginalJson())
                        .put("acknowledged", true).put("developerPayload", params.developerPayload);
                entry[1] = sign(json);
                code = BillingResponseCode.OK;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        final BillingResult result = new BillingResult(code, "");
        mainHandler.post(() -> ackListener.onAcknowledgePurchaseResponse(result));
    }

    private static Object[] find(String purchaseToken) {
        for (Object[] entry : owned) {
            if (((Purchase) entry[1]).getPurchaseToken().equals(purchaseToken)) {
                return entry;
            }
        }
        return null;
    }

    private static Purchase sign(JSONObject json) throws Exception {
        String originalJson = json.toString();
        // Not a real signature: there is no Play key here, only a digest of the JSON.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
        return new Purchase(originalJson, Base64.getEncoder().encodeToString(digest));
    }
}
