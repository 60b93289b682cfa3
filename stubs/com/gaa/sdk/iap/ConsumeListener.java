/* Stand-in for ONE store IAP's ConsumeListener (the real SDK can't be had here): receives the result of a consume. */
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult result, PurchaseData purchaseData);
}
