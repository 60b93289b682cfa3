package com.bravalio.platform.android.line;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * LINE login on request 1009 with the game's channel id (Constant.lineChannelID, from the package
 * info), and sharing to LINE on request 1017.
 */
public class LineLoginHelper {

    /**
     * These are static, so only one login and one share wait at a time. A new call replaces the
     * earlier listener. A listener is kept after its result, so a later result reaches the last
     * one set.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
    private static XinydInterface.onLineShareListener mOnLineShareListener;

    public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
        // LINE login needs API level 17 (Android 4.2); older devices get a toast and fail with -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // This is set before the login activity starts, so onActivityResult finds it when the
            // result comes back.
            mOnThirdPartyLoginListener = onThirdPartyLoginListener;
            // Constant.activity must be set before login is called.
            Intent intent = LineLoginApi.getLoginIntent(Constant.activity, Constant.lineChannelID);
            Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_LINE_LOGIN);
        } else {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("line_api_low"));
            if (onThirdPartyLoginListener != null) {
                onThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("line_api_low"));
            }
        }
    }

    /**
     * Request codes other than 1009 and 1017 belong to other helpers and are ignored. LINE gives no
     * share result, so a return on 1017 reports success, as TwitterHelper does for its share.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == XinydRequestCode.REQUEST_CODE_LINE_SHARE) {
            if (mOnLineShareListener != null) {
                mOnLineShareListener.onSuccess();
            }
            return;
        }
        // A login result that arrives with no listener is dropped without reading the intent.
        if (requestCode != XinydRequestCode.REQUEST_CODE_LINE_LOGIN || mOnThirdPartyLoginListener == null) {
            return;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                LineProfile profile = result.getLineProfile();
                // On SUCCESS the user id, display name and access token are handed on together.
                String accessToken = result.getLineCredential().getAccessToken().getTokenString();
                mOnThirdPartyLoginListener.onSuccessed(XinydThirdPartyUtils.getParams(profile.getUserId(), profile.getDisplayName(), accessToken));
                break;
            case CANCEL:
                mOnThirdPartyLoginListener.onCanceled();
                break;
            default:
                // The same error message goes to the log and to the listener, with code -1.
                XinydUtils.logE("line login error: " + result.getErrorData().getMessage());
                mOnThirdPartyLoginListener.onFailed(-1, result.getErrorData().getMessage());
                break;
        }
    }

    /**
     * Opens LINE's message screen with the title, description and image link as the text. The
     * token is not needed for this: LINE sends the message as the user signed in to the app.
     */
    public static void share(String token, String imageUrl, String title, String description, XinydInterface.onLineShareListener listener) {
        mOnLineShareListener = listener;
        StringBuilder text = new StringBuilder();
        // Null or empty parts are skipped, and the rest are joined by newlines with no leading
        // one. For example, title "A", description "" and imageUrl "u" give "A\nu".
        for (String part : new String[]{title, description, imageUrl}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() == 0 ? "" : "\n").append(part);
            }
        }
        // Uri.encode escapes the whole text, newlines included, so "A\nu" becomes "A%0Au" after
        // the "?".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://line.me/R/msg/text/?" + Uri.encode(text.toString())));
        // Starting it for a result makes the return from LINE arrive on 1017, which reports
        // success.
        Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_LINE_SHARE);
    }
}
