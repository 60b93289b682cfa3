/*
 * Wraps the VK SDK for sign-in and wall sharing, keeping its state in static fields. login stores
 * a listener and starts the SDK login. onActivityResult takes the returned token, fetches the
 * user's name on a new thread and passes everything to handlerProfile, which reports success with
 * built params or failure. vkShare caches the share text, link and image; if already signed in it
 * shows the share dialog, otherwise it only starts a login.
 */
package com.bravalio.platform.android.vk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述 vkontakte 相关操作
 */

public class VKLoginHelper {

    /**
     * Set by login and read later when onActivityResult delivers the result. It keeps its value
     * until the next login call, which may set it to null.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
    /**
     * The share fields carry the arguments of the public vkShare to the private vkShare that
     * builds the dialog.
     */
    private static String shareMessage;
    private static String shareTitle;
    private static String shareLinkURL;
    private static Bitmap shareImage;
    private static XinydInterface.onVKShareListener onVKShareListener;
    /**
     * Permission scopes requested from VK at login.
     */
    private static final String[] sMyScope = new String[]{
            "friends",
            "wall",
            "photos",
            "docs"
    };

    /**
     * @描述 只调用该方法不会默认启动登录
     */
    public static void initVK(Context context) {
        try {
            // The lookup throws ClassNotFoundException when the VK SDK is absent; the catch logs
            // it, and initialization is skipped.
            Class.forName("com.vk.sdk.VKSdk");
            VKSdk.initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
            XinydUtils.logE("no VK SDK");
        }
    }

    /**
     * @描述 提供一个第三方登陆成功后的监听
     */
    public static void login(XinydInterface.onThirdPartyLoginListener
                                     onThirdPartyLoginListener) {
        // Login is attempted only on API 16 or newer. Older devices get a toast and an
        // onFailed(-1) with the same message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mOnThirdPartyLoginListener = onThirdPartyLoginListener;
            VKSdk.login(Constant.activity, sMyScope);
        } else {
            XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("vk_api_low"));
            if (onThirdPartyLoginListener != null) {
                onThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("vk_api_low"));
            }
        }
    }

    /**
     * 回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The same class check as in initVK; if the SDK is absent, the result is only logged
            // and no listener is told.
            Class.forName("com.vk.sdk.VKSdk");
            XinydUtils.logE("vkloginhelper onActivityResult requestCode: " + requestCode + ", resultCode:" + resultCode);
            VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                public void onResult(final VKAccessToken res) {
                    // An empty token is reported as failure through handlerProfile's
                    // empty-argument check.
                    if (!TextUtils.isEmpty(res.accessToken)) {
                        // The users.get request runs on a new thread, and each of its outcomes
                        // ends in a handlerProfile call.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                VKRequest request = VKApi.users().get(VKParameters
                                        .from("fields", "id, first_name, last_name"));
                                request.executeWithListener(new VKRequest.VKRequestListener() {
                                    @Override
                                    public void onComplete(VKResponse response) {
                                        try {
                                            JSONObject resJSONObject = response.json;
                                            XinydUtils.logE("resJSONObject: " + resJSONObject.toString());

                                            JSONArray resJSONArray = resJSONObject.optJSONArray("response");
                                            XinydUtils.logE("resJSONArray: " + resJSONArray.toString());
                                            if (resJSONArray.length() > 0) {
                                                JSONObject userInfo = resJSONArray.getJSONObject(0);
                                                XinydUtils.logE("userInfo: " + userInfo.toString());
                                                // Missing name parts default to empty, so first name
                                                // "Ann" with no last name gives "Ann ".
                                                String name = userInfo.optString("first_name", "") + " " + userInfo.optString("last_name", "");
                                                handlerProfile(res.accessToken, res.userId, name);
                                            } else {
                                                // An empty user array still counts as a successful
                                                // login with an empty name, because handlerProfile
                                                // checks only the token and user id.
                                                handlerProfile(res.accessToken, res.userId, "");
                                            }
                                        } catch (Exception e) {
                                            // Any parse failure, including a missing "response"
                                            // array, falls back to a successful login with an
                                            // empty name.
                                            e.printStackTrace();
                                            handlerProfile(res.accessToken, res.userId, "");
                                        }
                                    }

                                    @Override
                                    public void onError(VKError error) {
                                        // A failed profile request still completes the login with
                                        // the token and id; only the name is lost.
                                        handlerProfile(res.accessToken, res.userId, "");
                                    }

                                    @Override
                                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                                        // another attempt follows; onComplete or onError reports its end
                                    }
                                });
                            }
                        }).start();
                    } else {
                        handlerProfile("", "", "");
                    }
                }

                // An SDK login error (or the closed sign-in) reports failure through handlerProfile.
                public void onError(VKError error) {
                    handlerProfile("", "", "");
                }
            });
        } catch (Exception e) {
            XinydUtils.logE("no vk sdk");
        }
    }

    /**
     * 分享
     */
    public static void vkShare(String message, String title, String
            linkURL, String pngImagePath, XinydInterface.onVKShareListener mOnVKShareListener) {
        shareMessage = message;
        shareTitle = title;
        shareLinkURL = linkURL;
        // BitmapFactory.decodeFile returns null if the path cannot be decoded, and that value is
        // passed on to the share dialog as is.
        shareImage = BitmapFactory.decodeFile(pngImagePath);
        onVKShareListener = mOnVKShareListener;

        if (VKSdk.isLoggedIn()) {
            vkShare();
        } else {
            // Calling login(null) on API 16 or newer replaces the stored login listener with null,
            // so that login's result is reported to no one. This call does not show the share
            // dialog.
            login(null);
        }

    }

    private static void vkShare() {
        // The dialog posts the text with one link and one PNG image. Complete, cancel and error
        // map to onSuccess, onCancel and onFailure.
        VKShareDialogBuilder builder = new VKShareDialogBuilder();
        builder.setText(shareMessage)
                .setAttachmentLink(shareTitle, shareLinkURL)
                .setAttachmentImages(new VKUploadImage[]{new VKUploadImage(shareImage, VKImageParameters.pngImage())})
                .setShareDialogListener(new VKShareDialog.VKShareDialogListener() {
                    public void onVkShareComplete(int postId) {
                        if (onVKShareListener != null) {
                            onVKShareListener.onSuccess();
                        }
                    }

                    public void onVkShareCancel() {
                        if (onVKShareListener != null) {
                            onVKShareListener.onCancel();
                        }
                    }

                    public void onVkShareError(VKError error) {
                        if (onVKShareListener != null) {
                            onVKShareListener.onFailure();
                        }
                    }
                })
                .show(Constant.activity.getFragmentManager(), "SHARE");
    }

    private static void handlerProfile(String accessToken, String userId, String userName) {
        // An empty token or user id is the failure signal: every error path above passes empty
        // strings. Success needs both values; the name may be empty.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(userId)) {
            if (mOnThirdPartyLoginListener != null) {
                mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
            }
        } else {
            HashMap<String, String> params = XinydThirdPartyUtils.getParams(userId, userName, accessToken);

            if (mOnThirdPartyLoginListener != null) {
                mOnThirdPartyLoginListener.onSuccessed(params);
            }
        }
    }
}
