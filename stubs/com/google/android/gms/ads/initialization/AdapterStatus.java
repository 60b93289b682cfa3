/* Stand-in for Google Mobile Ads' AdapterStatus (the real SDK can't be had here). */
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
