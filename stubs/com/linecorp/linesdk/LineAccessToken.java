/* Stand-in for the LINE SDK's LineAccessToken (the real SDK can't be had here). */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String tokenString;

    LineAccessToken(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
