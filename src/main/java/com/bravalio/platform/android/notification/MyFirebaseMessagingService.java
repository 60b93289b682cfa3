/*
 * Receives Firebase Cloud Messaging callbacks. Incoming messages have their data map passed to
 * XinydNotification.pushNotification. A new registration token goes to AppsFlyer and Adjust
 * uninstall tracking, is reported to the platform server, and is saved to fcm_token.txt. The
 * server report runs at once only if XinydConfig.isGetGamePackageInfoFinished is already set.
 * Otherwise the saved file lets reportTokenInFile send the token later on its own thread.
 * reportToken is a synchronous call that tries the record_reg_id request up to three times.
 */
package com.bravalio.platform.android.notification;

import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.adjust.AdjustHelper;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    @WorkerThread
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is forwarded; nothing else in the RemoteMessage is read here.
        XinydNotification.pushNotification(this, remoteMessage.getData());
    }

    @Override
    @WorkerThread
    public void onNewToken(String token) {
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        AdjustHelper.uninstallTrack(getApplicationContext(), token);

        XinydUtils.logE("FCM new token: " + token);
        //上报app获取state信息以后才能上报
        if(XinydConfig.isGetGamePackageInfoFinished) {
            XinydUtils.logD("report Token");
            reportToken(token);
        }
        //保存到本地，进入游戏以后再上报
        File file = XinydFileUtils.getLocalFile(this, null, "", "fcm_token.txt");
        XinydFileUtils.writeContentToFile(file, token, false);
    }

    /**
     * Runs the request on the caller's thread and returns only when it has finished. onNewToken is
     * a worker-thread callback, and reportTokenInFile starts a new Thread for it. A null or empty
     * token sends nothing.
     */
    public static void reportToken(final String token) {
        XinydUtils.logD("Start reportToken,token=" +token);
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("reg_id", token);
            params.put("os_type", "android");
            params.put("package_name", Constant.packageName);
            params.put("subtype", "fcm");

            // Up to three attempts. Any error_code in the JSON reply ends the loop, whether 0 or
            // another value. If error_code is missing (optInt returns -1), the reply is not JSON,
            // or the request throws, the next attempt is made. For example, two replies with no
            // error_code followed by {"error_code":5} means three requests, stopping on the third.
            for (int i = 0; i < 3; i++) {
                try {
                    String response = XinydNetwork.makeRequest(Constant.platformURL, params, "record_reg_id");
                    XinydUtils.logE("reg_id: " + response);

                    JSONObject jsonObject = new JSONObject(response);
                    final int errorCode = jsonObject.optInt("error_code", -1);
                    if (errorCode == 0) {
                        return;
                    }else if(errorCode != -1) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the token saved by onNewToken. If the file exists but holds no text, nothing is sent.
     */
    public static void reportTokenInFile() {
        XinydUtils.logD("Start reportTokenInFile");
        File tokenFile = XinydFileUtils.getLocalFile(null, "", "fcm_token.txt");
        if(tokenFile.isFile()) {
            final String token = XinydFileUtils.readContentFromFile(tokenFile);
            XinydUtils.logE("report token in file: " + token);
            if (!TextUtils.isEmpty(token)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reportToken(token);
                    }
                }).start();
            }
        }else {
            XinydUtils.logE("fcm_token is not a file");
        }
    }
}
