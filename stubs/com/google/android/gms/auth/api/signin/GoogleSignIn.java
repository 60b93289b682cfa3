/* Stand-in for Google Sign-In's GoogleSignIn (the real SDK can't be had here): it signs in one
   local account that it makes once and keeps (a generated numeric id, the name
   "Local Google User", a generated token).
   How the answer reaches the caller: the project starts the client's sign-in intent (action
   "com.google.android.gms.auth.standin.SIGN_IN") for result. Under Robolectric that start is only
   recorded; when the result for it is delivered to the activity, the project passes the data to
   getSignedInAccountFromIntent, which answers a finished Task: with no data (the user closed the
   sign-in) an ApiException SIGN_IN_CANCELLED, else the account (it is then the last signed-in
   account), or an ApiException for an error (its status code).
   The answer to data is the local account unless a test has called setTestAnswer (another account,
   an error); it is read when the result arrives and stays until set again (null puts the local
   account back). */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class GoogleSignIn {
    private static final Answer LOCAL_ACCOUNT = Answer.account(
            String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE),
            "Local Google User",
            UUID.randomUUID().toString().replace("-", ""));
    private static volatile Answer testAnswer;
    static volatile GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    /** For tests: the answer later sign-ins give; null puts back the local account. */
    public static void setTestAnswer(Answer answer) {
        testAnswer = answer;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Kept only in memory, unlike Google Sign-In, which keeps the last account across app
     * restarts.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Answer answer = data == null ? Answer.CANCEL : testAnswer != null ? testAnswer : LOCAL_ACCOUNT;
        if (answer.statusCode != 0) {
            return Task.failed(new ApiException(answer.statusCode));
        }
        lastAccount = new GoogleSignInAccount(answer.id, answer.name, answer.token);
        return new Task<>(lastAccount);
    }

    /** A sign-in answer: an account, a cancel or an error. */
    public static final class Answer {
        static final Answer CANCEL = new Answer(null, null, null, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);

        final String id;
        final String name;
        final String token;
        final int statusCode;

        private Answer(String id, String name, String token, int statusCode) {
            this.id = id;
            this.name = name;
            this.token = token;
            this.statusCode = statusCode;
        }

        public static Answer account(String id, String name, String token) {
            return new Answer(id, name, token, 0);
        }

        /** statusCode: a non-zero status, e.g. 7 for a network error. */
        public static Answer error(int statusCode) {
            return new Answer(null, null, null, statusCode);
        }
    }
}
