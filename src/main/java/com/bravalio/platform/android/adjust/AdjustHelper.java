/*
 * Wraps the Adjust SDK. initAdjust starts it and forwards activity resume and pause, and the
 * tracking methods turn event names into Adjust events with user and device data attached. The
 * Adjust device id (adid) is cached in mAdjustID and reported to the platform server. Every public
 * method other than getAdjsutID's cache hit first probes for the SDK class with Class.forName;
 * when the SDK is absent, the call only logs "no adjust sdk", or does nothing in updateAdjustID.
 * updateDeviceAdjustID posts the id once the game package info has been fetched, and waits while
 * it is still being fetched.
 */
package com.bravalio.platform.android.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class AdjustHelper {
    /**
     * Created on the first purchaseTrack or eventTrack call and reused afterwards, so the gameID
     * at that first call fixes the table.
     */
    private static AdjustEventCode mAdjustEventCode;
    /**
     * Last non-empty adid seen. It also lets the attribution listener skip an id it has already
     * reported.
     */
    private static String mAdjustID;

    private static void log(String msg) {
        XinydUtils.logE("AdjustHelper: " + msg);
    }


    public static void initAdjust(Application application, String adjustAppToken, boolean isDebug) {
        try {
            Class.forName("com.adjust.sdk.Adjust");
            // A debug build reports to the sandbox environment with verbose logs; any other build
            // goes to production with logging suppressed.
            String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

            // The final argument is true exactly when the SUPRESS level is set below, which keeps
            // the two choices in step.
            AdjustConfig config = new AdjustConfig(application, adjustAppToken, environment, !isDebug);
            if (isDebug) {
                config.setLogLevel(LogLevel.VERBOSE);
            } else {
                config.setLogLevel(LogLevel.SUPRESS);
            }

            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                public void onAttributionChanged(AdjustAttribution attribution) {
                    String adjsutID = attribution.adid;
                    // An adid equal to the cached one is not posted again, so repeated attribution
                    // callbacks cost no extra requests.
                    if (!TextUtils.isEmpty(mAdjustID) && mAdjustID.equals(adjsutID)) {
                        return;
                    }

                    if (!TextUtils.isEmpty(adjsutID)) {
                        mAdjustID = adjsutID;
                        updateDeviceAdjustID(adjsutID);
                    }
                }
            });
            // The listener has to be on the config before this call, since the config is handed to
            // the SDK here.
            Adjust.onCreate(config);

            // Adjust needs onResume and onPause to measure sessions. Registering here covers every
            // activity without changing each one.
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Adjust.onResume();
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Adjust.onPause();
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });

        } catch (Exception e) {
            log("no adjust sdk");
        }
    }

    public static void uninstallTrack(Context context, String token) {
        try {
            Class.forName("com.adjust.sdk.Adjust");
            // Hands the push token to Adjust, which Adjust can use to tell when the app has been
            // uninstalled.
            Adjust.setPushToken(token, context);
        } catch (Exception e) {
            log("no adjust sdk");
        }
    }

    /**
     * Returns the cached adid when one is present; otherwise it asks the SDK and caches a
     * non-empty answer. An empty answer, or a missing SDK, is not cached, so a later call asks
     * again.
     */
    public static String getAdjsutID() {
        if (!TextUtils.isEmpty(mAdjustID)) {
            return mAdjustID;
        }
        String adjustID = "";
        try {
            Class.forName("com.adjust.sdk.Adjust");
            adjustID = Adjust.getAdid();
            if (!TextUtils.isEmpty(adjustID)) {
                mAdjustID = adjustID;
            }
        } catch (Exception e) {
            log("no adjust sdk");
        }
        return adjustID;
    }

    /**
     * Unlike the listener, this reads the current attribution directly and neither checks nor
     * updates mAdjustID, so it posts the id on every call. Any exception is swallowed without a
     * log.
     */
    public static void updateAdjustID() {
        try {
            Class.forName("com.adjust.sdk.Adjust");
            AdjustAttribution adjustAttribution = Adjust.getAttribution();
            String adjustID = adjustAttribution.adid;
            if (!TextUtils.isEmpty(adjustID)) {
                updateDeviceAdjustID(adjustID);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Three outcomes follow from the flags in XinydConfig. If package info is ready, the id is
     * posted at once on a new thread. If it is still loading, another thread waits and retries. If
     * neither flag is set, the id is dropped.
     */
    private static void updateDeviceAdjustID(final String adjustID) {
        if (XinydConfig.isGetGamePackageInfoFinished) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("adjust_id", adjustID);
                        // Sends only adjust_id under the update_device_info action. The response
                        // is just logged, and a failure is printed but not retried.
                        String response = XinydNetwork.makeRequest(Constant.platformURL, params, "update_device_info");
                        XinydUtils.logE("update_device_info" + " result: " + response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else if (XinydConfig.isGetGamePackageInfoing) {
            // Retry after a short wait, checking the package info state every 500 ms
            new Thread() {
                @Override
                public void run() {
                    // Polls every 500 ms and leaves the loop after 21 ticks (about 10.5 s) or once
                    // the package info is no longer loading, then calls this method again. That
                    // second call may send, wait again, or drop the id, depending on the flags at
                    // that moment.
                    int index = 0;
                    while (true) {
                        try {
                            // An interrupted sleep skips index++, so interruptions lengthen the
                            // wait rather than shorten it.
                            Thread.sleep(500);
                            index++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!XinydConfig.isGetGamePackageInfoing || index > 20) {
                            break;
                        }
                    }
                    updateDeviceAdjustID(adjustID);
                }
            }.start();
        }

    }


    public static void purchaseTrack(double price, String orderID) {
        // Skipped entirely when "adjust_purchase" is listed in Constant.adjustEventsNoTrackList.
        if (Constant.adjustEventsNoTrackList.contains("adjust_purchase")) {
            return;
        }
        try {
            Class.forName("com.adjust.sdk.Adjust");
            if (mAdjustEventCode == null) {
                mAdjustEventCode = new AdjustEventCode();
            }

            String eventCode = mAdjustEventCode.getCode("adjust_purchase");
            AdjustEvent event = new AdjustEvent(eventCode);

            // Revenue is always reported in USD, so price must already be in dollars, for example
            // 4.99 for a 4.99 USD pack.
            event.setRevenue(price, "USD");

            event.setOrderId(orderID);

            // callback_params is one JSON string holding order_sn plus uid and device_id when they
            // are known, for example {"order_sn":"A1","uid":"42"} when there is no device id.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_sn", orderID);
            if (Constant.currentUser != null && !TextUtils.isEmpty(Constant.currentUser.getUserID())) {
                jsonObject.put("uid", Constant.currentUser.getUserID());
            }
            if (!TextUtils.isEmpty(Constant.deviceID)) {
                jsonObject.put("device_id", Constant.deviceID);
            }
            if (jsonObject.length() != 0) {
                event.addCallbackParameter("callback_params", jsonObject.toString());
            }
            Adjust.trackEvent(event);

        } catch (Exception e) {
            log("no adjust sdk");
        }
    }

    /**
     * The first log line is written even for filtered events; the second only for events that pass
     * the no-track list.
     */
    public static void eventTrack(String event, JSONObject params) {
        XinydUtils.logE("adjust  ---> " + event);
        if (Constant.adjustEventsNoTrackList.contains(event)) {
            return;
        }
        XinydUtils.logE("adjust111 ---> " + event);
        try {
            Class.forName("com.adjust.sdk.Adjust");
            if (mAdjustEventCode == null) {
                mAdjustEventCode = new AdjustEventCode();
            }

            String eventCode = mAdjustEventCode.getCode(event);

            // An event with no token in the table is sent under its own name.
            if (TextUtils.isEmpty(eventCode)) {
                eventCode = event;
            }

            AdjustEvent adjustEvent = new AdjustEvent(eventCode);

            // Each top-level key of params becomes its own callback parameter. optString turns
            // non-string values into text, so 5 becomes "5".
            if (params != null && params.length() > 0) {
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    adjustEvent.addCallbackParameter(key, params.optString(key));
                }
            }

            // Same uid and device_id block as purchaseTrack but without order_sn, so
            // callback_params is left out when neither value is known.
            JSONObject jsonObject = new JSONObject();
            if (Constant.currentUser != null && !TextUtils.isEmpty(Constant.currentUser.getUserID())) {
                jsonObject.put("uid", Constant.currentUser.getUserID());
            }
            if (!TextUtils.isEmpty(Constant.deviceID)) {
                jsonObject.put("device_id", Constant.deviceID);
            }
            if (jsonObject.length() != 0) {
                adjustEvent.addCallbackParameter("callback_params", jsonObject.toString());
            }
            Adjust.trackEvent(adjustEvent);

        } catch (Exception e) {
            log("no adjust sdk");
        }
    }
}
