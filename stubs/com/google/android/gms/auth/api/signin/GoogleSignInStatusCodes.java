/* Stand-in for Google Sign-In's GoogleSignInStatusCodes (the real SDK can't be had here). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;
}
