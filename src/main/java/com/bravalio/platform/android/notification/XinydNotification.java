package com.bravalio.platform.android.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydMid;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Shows pushed messages and reports what happens to them. A push's data carries its "title" and
 * "body" and the notice_id, push_id and frontend_params that its tap hands to the game.
 */
public class XinydNotification {
    /**
     * On Android 8 and up the channel is created on every push. Creating it again with the same id
     * keeps the user's settings for it.
     */
    private static final String CHANNEL_ID = "xinyd_push";

    /**
     * MainActivity switches pushes off while the game runs; a process the game has not started
     * (a push to a closed game) keeps them on.
     */
    private static boolean shouldPush = true;

    /**
     * false drops every later push, without showing or reporting it, until true is set again.
     */
    public static void shouldPushNotification(boolean isNeed) {
        shouldPush = isNeed;
    }

    /**
     * May run before Xinyd.init (no game or device id yet): the arrival report is then kept and
     * sent after login, when XinydConfig fills in the ids.
     */
    public static void pushNotification(Context context, Map<String, String> data) {
        String noticeId = data.get("notice_id");
        String pushId = data.get("push_id");
        String frontendParams = data.get("frontend_params");
        // The ids are read first so the log can name the dropped push. A dropped push sends
        // neither the shown event nor the arrival report.
        if (!shouldPush) {
            XinydUtils.logE("push not shown, notifications are switched off: " + noticeId);
            return;
        }
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        }

        // the launcher activity is singleTask: a running game gets the tap in onNewIntent
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("notice_id", noticeId);
        intent.putExtra("push_id", pushId);
        intent.putExtra("frontend_params", frontendParams);
        // One value serves as both the notification id and the request code. The cast keeps the
        // low 32 bits of the clock, so it may be negative. Each push gets its own PendingIntent,
        // so FLAG_UPDATE_CURRENT never rewrites an earlier notification's extras. Two pushes in
        // the same millisecond would share an id, and the second replaces the first.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String title = data.get("title");
        // An empty or absent title falls back to the app label. The body is shown as it comes.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(TextUtils.isEmpty(title) ? appName : title)
                .setContentText(data.get("body"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());

        // Status 1 marks the push as shown. The arrival report then runs on its own thread.
        sendNotificationToPubSub(pushId, noticeId, 1, frontendParams);
        report(context, noticeId, "receive");
    }

    /**
     * A null or empty noticeId (a start that no notification made) reports nothing.
     */
    public static void reportNotification(String noticeId, String action) {
        // Constant.activity is the context, so a call made before it is set reports nothing.
        report(Constant.activity, noticeId, action);
    }

    /**
     * status: 1 shown, 2 tapped.
     */
    public static void sendNotificationToPubSub(String pushId, String noticeId, int status, String frontendParams) {
        // Any failure is only printed and never reaches the caller. A null Constant.currentUser
        // also lands in the catch, and then nothing is sent.
        try {
            JSONObject json = new JSONObject();
            json.put("event_type", 2);
            json.put("device_id", Constant.deviceID);
            json.put("uid", Constant.currentUser.getUserID());
            json.put("os_type", "android");
            json.put("push_id", pushId);
            json.put("notice_id", noticeId);
            json.put("status", status);
            json.put("frontend_params", frontendParams);
            json.put("timestamp_mills", System.currentTimeMillis());
            json.put("player_id", Constant.currentPlayerID);
            BigDataTrack.sendDataToPubSub(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every notification this app shows, not only pushes.
     */
    public static void clearAllNotify() {
        NotificationManager manager = (NotificationManager) Constant.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * Sent at once (record_push_data) when the SDK knows its server and device; otherwise, or when
     * that fails, kept as a feedback row for the batch after login.
     */
    private static void report(final Context context, String noticeId, String action) {
        if (context == null || TextUtils.isEmpty(noticeId)) {
            return;
        }
        // The time is taken on the calling thread. A row stored later still carries the moment of
        // the event.
        final Map<String, String> params = new HashMap<>();
        params.put("notice_id", noticeId);
        params.put("action", action);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The request blocks, so it runs on its own thread and the caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(Constant.platformURL) && !TextUtils.isEmpty(Constant.deviceID)) {
                    try {
                        // A copy is sent, so params stays as built here for the fallback row.
                        String response = XinydNetwork.makeRequest(Constant.platformURL, new HashMap<>(params), XinydMid.RECORD_PUSH_DATA);
                        XinydUtils.logE("record_push_data: " + response);
                        // Only error_code 0 counts as sent. Any other code, a non-JSON answer or
                        // an exception falls through to storing the row.
                        if (new JSONObject(response).optInt("error_code", -1) == 0) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The stored body is {"payload": {notice_id, action, time, device_id,
                    // game_id}}. A null deviceID leaves out the device_id key, since put with null
                    // removes it.
                    JSONObject payload = new JSONObject(params);
                    payload.put("device_id", Constant.deviceID);
                    payload.put("game_id", String.valueOf(Constant.gameID));
                    String body = new JSONObject().put("payload", payload).toString();
                    // The row's time is when it was stored. The event's own time stays in the
                    // payload.
                    NotificationFeedbackDBManager.insertFeedback(context, new NotificationFeedback(XinydMid.RECORD_PUSH_DATA, body,
                            String.valueOf(System.currentTimeMillis())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
