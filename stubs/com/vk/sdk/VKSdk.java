/* Stand-in for the VK SDK (v1) VKSdk (the real SDK can't be had here): it signs in one local
   account that it makes once and keeps (a generated numeric user id, first name "Local", last
   name "Player", a generated token).
   How the answer reaches the caller: login() starts an activity for result (action
   "com.vk.sdk.standin.LOGIN", request code 0x6B01 = 27393) on the given activity. Under
   Robolectric that start is only recorded; when the result for it is delivered to the activity
   (any result code and data), the project passes it to VKSdk.onActivityResult, which answers the
   callback it is given: onResult with the account's VKAccessToken (the account is then signed in,
   isLoggedIn() is true and users.get answers with it), or onError for a cancel or an error.
   Results with other request codes are ignored.
   The answer is the local account unless a test has called setTestAnswer (another account, a
   cancel, an error); it is read when the result arrives and stays until set again (null puts the
   local account back). */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

import java.util.UUID;

public class VKSdk {
    private static final int REQUEST_CODE = 0x6B01;
    private static final Answer LOCAL_ACCOUNT = Answer.account(
            String.valueOf(UUID.randomUUID().getMostSignificantBits() & Integer.MAX_VALUE),
            "Local", "Player",
            UUID.randomUUID().toString().replace("-", ""));
    private static volatile Answer testAnswer;

    private VKSdk() {
    }

    /** For tests: the answer later logins give; null puts back the local account. */
    public static void setTestAnswer(Answer answer) {
        testAnswer = answer;
    }

    public static void initialize(Context context) {
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent("com.vk.sdk.standin.LOGIN");
        intent.putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        Answer answer = testAnswer != null ? testAnswer : LOCAL_ACCOUNT;
        if (answer.cancel) {
            callback.onError(new VKError("canceled"));
        } else if (answer.error != null) {
            callback.onError(new VKError(answer.error));
        } else {
            VKAccessToken token = new VKAccessToken(answer.token, answer.userId, answer.firstName, answer.lastName);
            VKAccessToken.setCurrent(token);
            callback.onResult(token);
        }
        return true;
    }

    public static boolean isLoggedIn() {
        return VKAccessToken.currentToken() != null;
    }

    /** A login answer: an account, a cancel or an error. */
    public static final class Answer {
        final String userId;
        final String firstName;
        final String lastName;
        final String token;
        final boolean cancel;
        final String error;

        private Answer(String userId, String firstName, String lastName, String token, boolean cancel, String error) {
            this.userId = userId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.token = token;
            this.cancel = cancel;
            this.error = error;
        }

        public static Answer account(String userId, String firstName, String lastName, String token) {
            return new Answer(userId, firstName, lastName, token, false, null);
        }

        public static Answer cancel() {
            return new Answer(null, null, null, null, true, null);
        }

        public static Answer error(String message) {
            return new Answer(null, null, null, null, false, message);
        }
    }
}
