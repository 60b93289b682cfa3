/* Stand-in for Play Billing's PurchasesUpdatedListener (the real library can't be had here): receives purchase flow results. */
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
