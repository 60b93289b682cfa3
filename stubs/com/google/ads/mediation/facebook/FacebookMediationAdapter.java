/* Stand-in for the Google Mobile Ads Facebook mediation adapter (the real adapter can't be had here): reports version 0.0.0 for itself and for the Audience Network SDK. */
package com.google.ads.mediation.facebook;

import com.google.android.gms.ads.mediation.VersionInfo;

public class FacebookMediationAdapter {
    public VersionInfo getVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }

    public VersionInfo getSDKVersionInfo() {
        return new VersionInfo(0, 0, 0);
    }
}
