package com.bravalio.platform.android.config;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.PermissionDBManager;

/**
 * Runtime permissions asked for by the game. PermissionDBManager remembers which permissions were
 * asked for before, so that a check can tell "never asked" from "refused for good" (both show no
 * rationale). Requests use REQUEST_CODE_ALL_PERMISSION and end in xinydOnRequestPermissionResult.
 */
public class XinydPermission {
    /**
     * One pending request at a time: a second request before the result replaces this listener,
     * and the first never hears back.
     */
    private static XinydInterface.onRequestPermissionListener requestListener;

    /**
     * All granted (or none given): onHasPermission. Otherwise one not asked for yet gives
     * onNotRequest, one refused for good (no rationale after asking) onNoTips, else onRefusedOnce.
     */
    public static void checkPermission(String[] permissions, XinydInterface.onCheckPermissionListener listener) {
        boolean refusedOnce = false;
        boolean noTips = false;
        for (String permission : permissions) {
            if (isGranted(permission)) {
                continue;
            }
            // -1 means no record, never asked. The first such permission ends the check with
            // onNotRequest.
            if (PermissionDBManager.selectPermissionStatus(permission) == -1) {
                listener.onNotRequest();
                return;
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(Constant.activity, permission)) {
                refusedOnce = true;
            } else {
                noTips = true;
            }
        }
        // onNoTips wins over onRefusedOnce when permissions differ.
        if (noTips) {
            listener.onNoTips();
        } else if (refusedOnce) {
            listener.onRefusedOnce();
        } else {
            listener.onHasPermission();
        }
    }

    /**
     * Answers onSuccessed at once when all are granted; otherwise asks for all of them and keeps
     * the listener until the activity hands on the result.
     */
    public static void requestPermission(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
        boolean allGranted = true;
        for (String permission : permissions) {
            // Every permission is checked; an empty array counts as all granted and answers
            // onSuccessed without asking.
            allGranted &= isGranted(permission);
        }
        if (allGranted) {
            listener.onSuccessed();
            return;
        }
        requestListener = listener;
        for (String permission : permissions) {
            // Marked as asked before the request, so a later check can tell refused for good from
            // never asked.
            PermissionDBManager.insertPermissionStatus(permission, 1);
        }
        ActivityCompat.requestPermissions(Constant.activity, permissions, XinydRequestCode.REQUEST_CODE_ALL_PERMISSION);
    }

    /**
     * onSuccessed when every permission was granted, else onFailed with the number granted.
     */
    public static void xinydOnRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no listener waiting, are ignored.
        if (requestCode != XinydRequestCode.REQUEST_CODE_ALL_PERMISSION || requestListener == null) {
            return;
        }
        XinydInterface.onRequestPermissionListener listener = requestListener;
        // Cleared before the callback, so the listener can start a new request.
        requestListener = null;
        int granted = 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                granted++;
            }
        }
        // Empty results, as from an interrupted request, count as failure with 0 granted.
        if (grantResults.length > 0 && granted == grantResults.length) {
            listener.onSuccessed();
        } else {
            listener.onFailed(granted);
        }
    }

    private static boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(Constant.activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
