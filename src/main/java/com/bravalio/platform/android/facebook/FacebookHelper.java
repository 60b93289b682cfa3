/*
 * Wraps the Facebook SDK for login and link sharing behind static methods that share one
 * CallbackManager. initFacebookSDK must run first: it registers the login callback and builds the
 * share dialog on that manager. The host activity must forward onActivityResult so that the SDK's
 * results reach those callbacks. Login clears any current token, then resolves the user's id and
 * name, either from the cached Profile or through a Graph /me request, and hands them to the login
 * listener as a parameter map. Sharing builds a link to a server page carrying the share fields,
 * shows the dialog, and reports each success or error to the platform server on a background
 * thread.
 */
package com.bravalio.platform.android.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class FacebookHelper {

    /**
     * Null until initFacebookSDK succeeds; it doubles as the "already initialised" flag, and
     * onActivityResult does nothing while it is null.
     */
    private static CallbackManager mCallbackManager;

    /**
     * Static, so only the listener from the most recent login or share call receives callbacks.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
    private static XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener;

    private static ShareDialog mShareDialog;

    /**
     * Kept across share calls and only overwritten by non-empty values, so a later share without a
     * player id or type reuses the earlier ones.
     */
    private static String mPlayerId = "";
    private static String mType = "";

    public static void initFacebookSDK(){
        // Below API level 14 the whole setup is skipped and mCallbackManager stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Makes repeated calls no-ops once the manager exists.
            if (mCallbackManager == null) {
                FacebookSdk.sdkInitialize(Constant.activity);
                mCallbackManager = CallbackManager.Factory.create();

                LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        if (mOnThirdPartyLoginListener != null) {
                            mOnThirdPartyLoginListener.onCanceled();
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        if (mOnThirdPartyLoginListener != null) {
                            // SDK login errors are reported to the listener with code -1 and the
                            // exception message.
                            mOnThirdPartyLoginListener.onFailed(-1, e.getMessage());
                        }
                    }
                });

                mShareDialog = new ShareDialog(Constant.activity);
                mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // Success and error are recorded on the server; a cancel is not.
                        recordShareData(true);
                        if (mOnThirdPartyShareListener != null) {
                            mOnThirdPartyShareListener.onSuccessed();
                        }
                    }

                    @Override
                    public void onCancel() {
                        XinydUtils.logE("fb share cancel");
                        if (mOnThirdPartyShareListener != null) {
                            mOnThirdPartyShareListener.onCanceled();
                        }
                    }

                    @Override
                    public void onError(FacebookException e) {
                        XinydUtils.logE("fb share FacebookException: " + e.getMessage());
                        recordShareData(false);
                        if (mOnThirdPartyShareListener != null) {
                            mOnThirdPartyShareListener.onFailed();
                        }
                    }
                });
            }
        }
    }

    private static void logout() {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Any current token is logged out first, so the else branch runs only if a token is still
     * current after logout().
     */
    public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
        logout();
        mOnThirdPartyLoginListener = onThirdPartyLoginListener;
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        if (currentAccessToken == null) {
            // The result comes back through the callback registered in initFacebookSDK, which
            // requires onActivityResult to be forwarded.
            LoginManager.getInstance().logInWithReadPermissions(Constant.activity, Arrays.asList("public_profile", "email"));
        } else {
            handleProfile(currentAccessToken);
        }
    }

    private static void handleLoginResult(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        // The profile may not be loaded yet right after login, so the code falls back to the
        // token-based path, which fetches it.
        AccessToken.setCurrentAccessToken(accessToken);
        AccessToken.refreshCurrentAccessTokenAsync();
        Profile currentProfile = Profile.getCurrentProfile();
        if (currentProfile != null) {
            handleProfile(currentProfile);
        } else {
            handleProfile(accessToken);
        }
    }

    /**
     * Uses the cached Profile when there is one; otherwise it asks the Graph API and passes any
     * failure message to the login listener with code -1.
     */
    private static void handleProfile(AccessToken accessToken){
        Profile currentProfile = Profile.getCurrentProfile();
        if (currentProfile != null) {
            handleProfile(currentProfile);
        } else {
            getProfileFromAccessToken(accessToken, new onGetFacebookProfileListener() {

                @Override
                public void onSuccessed(Profile facebookProfile) {
                    handleProfile(facebookProfile);
                }

                @Override
                public void onFailed(String msg) {
                    if (mOnThirdPartyLoginListener != null) {
                        mOnThirdPartyLoginListener.onFailed(-1, msg);
                    }
                }
            });
        }
    }

    private static void handleProfile(Profile facebookProfile) {
        // Requires a current access token, because toString() is called on it. The map is built
        // from the profile's id and name plus that token string.
        HashMap<String, String> result = XinydThirdPartyUtils.getParams(facebookProfile.getId(), facebookProfile.getName(), AccessToken.getCurrentAccessToken().toString());
        if (mOnThirdPartyLoginListener != null) {
            mOnThirdPartyLoginListener.onSuccessed(result);
        }
    }

    /**
     * Requests /me with only the id and name fields. On success it sets the current Profile, so
     * later logins take the cached path in handleProfile(AccessToken).
     */
    private static void getProfileFromAccessToken(AccessToken accessToken, final onGetFacebookProfileListener listener) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                try {
                    // A null jsonObject, for example after a failed request, throws here; the
                    // catch below then reports "unknown_error".
                    String id = jsonObject.optString("id", "");
                    String name = jsonObject.optString("name", "");
                    if (!TextUtils.isEmpty(id)) {
                        // Only the id and the full name are filled; the first, middle and last
                        // names are left empty and the link is null.
                        Profile facebookProfile = new Profile(id, "", "", "", name, null);
                        Profile.setCurrentProfile(facebookProfile);
                        if (listener != null) {
                            listener.onSuccessed(facebookProfile);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(XinydUtils.getMessage("fb_user_id_is_null"));
                        }
                    }
                } catch (Exception e) {
                    XinydUtils.logE("getProfileFromAccessToken: " + e.getMessage());
                    if (listener != null) {
                        listener.onFailed(XinydUtils.getMessage("unknown_error"));
                    }
                }
            }
        });
        Bundle args = new Bundle();
        args.putString("fields", "id,name");
        request.setParameters(args);
        request.executeAsync();
    }

    public static void share(boolean isAppLink, String pathUrl, String title, String titleUrl, String desc,
                             String imageUrl, String hashTag, String quote, String playerId, String type, XinydInterface.onThirdPartyShareListener onThirdPartyShareListener) {
        mOnThirdPartyShareListener = onThirdPartyShareListener;
        if (!TextUtils.isEmpty(playerId)) {
            mPlayerId = playerId;
        }
        if (!TextUtils.isEmpty(type)) {
            mType = type;
        }
        // If the dialog cannot show link content, the listener gets onFailed at once and nothing
        // is recorded.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            try {
                ShareLinkContent.Builder linkContentBuilder = new ShareLinkContent.Builder();
                // pathUrl is concatenated directly, so it must end with a path separator. For
                // example, pathUrl "P/", isAppLink true and title "a b" give
                // "P/fb_share.php?use_app_link=1&title=a+b&..." because URLEncoder turns a space
                // into "+".
                String contentUrl = pathUrl + "fb_share.php?"
                        + "use_app_link=" + (isAppLink ? 1 : 0)
                        + "&title=" + URLEncoder.encode(title,"utf-8")
                        + "&description=" + URLEncoder.encode(desc,"utf-8")
                        + "&image=" + URLEncoder.encode(imageUrl,"utf-8")
                        + "&app_id=" + URLEncoder.encode(Constant.fbAppID,"utf-8")
                        + "&redirect_url=" + URLEncoder.encode(titleUrl,"utf-8");
                XinydUtils.logE("contentUrl: " + contentUrl);
                linkContentBuilder.setContentUrl(Uri.parse(contentUrl));
                // Hashtag and quote are optional and are set only when non-empty.
                if (!TextUtils.isEmpty(hashTag)) {
                    linkContentBuilder.setShareHashtag(new ShareHashtag.Builder().setHashtag(hashTag).build());
                }
                if (!TextUtils.isEmpty(quote)) {
                    linkContentBuilder.setQuote(quote);
                }
                ShareLinkContent shareLinkContent = linkContentBuilder.build();
                mShareDialog.show(shareLinkContent);
            } catch (Exception e) {
                if (mOnThirdPartyShareListener != null) {
                    mOnThirdPartyShareListener.onFailed();
                }
                e.printStackTrace();
            }
        } else {
            if (mOnThirdPartyShareListener != null) {
                mOnThirdPartyShareListener.onFailed();
            }
        }
    }

    private static void recordShareData(final boolean isSharedSuccess){
        // Recording is skipped until both a player id and a type are known from this share or an
        // earlier one.
        if(!TextUtils.isEmpty(mPlayerId) && !TextUtils.isEmpty(mType)){
            // The network call runs on its own thread; the dialog callbacks that call this method
            // do not wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    // Requires Constant.currentUser to be set when the thread runs.
                    params.put("uid", Constant.currentUser.getUserID());
                    params.put("status",isSharedSuccess?"1":"0");
                    params.put("player_id", mPlayerId);
                    params.put("type", mType);
                    params.put("tp_code", "fb");
                    // Retried only while the server answers with a non-zero error code
                    for(int i = 0;i < 3;i++){
                        try{
                            String mid = "record_share_data";
                            String result = XinydNetwork.makeRequest(Constant.platformURL, params, mid);
                            XinydUtils.logE(mid + " result: " + result);
                            JSONObject jsonResult = new JSONObject(result);
                            int errorCode = jsonResult.optInt("error_code",-1);
                            if(errorCode == 0){
                                break;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }).start();
        }
    }

    private interface onGetFacebookProfileListener {

        void onSuccessed(Profile profile);

        void onFailed(String msg);
    }

    /**
     * Must be called from the host activity's onActivityResult so that login and share results
     * reach the registered callbacks; it is ignored before initialisation.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if(mCallbackManager != null){
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
