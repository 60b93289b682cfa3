/* Stand-in for Play Billing's AcknowledgePurchaseResponseListener (the real library can't be had here): receives the result of an acknowledgement. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
