/* Stand-in for Google Play services' GoogleApiAvailability (the real SDK can't be had here): the
   services are there (ConnectionResult.SUCCESS) unless a test has called setTestAnswer with
   another result (e.g. ConnectionResult.SERVICE_MISSING); it stays until set again. */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int testAnswer = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** For tests: the result later checks give. */
    public static void setTestAnswer(int result) {
        testAnswer = result;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return testAnswer;
    }
}
