package com.bravalio.platform.android.utils;

import com.bravalio.platform.android.XinydInterface;

/**
 * The inviter info: the deep link value AppsFlyer hands XinydAFTracking. It is kept in a file
 * (XinydFileUtils.getAppsFlyerDeeplinkValue reads it) and given to the game when it asks; a game
 * that asked before it came gets it when it comes.
 */
public class XinydAFUtils {
    private static XinydInterface.onGetInviterInfoListener pendingListener;

    public static synchronized void getInviterInfo(XinydInterface.onGetInviterInfoListener listener) {
        String value = XinydFileUtils.getAppsFlyerDeeplinkValue();
        // Only one listener waits. A second ask before the value comes replaces the first, which
        // is then never called.
        if (value.isEmpty()) {
            pendingListener = listener;
        } else {
            listener.onSuccessed(value);
        }
    }

    /**
     * fromAppOpen: the value came with an app open rather than with the install's conversion data.
     */
    public static synchronized void sendInviterInfoToGame(String deepLinkValue, boolean fromAppOpen) {
        XinydUtils.logE("inviter info (app open: " + fromAppOpen + "): " + deepLinkValue);
        try {
            // The file is overwritten (append false) before the listener is called, so later asks
            // read the value from the file.
            XinydFileUtils.writeContentToFile(XinydFileUtils.getLocalFile(null, "", "af_deeplink_value.txt"), deepLinkValue, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pendingListener != null) {
            pendingListener.onSuccessed(deepLinkValue);
            // Cleared after the call, so a waiting listener gets the value once. Both methods are
            // synchronized, so an ask can't slip between the write and this check.
            pendingListener = null;
        }
    }
}
