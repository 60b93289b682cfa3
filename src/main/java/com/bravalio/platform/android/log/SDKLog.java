/*
 * Keeps and ships the SDK's own log. writeTOFile appends time-stamped lines to one file per tag
 * under files/sdk_log, and getLogFile builds that path for it. uploadLog first asks the platform
 * whether this device should upload. It then posts each file as a one-request batch and deletes
 * each file the backup platform accepts. Both paths need Constant.activity for the files folder.
 */
package com.bravalio.platform.android.log;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydMid;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's own log: one file per tag in the app's files folder, uploaded to the backup platform
 * when the platform asks for the logs of this device.
 */
public class SDKLog {
    private static final String FOLDER = "sdk_log";

    /**
     * Synchronized so that lines appended by calls from different threads are written one whole
     * line at a time.
     */
    public static synchronized void writeTOFile(String msg, String tag) {
        // The log path comes from the activity's files folder, so nothing is written before an
        // activity is set.
        if (Constant.activity == null) {
            return;
        }
        // Locale.US keeps the digits ASCII whatever the device locale; the stamp is year-month-day
        // with 24-hour time.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        XinydFileUtils.writeContentToFile(getLogFile(tag), time + " " + msg + "\n", true);
    }

    /**
     * Blocks on the network, so it runs off the UI thread. Each log that reaches the platform is
     * deleted.
     */
    public static void uploadLog() {
        // listFiles gives null when the folder does not exist, which the next check treats like an
        // empty folder.
        File[] logs = new File(Constant.activity.getFilesDir(), FOLDER).listFiles();
        if (logs == null || logs.length == 0 || TextUtils.isEmpty(Constant.backupPlatformURL)) {
            return;
        }
        try {
            String response = XinydNetwork.makeRequest(Constant.platformURL, new HashMap<String, String>(), XinydMid.IS_UPLOAD_FOR_LOGS);
            JSONObject object = new JSONObject(response);
            // A missing field falls back to a failing value (error_code -1, is_upload 0), so the
            // upload goes ahead only on an explicit error_code 0 and is_upload 1.
            if (object.optInt("error_code", -1) != 0 || object.optInt("is_upload", 0) != 1) {
                return;
            }
            for (File log : logs) {
                JSONObject params = new JSONObject();
                params.put("game_id", Constant.gameID);
                params.put("device_id", Constant.deviceID);
                params.put("type", "sdk");
                JSONObject request = new JSONObject();
                request.put("method", "upload_sdk_logs");
                request.put("params", params);
                HashMap<String, String> fields = new HashMap<>();
                // The batch field is a JSON array with one request, of the form
                // [{"method":"upload_sdk_logs","params":{game_id, device_id, type:"sdk"}}], sent
                // with the file as log_file.
                fields.put("batch", new JSONArray().put(request).toString());
                String res = XinydFileUtils.uploadFile(Constant.backupPlatformURL + "home_api/batch_request", log, fields, "log_file");
                XinydUtils.logE("upload sdk log " + log.getName() + ": " + res);
                JSONArray responses = new JSONObject(res).optJSONArray("response");
                // A file is deleted only when the first response's error is 0; any other answer
                // keeps it for a later upload.
                if (responses != null && responses.length() > 0 && responses.getJSONObject(0).optInt("error", -1) == 0) {
                    log.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static File getLogFile(String tag) {
        return new File(new File(Constant.activity.getFilesDir(), FOLDER), tag + ".log");
    }
}
