/* Stand-in for the LINE SDK's LineCredential (the real SDK can't be had here): the signed-in
   account's access token. */
package com.linecorp.linesdk;

public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(String token) {
        this.accessToken = new LineAccessToken(token);
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}
