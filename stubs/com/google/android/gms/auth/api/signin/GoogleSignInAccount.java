/* Stand-in for Google Sign-In's GoogleSignInAccount (the real SDK can't be had here): the account
   the stand-in GoogleSignIn signed in. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Here the token is whatever the answer gave, unlike Google Sign-In, which gives null unless
     * an id token was requested.
     */
    public String getIdToken() {
        return idToken;
    }
}
