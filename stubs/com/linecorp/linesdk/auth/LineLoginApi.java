/* Stand-in for the LINE SDK's LineLoginApi (the real SDK can't be had here): it signs in one local
   account that it makes once and keeps (a generated user id "U...", the name "Local LINE User", a
   generated token).
   How the answer reaches the caller: the project starts getLoginIntent's intent (action
   "com.linecorp.linesdk.standin.LOGIN", with the channel id) for result. Under Robolectric that
   start is only recorded; when the result for it is delivered to the activity (any result code and
   data), the project passes the data to getLoginResultFromIntent, which answers SUCCESS with the
   account, CANCEL, or INTERNAL_ERROR when the login intent had no channel id.
   The answer is the local account unless a test has called setTestAnswer with a cancel; it is read
   when the result arrives and stays until set again (null puts the local account back). */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import java.util.UUID;

public class LineLoginApi {
    private static final Answer LOCAL_ACCOUNT = Answer.account(
            "U" + UUID.randomUUID().toString().replace("-", ""),
            "Local LINE User",
            UUID.randomUUID().toString().replace("-", ""));
    private static volatile Answer testAnswer;
    private static volatile String channelId;

    private LineLoginApi() {
    }

    /** For tests: the answer later logins give; null puts back the local account. */
    public static void setTestAnswer(Answer answer) {
        testAnswer = answer;
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        LineLoginApi.channelId = channelId;
        return new Intent("com.linecorp.linesdk.standin.LOGIN").putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        Answer answer = testAnswer != null ? testAnswer : LOCAL_ACCOUNT;
        if (TextUtils.isEmpty(channelId)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("no channel id"));
        }
        if (answer.cancel) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("canceled"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(answer.userId, answer.name),
                new LineCredential(answer.token), null);
    }

    /** A login answer: an account or a cancel. */
    public static final class Answer {
        final String userId;
        final String name;
        final String token;
        final boolean cancel;

        private Answer(String userId, String name, String token, boolean cancel) {
            this.userId = userId;
            this.name = name;
            this.token = token;
            this.cancel = cancel;
        }

        static Answer account(String userId, String name, String token) {
            return new Answer(userId, name, token, false);
        }

        public static Answer cancel() {
            return new Answer(null, null, null, true);
        }
    }
}
