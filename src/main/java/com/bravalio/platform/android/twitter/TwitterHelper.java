/*
 * Handles Twitter sign-in through a web page served by the platform server, and sharing through a
 * tweet intent link. login opens that page and parses the JSON passed to onJumpTo into a listener
 * result. share stores its listener statically and launches the link for a result. The host
 * activity must forward onActivityResult here so the share can be reported.
 */
package com.bravalio.platform.android.twitter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class TwitterHelper {

    /**
     * Set by share and read by onActivityResult; each share replaces the previous listener.
     */
    public static XinydInterface.onTwitterShareListener mOnTwitterShareListener;

    public static void login(final XinydInterface.onThirdPartyLoginListener listener) {

        // The device and game ids are passed as query parameters.
        String loginUrl = Constant.platformURL + "login/twitter?device_id=" + Constant.deviceID + "&game_id=" + Constant.gameID;
        Xinyd.openMafiaForumActivity("Twitter", loginUrl, new XinydInterface.onCloseMafiaForumActivityListener() {
            @Override
            public void onClosed() {
                // Closing the page without a result is reported as a cancellation.
                if(listener != null){
                    listener.onCanceled();
                }
            }

            @Override
            public void onJumpTo(String result) {
                XinydUtils.logE("result ---> " + result);
                try {
                    JSONObject jsonData = new JSONObject(result);
                    int errorCode = jsonData.optInt("error_code", -1);
                    String errorMsg = jsonData.optString("error_msg", "");
                    // Success needs error_code 0 and a non-empty id. Params are then built from id
                    // and name, with an empty third value.
                    if(errorCode == 0){
                        String id = jsonData.optString("id", "");
                        String name = jsonData.optString("name", "");
                        if(!TextUtils.isEmpty(id)){
                            HashMap<String, String> params = XinydThirdPartyUtils.getParams(id, name, "");
                            if(listener != null){
                                listener.onSuccessed(params);
                            }
                        }else {
                            if(listener != null){
                                listener.onFailed(-1, "ID is Empty!");
                            }
                        }
                    }else {
                        if(listener != null){
                            listener.onFailed(errorCode, errorMsg);
                        }
                    }
                }catch (Exception e){
                    // Unparseable results are reported as code -1 with the exception message.
                    if(listener != null){
                        listener.onFailed(-1, e.getMessage());
                    }
                }
            }
        });
    }

    public static void share(String title, String redirectUrl, String text, String imageUrl, String hashtags, XinydInterface.onTwitterShareListener listener){
        try {

            mOnTwitterShareListener = listener;

            // Strips every '#', e.g. "#a,#b" becomes "a,b".
            if(!TextUtils.isEmpty(hashtags) && hashtags.contains("#")){
                hashtags = hashtags.replaceAll("#", "");
            }

            // A null title, redirectUrl, imageUrl or text makes URLEncoder.encode throw, and that
            // is caught below as onFailure.
            String encodedTitle =  URLEncoder.encode(title, "UTF-8");
            String encodedRedirectUrl =  URLEncoder.encode(redirectUrl, "UTF-8");
            String encodedImageUrl =  URLEncoder.encode(imageUrl, "UTF-8");
            // The url parameter is a platform share page carrying the already-encoded title, image
            // and redirect. The whole page URL is encoded a second time as one parameter. hashtags
            // is appended without encoding.
            String twitterURL = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, "UTF-8") + "&hashtags=" + hashtags + "&url=" + URLEncoder.encode(Constant.platformURL + "home/twitter_share?&title=" + encodedTitle + "&image=" + encodedImageUrl + "&redirect_url=" + encodedRedirectUrl, "UTF-8");
            XinydUtils.logE("share ---> " + twitterURL);
            Uri uri = Uri.parse(twitterURL);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The request code lets onActivityResult recognise the return from this launch.
            Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_TWITTER_SHARE);
        }catch (Exception e){
            e.printStackTrace();
            if(listener != null){
                listener.onFailure();
            }
        }
    }

    /**
     * Reports success for any result code, including a cancelled one, as long as the request code
     * matches.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent){
        if(requestCode == XinydRequestCode.REQUEST_CODE_TWITTER_SHARE){
            if(mOnTwitterShareListener != null) {
                mOnTwitterShareListener.onSuccess();
            }
        }
    }
}
