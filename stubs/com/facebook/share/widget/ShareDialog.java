/* Stand-in for the Facebook SDK's ShareDialog (the real SDK can't be had here): canShow is always
   true; a share with result RESULT_OK succeeds unless a test has called setTestAnswer(ERROR) (null
   or SUCCESS puts success back; it stays until set again), and any other result is a cancel (the
   user closed the dialog).
   How the answer reaches the caller: show() starts an activity for result (action
   "com.facebook.standin.SHARE", request code 0xFB02 = 64258) on the dialog's activity. Under
   Robolectric that start is only recorded; when the result for it is delivered to the activity,
   the project passes it on to CallbackManager.onActivityResult, which gives it to the callback
   registered here: onSuccess, onCancel or onError. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final int REQUEST_CODE = 0xFB02;
    private static volatile TestAnswer testAnswer;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the answer later shares give; null puts back SUCCESS. */
    public static void setTestAnswer(TestAnswer answer) {
        testAnswer = answer;
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> deliver(resultCode, callback));
    }

    /**
     * The content is ignored here, where the real dialog checks it and shares it.
     */
    public void show(ShareLinkContent content) {
        activity.startActivityForResult(new Intent("com.facebook.standin.SHARE"), REQUEST_CODE);
    }

    private static void deliver(int resultCode, FacebookCallback<Sharer.Result> callback) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (testAnswer == TestAnswer.ERROR) {
            callback.onError(new FacebookException("share failed (answer set by a test)"));
        } else {
            callback.onSuccess(new Sharer.Result());
        }
    }

    public enum TestAnswer {
        SUCCESS, ERROR
    }
}
