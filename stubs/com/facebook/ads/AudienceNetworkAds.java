/* Stand-in for Facebook Audience Network's AudienceNetworkAds (the real SDK can't be had here): initialization does nothing. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
