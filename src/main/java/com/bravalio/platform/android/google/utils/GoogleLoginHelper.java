package com.bravalio.platform.android.google.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;

/**
 * Google sign-in. With Google Play services on the device it goes through the sign-in client on
 * request 1012; without them it goes through the platform's Google login page in the browser,
 * which returns to the activity as a new intent (scheme = package name, host google_login) with
 * the result in its query: error_code, error_msg, id, name, access_token.
 */
public class GoogleLoginHelper {

    /** True while a browser sign-in is under way; Xinyd.xinydOnNewIntent hands the returning intent on only then. */
    public static boolean isBrowerLogin = false;

    private static GoogleSignInClient mGoogleSignInClient;
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;

    public static void initGoogleSignIn(Activity activity) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, options);
    }

    /**
     * Called from the activity's onStart, after onCreate's hook has set the client up.
     */
    public static void googleSignInOnStart(Activity activity) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        XinydUtils.logE("google last signed in account: " + (account == null ? "none" : account.getId()));
    }

    public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
        // The listener is a single static field, as in FacebookHelper: a newer login replaces it.
        mOnThirdPartyLoginListener = onThirdPartyLoginListener;
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Constant.activity) != ConnectionResult.SUCCESS) {
            browserLogin();
            return;
        }
        // Signed out first, so that the user chooses the account again.
        mGoogleSignInClient.signOut();
        Constant.activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), XinydRequestCode.REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    private static void browserLogin() {
        try {
            isBrowerLogin = true;
            String redirectUri = Constant.activity.getPackageName() + "://google_login";
            String loginUrl = Constant.platformURL + "login/google?device_id=" + Constant.deviceID + "&game_id=" + Constant.gameID
                    + "&redirect_uri=" + URLEncoder.encode(redirectUri, "UTF-8");
            Constant.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(loginUrl)));
        } catch (Exception e) {
            isBrowerLogin = false;
            if (mOnThirdPartyLoginListener != null) {
                mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
            }
        }
    }

    /**
     * Request codes other than 1012 belong to other helpers and are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != XinydRequestCode.REQUEST_CODE_GOOGLE_SIGN_IN) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            handleAccount(account.getId(), account.getDisplayName(), account.getIdToken());
        } catch (ApiException e) {
            XinydUtils.logE("google sign in failed: " + e.getStatusCode());
            if (mOnThirdPartyLoginListener == null) {
                return;
            }
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                mOnThirdPartyLoginListener.onCanceled();
            } else {
                mOnThirdPartyLoginListener.onFailed(e.getStatusCode(), XinydUtils.getMessage("unknown_error"));
            }
        }
    }

    /**
     * The browser sign-in's return.
     */
    public static void onNewIntent(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !"google_login".equals(uri.getHost())) {
            return;
        }
        isBrowerLogin = false;
        int errorCode = -1;
        try {
            errorCode = Integer.parseInt(uri.getQueryParameter("error_code"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (errorCode == 0) {
            handleAccount(uri.getQueryParameter("id"), uri.getQueryParameter("name"), uri.getQueryParameter("access_token"));
        } else if (mOnThirdPartyLoginListener != null) {
            String errorMsg = uri.getQueryParameter("error_msg");
            mOnThirdPartyLoginListener.onFailed(errorCode, TextUtils.isEmpty(errorMsg) ? XinydUtils.getMessage("unknown_error") : errorMsg);
        }
    }

    private static void handleAccount(String id, String name, String accessToken) {
        if (mOnThirdPartyLoginListener == null) {
            return;
        }
        if (TextUtils.isEmpty(id)) {
            mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
        } else {
            mOnThirdPartyLoginListener.onSuccessed(XinydThirdPartyUtils.getParams(id, name, accessToken));
        }
    }
}
