/* Stand-in for the LINE SDK's LineLoginApi (the real SDK can't be had here): it signs in one local
   account that it makes once and keeps (a generated user id "U...", the name "Local LINE User", a
   generated token).
   How the answer reaches the caller: the project starts getLoginIntent's intent (action
   "com.linecorp.linesdk.standin.LOGIN", with the channel id) for result. Under Robolectric that
   start is only recorded; when the result for it is delivered to the activity, the project passes
   the data to getLoginResultFromIntent, which answers INTERNAL_ERROR when the login intent had no
   channel id, CANCEL when there is no data (the user closed the login), else SUCCESS with the
   account. */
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
    private static final String USER_ID = "U" + UUID.randomUUID().toString().replace("-", "");
    private static final String NAME = "Local LINE User";
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");
    private static volatile String channelId;

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        LineLoginApi.channelId = channelId;
        return new Intent("com.linecorp.linesdk.standin.LOGIN").putExtra("channel_id", channelId);
    }

    /**
     * Any non-null data gives SUCCESS here, while the LINE SDK reads the result from its extras.
     */
    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (TextUtils.isEmpty(channelId)) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("no channel id"));
        }
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("canceled"));
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineProfile(USER_ID, NAME), new LineCredential(TOKEN), null);
    }
}
