/* Stand-in for the Facebook SDK's LoginManager (the real SDK can't be had here): it signs in one
   local account that it makes once and keeps (a generated numeric id, the name
   "Local Facebook User", a generated token).
   How the answer reaches the caller: logInWithReadPermissions starts an activity for result
   (action "com.facebook.standin.LOGIN", request code 0xFB01 = 64257) on the given activity. Under
   Robolectric that start is only recorded; when the result for it is delivered to the activity
   (any result code and data), the project passes it on to CallbackManager.onActivityResult, which
   gives it to the callback registered here: onSuccess with a LoginResult for the account,
   onCancel, or onError.
   The answer is the local account unless a test has called setTestAnswer (another account, a
   cancel, an error); it is read when the result arrives and stays until set again (null puts the
   local account back). logOut() clears the current AccessToken and Profile. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager INSTANCE = new LoginManager();
    private static final Answer LOCAL_ACCOUNT = Answer.account(
            String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE),
            "Local Facebook User",
            UUID.randomUUID().toString().replace("-", ""));
    private static volatile Answer testAnswer;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests: the answer later logins give; null puts back the local account. */
    public static void setTestAnswer(Answer answer) {
        testAnswer = answer;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> deliver(callback));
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

    private static void deliver(FacebookCallback<LoginResult> callback) {
        Answer answer = testAnswer != null ? testAnswer : LOCAL_ACCOUNT;
        if (answer.cancel) {
            callback.onCancel();
        } else if (answer.error != null) {
            callback.onError(new FacebookException(answer.error));
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(answer.token, answer.id, answer.name)));
        }
    }

    /** A login answer: an account, a cancel or an error. */
    public static final class Answer {
        final String id;
        final String name;
        final String token;
        final boolean cancel;
        final String error;

        private Answer(String id, String name, String token, boolean cancel, String error) {
            this.id = id;
            this.name = name;
            this.token = token;
            this.cancel = cancel;
            this.error = error;
        }

        public static Answer account(String id, String name, String token) {
            return new Answer(id, name, token, false, null);
        }

        public static Answer cancel() {
            return new Answer(null, null, null, true, null);
        }

        public static Answer error(String message) {
            return new Answer(null, null, null, false, message);
        }
    }
}
