/*
 * Wraps one static FirebaseAnalytics instance, and initialize must run before setUserProperty,
 * logEvent or logLeveLEvent, because they use the stored instance. logEvent fills in a missing uid
 * and device_id on the caller's bundle, then drops any name listed in
 * Constant.firebaseEventsNoTrackList before sending. logLeveLEvent checks that list for level_up.
 * logPlatformEvent fetches server-defined events on a background thread and replays each one
 * through logEvent. updateAppInstanceId gets its own Firebase instance and posts the app instance
 * id and notification setting to the platform URL.
 */
package com.bravalio.platform.android.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.notification.NotificationUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Analytic {
    /**
     * Assigned only in initialize, so it is null until that call.
     */
    private static FirebaseAnalytics analytics;

    public static void initialize(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);

        // The device id is used as the analytics user id, so events are grouped by device rather
        // than by account.
        analytics.setUserId(Constant.deviceID);

    }

    public static void setUserProperty(String name, String value) {
        analytics.setUserProperty(name, value);
    }

    public static void logEvent(String analyticName, Bundle bundle) {
        // Each field is added only when absent or empty, so values the caller already set win, and
        // the passed bundle itself is modified.
        if (TextUtils.isEmpty(bundle.getString("uid"))) {
            bundle.putString("uid", Constant.currentUser.getUserID());
        }

        if (TextUtils.isEmpty(bundle.getString("device_id"))) {
            bundle.putString("device_id", Constant.deviceID);
        }

        XinydUtils.logE("logEvent ---> " + analyticName);

        // The block list is checked after the ids are filled in, so a suppressed event still has
        // its bundle changed but is never sent.
        if (Constant.firebaseEventsNoTrackList.contains(analyticName)) {
            return;
        }

        XinydUtils.logE("logEvent11111 ---> " + analyticName);

        analytics.logEvent(analyticName, bundle);
    }

    public static void logLeveLEvent(int level) {
        if (Constant.firebaseEventsNoTrackList.contains("level_up")) {
            return;
        }

        Bundle data = new Bundle();
        // Sent as a long under the key level, e.g. level 7 becomes level=7 in a level_up event.
        data.putLong("level", level);
        analytics.logEvent("level_up", data);
    }

    public static void logPlatformEvent() {
        // Without a user id there is nothing to query, so no thread is started.
        if (TextUtils.isEmpty(Constant.currentUser.getUserID())) {
            return;
        }

        // Network I/O runs on a new thread. Any request or parse exception ends the loop there,
        // and events already in the list stay logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> postMap = new HashMap<>();
                postMap.put("uid", Constant.currentUser.getUserID());
                try {
                    String result = XinydNetwork.makeRequest(Constant.platformURL, postMap, "get_backend_event");
                    XinydUtils.logE("get_backend_event: " + result);

                    JSONObject jRet = new JSONObject(result);
                    // A missing error_code defaults to -1, so only an explicit 0 goes on.
                    int error_code = jRet.optInt("error_code", -1);
                    if (error_code == 0) {
                        JSONArray jArray = jRet.getJSONArray("event_list");

                        if (jArray != null) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jEvent = jArray.getJSONObject(i);

                                String event_name = jEvent.optString("event_name", "");
                                String event_value = jEvent.optString("event_value", "");
                                // Entries lacking a name or value are skipped. event_value is
                                // itself a JSON string, parsed below into the event's parameters.
                                if (!TextUtils.isEmpty(event_name) && !TextUtils.isEmpty(event_value)) {
                                    JSONObject jValue = new JSONObject(event_value);

                                    Bundle bundle = new Bundle();

                                    Iterator<String> iterator = jValue.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        // Only the key value is sent as a double, with 0 if it is
                                        // not numeric, and every other key is sent as a string.
                                        // E.g. {"value":"4.99","sku":"gem"} gives value=4.99 and
                                        // sku="gem".
                                        if (key.equals("value")) {
                                            bundle.putDouble(key, jValue.optDouble(key, 0));
                                        } else {
                                            bundle.putString(key, jValue.optString(key, ""));
                                        }
                                    }

                                    // Going through logEvent adds uid and device_id and applies
                                    // the block list to server events too.
                                    Analytic.logEvent(event_name, bundle);
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void updateAppInstanceId() {
        try {
            // Throws ClassNotFoundException, caught below, when the Firebase analytics class is
            // not present.
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            FirebaseAnalytics.getInstance(Constant.activity).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        // The completion listener runs on the main thread, so the request is moved
                        // to a new thread. A failed task sends nothing.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                XinydUtils.logE("appInstanceId ----> " + task.getResult());

                                HashMap<String, String> postMap = new HashMap<>();
                                postMap.put("app_instance_id", task.getResult());
                                // The notification setting is sent as "1" or "0".
                                postMap.put("is_notification_enabled", NotificationUtils.isNotificationEnabled() ? "1" : "0");
                                String result = XinydNetwork.makeRequest(Constant.platformURL, postMap, "update_device_info");
                                XinydUtils.logE("update_device_info result: " + result);
                            }
                        }).start();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
