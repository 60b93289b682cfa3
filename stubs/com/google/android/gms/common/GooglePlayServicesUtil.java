/* Stand-in for Google Play services' GooglePlayServicesUtil (the real library can't be had here): present so that the SDK's check for Play services finds it; nothing calls its members. */
package com.google.android.gms.common;

public class GooglePlayServicesUtil {
}
