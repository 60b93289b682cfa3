/* Stand-in for the Facebook SDK's LoginManager (the real SDK can't be had here): it signs in one
   local account that it makes once and keeps (a generated numeric id, the name
   "Local Facebook User", a generated token).
   How the answer reaches the caller: logInWithReadPermissions starts an activity for result
   (action "com.facebook.standin.LOGIN", request code 0xFB01 = 64257) on the given activity. Under
   Robolectric that start is only recorded; when the result for it is delivered to the activity,
   the project passes it on to CallbackManager.onActivityResult, which gives it to the callback
   registered here: onSuccess with a LoginResult for the account for RESULT_OK, else onCancel (the
   user closed the sign-in).
   logOut() clears the current AccessToken and Profile. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager INSTANCE = new LoginManager();
    private static final AccessToken LOCAL_ACCOUNT = new AccessToken(UUID.randomUUID().toString().replace("-", ""),
            String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE), "Local Facebook User");

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                // Unlike the real SDK, success leaves the current AccessToken and Profile unset;
                // only the LoginResult carries the token.
                callback.onSuccess(new LoginResult(LOCAL_ACCOUNT));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.standin.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
