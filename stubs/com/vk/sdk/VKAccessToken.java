/* Stand-in for the VK SDK (v1) VKAccessToken (the real SDK can't be had here): the token of the
   account the stand-in VKSdk signed in. It also keeps the account's first and last name, so the
   stand-in users.get request can answer with them. */
package com.vk.sdk;

public class VKAccessToken {
    private static volatile VKAccessToken current;

    public final String accessToken;
    public final String userId;
    public final String firstName;
    public final String lastName;

    VKAccessToken(String accessToken, String userId, String firstName, String lastName) {
        this.accessToken = accessToken;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    /** The signed-in account's token, or null before any sign-in (used by the stand-in VKRequest). */
    public static VKAccessToken currentToken() {
        return current;
    }

    static void setCurrent(VKAccessToken token) {
        current = token;
    }
}
