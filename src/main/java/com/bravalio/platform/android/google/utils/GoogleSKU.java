package com.bravalio.platform.android.google.utils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

/**
 * What a SKU query found: the store's details of the SKU, and the purchase of it that is owned and
 * not consumed yet (null when there is none).
 */
public class GoogleSKU {
    private SkuDetails mSkuDetails;
    private Purchase mPurchase;

    public GoogleSKU(SkuDetails skuDetails, Purchase purchase) {
        mSkuDetails = skuDetails;
        mPurchase = purchase;
    }

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public Purchase getParchase() {
        return mPurchase;
    }
}
