package com.bravalio.platform.android.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.bravalio.platform.android.Constant;

/**
 * Whether the user lets the game show notifications, and the way to the settings that change it.
 */
public class NotificationUtils {

    /**
     * Android versions below 7 have no areNotificationsEnabled, so there the answer is always
     * true. Constant.activity must already be set.
     */
    public static boolean isNotificationEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        NotificationManager manager = (NotificationManager) Constant.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager.areNotificationsEnabled();
    }

    /**
     * Opens the game's notification settings (its app details before Android 8).
     */
    public static void jumpToAppSettings() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // From Android 8 the package goes in an extra. Older versions get it as a
            // "package:<name>" URI on the app details screen instead.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, Constant.activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", Constant.activity.getPackageName(), null));
        }
        Constant.activity.startActivity(intent);
    }
}
