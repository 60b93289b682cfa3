/* Stand-in for ONE store IAP's PurchasesListener (the real SDK can't be had here): receives owned-purchase query results. */
package com.gaa.sdk.iap;

import java.util.List;

public interface PurchasesListener {
    void onPurchasesResponse(IapResult result, List<PurchaseData> purchases);
}
