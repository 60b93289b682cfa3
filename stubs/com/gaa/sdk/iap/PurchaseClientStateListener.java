/* Stand-in for ONE store IAP's PurchaseClientStateListener (the real SDK can't be had here): receives the state of the connection to the store. */
package com.gaa.sdk.iap;

public interface PurchaseClientStateListener {
    void onSetupFinished(IapResult result);

    void onServiceDisconnected();
}
