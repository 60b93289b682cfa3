/* Stand-in for the Facebook SDK's AccessToken (the real SDK can't be had here): the token of a
   signed-in account, made by the stand-in LoginManager. toString() gives the token string. The
   current token is a plain static value; refreshing does nothing, as there is no server. */
package com.facebook;

public class AccessToken {
    private static volatile AccessToken current;

    final String token;
    final String userId;
    final String userName;

    /** Used by the stand-in LoginManager; the name lets the stand-in GraphRequest answer /me. */
    public AccessToken(String token, String userId, String userName) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public static void refreshCurrentAccessTokenAsync() {
    }

    @Override
    public String toString() {
        return token;
    }
}
