package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a short toast from any thread: it is posted to the activity's UI thread.
 */
public class XinydToastUtil {

    public static void showMessage(final Activity activity, final String message) {
        if (activity == null || TextUtils.isEmpty(message)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
