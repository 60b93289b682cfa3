/* Stand-in for Play Billing's BillingClientStateListener (the real library can't be had here): receives the state of the connection to Play. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
