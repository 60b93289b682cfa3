/*
 * Groups the callback interfaces that callers implement to receive asynchronous results for login,
 * account binding, third-party accounts, sharing, permissions, images, rewarded video ads, video
 * upload, orders and inviter info. The outer class has no fields or methods of its own and only
 * namespaces these types. Most interfaces split the outcome into separate success, failure and,
 * where relevant, cancel methods, so an implementer must handle each outcome. A few, such as the
 * share and inviter ones, declare only a success method.
 */
package com.bravalio.platform.android;

import com.bravalio.platform.android.login.model.XinydUser;

import java.util.HashMap;

import org.json.JSONArray;

public class XinydInterface {
    public interface onGetGamePackageInfoListener {
        void onSuccessed();

        void onFailed();
    }

    /**
     * Success carries the logged-in user, failure a message, and cancel nothing.
     */
    public interface onXinydLoginListener {
        void onSuccessed(XinydUser user);

        void onFailed(String msg);

        void onCanceled();
    }

    /**
     * Adds onNoUser beside success, failure and cancel, so a lookup that finds no stored user is
     * reported apart from an error.
     */
    public interface onLoginByDatabaseListener {
        void onSuccessed(XinydUser user);

        void onFailed(String msg);

        void onCanceled();

        void onNoUser();
    }

    public interface onBindRealNameListener {
        void onSuccessed(int age);

        /**
         * errorCount accompanies a failed bind attempt and is passed through as given.
         */
        void onFailed(String msg, int errorCount);
    }


    /**
     * Failure carries both a numeric code and a message; success carries the bind info as a single
     * String.
     */
    public interface onGetCurrentUserBindInfoListener {
        void onSuccessed(String bindInfo);

        void onFailed(int errorCode, String errorMsg);
    }

    public interface onThirdPartyLoginListener {
        void onSuccessed(HashMap<String, String> infoMap);

        void onCanceled();

        void onFailed(int errorCode, String errorMsg);
    }

    /**
     * Failure carries two messages, tpErroeMsg and errorMsg, next to the code, so implementers can
     * show either one.
     */
    public interface onTpBindListener {
        void onSuccessed(String tpUserInfo);

        void onCanceled();

        void onFailed(int errorCode, String tpErroeMsg, String errorMsg);
    }

    public interface onTpUnBindListener {
        void onSuccessed();

        void onFailed(int errorCode, String errorMsg);
    }

    public interface onUpdateTpDataListener {
        void onSuccessed();

        void onFailed(int errorCode, String errorMsg);
    }

    /**
     * Same callback shape as onTpBindListener: a String on success, a cancel method, and two
     * messages on failure.
     */
    public interface onGetTpUserGameInfoListener {
        void onSuccessed(String userInfo);

        void onCanceled();

        void onFailed(int errorCode, String tpErrorMsg, String errorMsg);
    }

    public interface onThirdPartyShareListener {
        public void onSuccessed();

        public void onFailed();

        public void onCanceled();
    }

    /**
     * Has a single completion method with no failure path; results arrive as a JSONArray.
     */
    public interface onReportPingResultListener {
        void onComplete(JSONArray array);
    }

    public interface onUploadGameLogFileListener {
        void onSuccess();

        void onFailed(String msg);
    }

    public interface onRequestPermissionListener {
        void onSuccessed();

        void onFailed(int type);
    }

    /**
     * Four methods, each taking no arguments, for the four permission states an implementer must
     * tell apart.
     */
    public interface onCheckPermissionListener {
        void onNotRequest();

        void onHasPermission();

        void onRefusedOnce();

        void onNoTips();
    }

    /**
     * onNoSDCard is a separate outcome from onFailed, so implementers can handle each case on its
     * own.
     */
    public interface onGetHeadIconListener {
        void onComplete(String iconPic);

        void onFailed();

        void onNoSDCard();
    }

    public interface onSelectChatImageListener {
        /**
         * The saved image's path together with its pixel width and height.
         */
        void onSuccess(int width, int height, String path);

        void onFailed();
    }
    public interface onCloseMafiaForumActivityListener {
        void onJumpTo(String params);
        void onClosed();
    }

    public interface onCloseHelperActivityListener {
        void onFinished();

        void onError();

        void onJumpTo(String id);

    }

    public interface onTwitterShareListener {
        public void onSuccess();

        public void onFailure();

        public void onCancel();
    }

    public interface onInstagramShareListener {
        public void onSuccess();
    }

    public interface onLineShareListener {
        public void onSuccess();
    }

    public interface onGetResultFromWeb {
        public void onResult(String result);
    }

    public interface onLoadRewardedVideoAdListener {
        /**
         * Load success and failure share one callback. errorCode carries the details when
         * success is false; adUnitId is the ad unit that was loaded.
         */
        void onRewardedVideoAdLoadedStatus(boolean success, int errorCode, String adUnitId);
    }

    /**
     * Separates reward, open, close, not-loaded and show-failure events; only the show failure
     * carries an error code.
     */
    public interface onShowRewardedVideoAdListener {
        void onRewarded();

        void onRewardedVideoAdOpened();

        void onRewardedVideoAdClosed();

        void onRewardedVideoAdUnLoaded();

        void onRewardedVideoAdFailedToShow(int errorCode);
    }

    public interface onGetGoogleDNSListener {
        void onSuccessed(String ip);
    }


    public interface onVKShareListener {
        public void onSuccess();

        public void onFailure();

        public void onCancel();
    }

    public interface onVideoControlListener {
        public void onTouchPlay();

        public void onTouchCenterPlay();

        public void onTouchBack();

        public void onSlideProgress(int progress);
    }

    /**
     * Success carries two counts plus a thumbnail path and a video URL; failure carries only an
     * int code.
     */
    public interface onUploadVideoListener {
        public void onFailed(int errorCode);

        public void onSuccess(int viewCount, int cashCount, String thumbPicPath, String videoUrl);
    }


    /**
     * Success reports the order ID, product ID and an int status together.
     */
    public interface onCheckSpecialOrderListener {
        public void onSuccessed(String orderId, String productId, int status);
        public void onFailed(String msg);
    }

    public interface onQueryRefillGiftbagsListener {
        void onSuccess(String result);

        void onFailed(String msg);
    }

    public interface onMonitorRefillOrderListener {
        void onSuccess(String result);

        void onFailed(String msg);
    }

    public interface onGetPubsubInfoListener{
        void onSuccessed();
        void onFailed();
    }

    /**
     * Declares only a success method, which takes the inviter info as one String.
     */
    public interface onGetInviterInfoListener{
        void onSuccessed(String inviter_info);
    }
}
