/* Stand-in for Google Sign-In's GoogleSignInClient (the real SDK can't be had here): its sign-in
   intent is the one the stand-in GoogleSignIn answers (see there); signOut forgets the last
   signed-in account. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.standin.SIGN_IN").putExtra("options", options.toString());
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return new Task<>(null);
    }
}
