/* Stand-in for Play Billing's SkuDetailsResponseListener (the real library can't be had here): receives SKU query results. */
package com.android.billingclient.api;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, java.util.List<SkuDetails> skuDetailsList);
}
