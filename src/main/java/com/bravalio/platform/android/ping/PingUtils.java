/*
 * Pings a list of hosts on a single background thread and turns each result into a batch-request
 * item kept in the static mPingResultArray. Both upload methods later copy those items into the
 * batch parameter they send with a log file to the backup platform's batch_request endpoint, so
 * recorded ping reports travel with the next upload. The ping executor is a static field guarded
 * by the class lock, and starting a new ping run or calling shutdownPingAction calls shutdownNow
 * on the previous executor. Each upload runs on a new thread and reports through listener
 * callbacks from that thread.
 */
package com.bravalio.platform.android.ping;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PingUtils {

    /**
     * Written by ping tasks and read by upload threads, so every access in this class synchronizes
     * on the array itself. Each element is a batch item of the form {method, params}.
     */
    private static JSONArray mPingResultArray = new JSONArray();

    /**
     * Executor of the current ping run. It is replaced on each run and set to null either by
     * shutdownPingAction or by the last task of its own run.
     */
    private static ExecutorService mSingleThreadExecutor;

    /**
     * 停止线程池里的所有线程
     */
    public static synchronized void shutdownPingAction() {
        // 停止线程池里的所有线程
        if (mSingleThreadExecutor != null) {
            // shutdownNow drops queued tasks, including a run's final completion task, so that
            // run's listener may never get onComplete(pingResults).
            mSingleThreadExecutor.shutdownNow();
            mSingleThreadExecutor = null;
        }
    }

    /**
     * Returns at once, and the pinging happens later on the executor thread. pingHosts must not be
     * null because its length is read directly.
     */
    public static synchronized void reportMessageToBackupPlatformWithPingAddress(final String message, String[] pingHosts, final boolean isActiveClicked, final XinydInterface.onReportPingResultListener listener) {
        // With no backup URL nothing is pinged, and the listener gets onComplete(null) on the
        // caller's thread.
        if (TextUtils.isEmpty(Constant.backupPlatformURL)) {
            if (listener != null) {
                listener.onComplete(null);
            }
            return;
        }

        ArrayList<String> pingSrcArray = new ArrayList<>();
        for (int i = 0; i < pingHosts.length; i++) {
            pingSrcArray.add(pingHosts[i]);
        }

        // The platform URL is appended last, so it is pinged after every game host. Its report
        // type is chosen later by comparing the address with platformURL.
        if (isActiveClicked) {
            pingSrcArray.add(Constant.platformURL);  // add a platform url to ping in active_clicked
        }

        // Only the single executor thread touches this array, both in the ping tasks and in the
        // completion task, so it needs no lock. Its entries are JSON strings, not JSONObjects.
        final JSONArray pingResults = new JSONArray();          // 返回给调用者的ping结果

        // Stopping the previous run discards its queued pings and its completion task before the
        // new executor takes over the field.
        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.shutdownNow();
        }
        mSingleThreadExecutor = Executors.newSingleThreadExecutor();  // ping的线程
        // Local copy that lets the completion task check whether the field still holds this run's
        // executor.
        final ExecutorService pingExecutor = mSingleThreadExecutor;

        for (int i = 0; i < pingSrcArray.size(); i++) {
            final String address = pingSrcArray.get(i);
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        PingResult pingResult = Ping.ping(address, "80", 5);
                        // A null result adds nothing to either array for this host.
                        if (pingResult != null) {

                            // 返回给调用者的ping结果
                            JSONObject resultEntry = new JSONObject();
                            resultEntry.put("target_ip", String.valueOf(pingResult.getTargetIp()));
                            resultEntry.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                            resultEntry.put("delay", String.valueOf(pingResult.getAverageDelay()));
                            // An entry looks like
                            // {"target_ip":"...","loss_rate":"...","delay":"..."} with every value
                            // converted to a string.
                            pingResults.put(resultEntry.toString());

                            // 拼接要上报给后台平台的ping结果
                            JSONObject params = new JSONObject();
                            params.put("game_id", Constant.gameID);
                            // Not active gives game_connect. When active, an address equal to
                            // platformURL gives active_web_connect and any other address gives
                            // active_game_connect.
                            if (isActiveClicked) {
                                if (address.equals(Constant.platformURL)) {
                                    params.put("type", "active_web_connect");   // 请求平台
                                } else {
                                    params.put("type", "active_game_connect");    // 请求服务器
                                }
                            } else {
                                params.put("type", "game_connect");
                            }
                            params.put("device_id", Constant.deviceID);
                            params.put("target_domain", address);
                            params.put("target_ip", String.valueOf(pingResult.getTargetIp()));
                            params.put("loss_rate", String.valueOf(pingResult.getLossRate()));
                            params.put("delay", String.valueOf(pingResult.getAverageDelay()));
                            // A null or empty message is reported as "no message".
                            params.put("msg", TextUtils.isEmpty(message) ? "no message" : message);

                            // 包装成批量请求的一项
                            JSONObject batchParams = new JSONObject();
                            batchParams.put("method", "receive_sdk_error_info");
                            batchParams.put("params", params);

                            // Locked because an upload thread may be copying the array at the same
                            // moment.
                            synchronized (mPingResultArray) {
                                mPingResultArray.put(batchParams);
                            }
                        }
                    } catch (Exception e) {
                        // The failure is reported for this host only. The loop's later tasks and
                        // the completion task still run, so the listener can receive
                        // onComplete(null) and then onComplete(pingResults).
                        XinydUtils.logE("reportMessageToBackupPlatformWithPingAddress: " + e.getMessage());
                        if (listener != null) {
                            listener.onComplete(null);
                        }
                    }
                }
            });
        }

        if (mSingleThreadExecutor != null) {
            mSingleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete(pingResults);
                    }
                    // Because the executor is single-threaded and runs tasks in submission order,
                    // this task runs after every ping task, so pingResults is complete when the
                    // listener gets it. A later run's executor is left to that run.
                    synchronized (PingUtils.class) {
                        // Locks on PingUtils.class, the same monitor that the synchronized static
                        // methods use, so this check cannot interleave with a new run that is
                        // replacing the field.
                        if (mSingleThreadExecutor == pingExecutor) {
                            mSingleThreadExecutor = null;
                        }
                    }
                    // shutdown, unlike shutdownNow, lets this task finish, and the thread ends
                    // once the queue is empty.
                    pingExecutor.shutdown();
                }
            });
        }
    }

    /**
     * Reads the log at gameLogPath, trims it and writes it back to the same path, then uploads it
     * along with all recorded ping items.
     */
    public static void uploadConsoleLog(final String gameLogPath, final XinydInterface.onUploadGameLogFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                JSONArray paramObjects = new JSONArray();

                File consoleLog = new File(gameLogPath);
                if (consoleLog.exists()) {
                    String content = XinydFileUtils.readContentFromFile(consoleLog);
                    try {
                        // The limit counts characters, not bytes. For example, content of
                        // 1,500,000 chars is cut from index 451,424, which keeps the last
                        // 1,048,576. A null content would throw here and end as unknown_error.
                        if (content.length() > 1024 * 1024)
                            content = content.substring(content.length() - 1024 * 1024);    //keep the last 1MB

                        // The file that is uploaded is the one just rewritten with the possibly
                        // trimmed content.
                        XinydFileUtils.writeContentToFile(consoleLog, content, false);

                        JSONObject reqObjects = new JSONObject();
                        JSONObject logParams = new JSONObject();
                        logParams.put("game_id", Constant.gameID);
                        logParams.put("device_id", Constant.deviceID);
                        logParams.put("type", "game");
                        reqObjects.put("method", "upload_sdk_logs");
                        reqObjects.put("params", logParams);

                        // Ping items come first and upload_sdk_logs comes last in the batch.
                        synchronized (mPingResultArray) {
                            for (int i = 0; i < mPingResultArray.length(); i++) {
                                paramObjects.put(mPingResultArray.get(i));
                            }
                        }
                        paramObjects.put(reqObjects);

                        params.put("batch", paramObjects.toString());

                        String res = XinydFileUtils.uploadFile(Constant.backupPlatformURL + "home_api/batch_request", consoleLog, params, "log_file");

                        XinydUtils.logE("uploadGameLogFile res: " + res);

                        // A non-JSON response throws and is reported as unknown_error. A missing
                        // error_code defaults to -1, which is treated as failure.
                        JSONObject jsonData = new JSONObject(res);
                        int error_code = jsonData.optInt("error_code", -1);
                        String error_msg = jsonData.optString("error_msg", "");
                        if (error_code != 0) {
                            if (listener != null) {
                                listener.onFailed(error_msg);
                            }
                        } else {   //success
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailed(XinydUtils.getMessage("unknown_error"));
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("File path not exists!");
                    }
                }
            }
        }).start();
    }

    /**
     * gameLogPath is a directory. Its files are merged into a single file under the app's external
     * Downloads directory, and that file is uploaded with the recorded ping items.
     */
    public static void uploadGameLogFile(final String playerId, final String gameLogPath, final XinydInterface.onUploadGameLogFileListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                XinydUtils.logE("uploadGameLogFile logPath: " + gameLogPath);

                // For gameID g1, deviceID d9 and playerId p7 the name is log_g1_d9_p7.log. An
                // empty playerId gives log_g1_d9.log.
                String logPathNew = Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/log_" + Constant.gameID + "_" + Constant.deviceID + (TextUtils.isEmpty(playerId) ? "" : "_" + playerId) + ".log";
                HashMap<String, String> params = new HashMap<>();

                JSONArray paramObjects = new JSONArray();

                File upFile = new File(gameLogPath);
                if (upFile.exists()) {
                    // listFiles returns null when the path is a plain file, so that case also ends
                    // as "folder is empty".
                    File[] files = upFile.listFiles();     //sub files under root path
                    if (files == null || files.length == 0) {
                        XinydUtils.logE("文件夹是空的!");
                        if (listener != null) {
                            listener.onFailed("文件夹是空的!");
                        }
                    } else {
                        // 按照文件修改时间先后顺序排列
                        Arrays.sort(files, new Comparator<File>() {
                            @Override
                            public int compare(File o1, File o2) {
                                // Files are sorted oldest first, so the newest content ends up at
                                // the end where trimming keeps it. Comparing the sign of the long
                                // difference avoids the overflow that casting it to int could
                                // cause.
                                long diff = o1.lastModified() - o2.lastModified();
                                if (diff > 0)
                                    return 1;
                                else if (diff == 0)
                                    return 0;
                                else
                                    return -1;
                            }

                            @Override
                            public boolean equals(@Nullable Object obj) {
                                return true;
                            }
                        });

                        String content = "";
                        // Subdirectories are skipped, not searched. Each file's content follows a
                        // line holding its name, and no separator is added after the content.
                        for (File file : files) {
                            if (!file.isDirectory()) {
                                content += file.getName() + "\n";

                                content += XinydFileUtils.readContentFromFile(file);
                            }
                        }
                        try {
                            // Trimming from the front drops the oldest files' content first,
                            // because of the sort order above.
                            if (content.length() > 1024 * 1024)
                                content = content.substring(content.length() - 1024 * 1024);    //keep the last 1MB

                            File contentFile = new File(logPathNew);
                            XinydFileUtils.writeContentToFile(contentFile, content, false);

                            JSONObject reqObjects = new JSONObject();
                            JSONObject logParams = new JSONObject();
                            logParams.put("game_id", Constant.gameID);
                            logParams.put("device_id", Constant.deviceID);
                            logParams.put("type", "game");
                            // player_id is sent even when playerId is empty or null.
                            logParams.put("player_id", playerId);
                            reqObjects.put("method", "upload_sdk_logs");
                            reqObjects.put("params", logParams);

                            synchronized (mPingResultArray) {
                                for (int i = 0; i < mPingResultArray.length(); i++) {
                                    paramObjects.put(mPingResultArray.get(i));
                                }
                            }
                            paramObjects.put(reqObjects);

                            params.put("batch", paramObjects.toString());

                            String res = XinydFileUtils.uploadFile(Constant.backupPlatformURL + "home_api/batch_request", contentFile, params, "log_file");

                            XinydUtils.logE("uploadGameLogFile res: " + res);

                            JSONObject jsonData = new JSONObject(res);
                            // This endpoint reply is read as a "response" array. If the array is
                            // missing, the next line throws and the result is unknown_error.
                            JSONArray responseArray = jsonData.optJSONArray("response");

                            // The last response matches upload_sdk_logs because that request was
                            // appended last, after the ping items.
                            String responseResult = responseArray.get(responseArray.length() - 1).toString();

                            JSONObject uploadResponse = new JSONObject(responseResult);
                            int error = uploadResponse.optInt("error", -1);
                            if (error == 0) {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            } else {
                                if (listener != null) {
                                    String error_description = uploadResponse.optString("error_description");
                                    listener.onFailed(error_description);
                                }
                            }
                        } catch (Exception e) {
                            // Every failure in reading, writing, uploading or parsing is reported
                            // with the same localized unknown_error message.
                            if (listener != null) {
                                listener.onFailed(XinydUtils.getMessage("unknown_error"));
                            }
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed("File path not exists!");
                    }
                }
            }
        }).start();
    }
}
