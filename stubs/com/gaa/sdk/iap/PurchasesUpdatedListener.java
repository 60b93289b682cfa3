/* Stand-in for ONE store IAP's PurchasesUpdatedListener (the real SDK can't be had here): receives purchase flow results. */
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(IapResult result, List<PurchaseData> purchases);
}
