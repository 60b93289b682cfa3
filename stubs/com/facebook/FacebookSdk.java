/* Stand-in for the Facebook SDK's FacebookSdk (the real SDK can't be had here): there is nothing
   to set up locally, so these calls do nothing. */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }
}
