package com.bravalio.platform.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydMessages;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The SDK's shared helpers: logging, messages in the current language, md5, sizes scaled from the
 * 1080x1920 design, and a few system actions.
 */
public class XinydUtils {
    private static final String TAG = "XinydSDK";
    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logD(String msg) {
        if (Constant.isDebugMode) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static String getMessage(String key) {
        return XinydMessages.messages.get(Constant.language).get(key);
    }

    /**
     * Lower-case hex md5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getPXWidth(Activity activity, int designWidth) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return designWidth * metrics.widthPixels / DESIGN_WIDTH;
    }

    public static int getPXHeight(Activity activity, int designHeight) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return designHeight * metrics.heightPixels / DESIGN_HEIGHT;
    }

    public static int sp2px(Activity activity, int sp) {
        return (int) (sp * activity.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void openBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Constant.activity.startActivity(intent);
    }

    public static void shareTextToOtherApp(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Constant.activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The login calls end their loading state here. Nothing in the SDK shows a loading dialog, so
     * there is none to dismiss.
     */
    public static void hideLoadingDialog() {
    }
}
