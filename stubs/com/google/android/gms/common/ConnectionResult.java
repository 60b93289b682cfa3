/* Stand-in for Google Play services' ConnectionResult (the real library can't be had here): present so that the SDK's check for Play services finds it; GoogleApiAvailability answers with its codes. */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
