/* Stand-in for Google Sign-In's GoogleSignInOptions (the real SDK can't be had here): what the
   sign-in asks for, kept only as a description. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions("id profile");

    private final String scopes;

    private GoogleSignInOptions(String scopes) {
        this.scopes = scopes;
    }

    @Override
    public String toString() {
        return scopes;
    }

    public static final class Builder {
        private String scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = options.scopes;
        }

        public Builder requestEmail() {
            scopes += " email";
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes);
        }
    }
}
