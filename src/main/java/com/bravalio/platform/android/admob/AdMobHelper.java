/*
 * Loads and shows AdMob rewarded ads, keeping one AdMobRewardedAd wrapper per ad unit id in a
 * static map. loadGoogleRewardedAd builds a RewardedAd on the UI thread, stores its wrapper and
 * reports the load result to the caller's listener. showGoogleRewardedAd looks the wrapper up and
 * shows the ad only once it has loaded. Paid events add the earned micros to a total kept on disk
 * by AdMobValue, fire a Firebase ads_value event when that total reaches 100000, and send each
 * payment to Pub/Sub through BigDataTrack, as are open, close and reward events. Constant.activity
 * must be set before loading, showing or initAdMob.
 */
package com.bravalio.platform.android.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.ads.AudienceNetworkAds;
import com.google.ads.mediation.facebook.FacebookMediationAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdMobHelper {

    /**
     * Keyed by ad unit id; a newer load for the same unit replaces the older wrapper.
     */
    private static HashMap<String, AdMobRewardedAd> adMobRewardedAdHashMap = new HashMap<>();

    /**
     * Application中初始化
     */
    public static void initInApplication(Context context) {
        // Initializes Audience Network, which the Facebook mediation adapter below relies on, from
        // an Application context.
        AudienceNetworkAds.initialize(context);
    }

    public static void initAdMob(final String unityPlayerID) {
        // Runs on the UI thread. The completion callback only logs each adapter's status and
        // latency.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Initialize the Mobile Ads SDK.
                MobileAds.initialize(Constant.activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                        for (String adapterClass : statusMap.keySet()) {
                            AdapterStatus status = statusMap.get(adapterClass);
                            XinydUtils.logE(
                                    String.format(
                                            "Adapter name: %s, Description: %s, Latency: %d",
                                            adapterClass, status.getDescription(), status.getLatency()));
                        }
                    }
                });

                // Log the mediation adapter and SDK versions.
                FacebookMediationAdapter mediationAdapter = new FacebookMediationAdapter();
                VersionInfo adapterVersion = mediationAdapter.getVersionInfo();
                String adapterVersionStr =
                        String.format(
                                "%d.%d.%d.%d",
                                adapterVersion.getMajorVersion(),
                                adapterVersion.getMinorVersion(),
                                adapterVersion.getMicroVersion() / 100,
                                adapterVersion.getMicroVersion() % 100);
                VersionInfo sdkVersion = mediationAdapter.getSDKVersionInfo();
                String sdkVersionStr =
                        String.format(
                                "%d.%d.%d",
                                sdkVersion.getMajorVersion(),
                                sdkVersion.getMinorVersion(),
                                sdkVersion.getMicroVersion());

                XinydUtils.logE(String.format("Adapter version: %s", adapterVersionStr));
                XinydUtils.logE(String.format("SDK version: %s", sdkVersionStr));


            }
        });
    }

    public static void loadGoogleRewardedAd(final String adMobUnitId, final XinydInterface.onLoadRewardedVideoAdListener listener) {
        XinydUtils.logE("start loading adMobId: " + adMobUnitId);
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wrapper is stored after loadAd has started. A show call made before this
                // runnable runs finds no entry and reports unloaded.
                AdMobRewardedAd adMobRewardedAd = createAndLoadRewardedAd(adMobUnitId, listener);
                adMobRewardedAdHashMap.put(adMobUnitId, adMobRewardedAd);
            }
        });
    }

    private static AdMobRewardedAd createAndLoadRewardedAd(final String adMobUnitId, final XinydInterface.onLoadRewardedVideoAdListener listener) {
        // One wrapper per load request. The callbacks below close over it and update its status.
        final AdMobRewardedAd adMobRewardedAd = new AdMobRewardedAd();
        final RewardedAd rewardedAd = new RewardedAd(Constant.activity,
                adMobUnitId);
        rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                // Running total in micros, read from disk so it survives restarts.
                long adMobValue = AdMobValue.getDefault().getAdMobValue();
                long adMicrosValue = adValue.getValueMicros();
                long sum = adMobValue + adMicrosValue;
                // For example, a stored 60000 plus a payment of 50000 gives 110000, which logs
                // ads_value and stores 0. A stored 30000 plus 50000 gives 80000, which is stored
                // and carried forward.
                if (sum >= 100000) {
                    XinydUtils.logE("累计： " + sum + ", 开始打点！");
                    Analytic.logEvent("ads_value", new Bundle());
                    sum = 0;
                }else {
                    XinydUtils.logE("累计： " + sum + ", 无须打点！");
                }
                String adapterName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                // A null or empty class name is sent as "", so the adapter_name field is always a
                // string.
                if (TextUtils.isEmpty(adapterName)) {
                    adapterName = "";
                }
                // Sends this payment's own micros, not the running sum.
                sendEventToPubSub(adMicrosValue, adapterName, adValue.getCurrencyCode(), adMobUnitId);
                // Written after the report. The new total is kept even when the Pub/Sub send
                // failed, since that failure is swallowed.
                AdMobValue.getDefault().setAdMobValue(sum);

            }
        });

        adMobRewardedAd.setAdMobUnitId(adMobUnitId);
        adMobRewardedAd.setRewardedAd(rewardedAd);
        // Set before loadAd starts; otherwise the wrapper's default int of 0 would read as
        // SUCCESS.
        adMobRewardedAd.setRewardedAdLoadStatus(RewardedAdLoadStatus.LOADING);
        AdRequest adRequest = new AdRequest.Builder().build();

        rewardedAd.loadAd(adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // Ad failed to load.
                XinydUtils.logE("adMobUnitId: " + adMobUnitId + ", load failed" + " errorCode: " + errorCode);
                adMobRewardedAd.setRewardedAdLoadStatus(RewardedAdLoadStatus.FAIL);
                // Counts failures on this wrapper; nothing shown resets it.
                adMobRewardedAd.setLoadedFailedCount(adMobRewardedAd.getLoadedFailedCount() + 1);
                if (listener != null) {
                    listener.onRewardedVideoAdLoadedStatus(false, errorCode, adMobUnitId);
                }
            }

            @Override
            public void onRewardedAdLoaded() {
                // Ad successfully loaded.
                XinydUtils.logE("adMobUnitId: " + adMobUnitId + ", load success");
                adMobRewardedAd.setRewardedAdLoadStatus(RewardedAdLoadStatus.SUCCESS);
                if (listener != null) {
                    listener.onRewardedVideoAdLoadedStatus(true, 0, adMobUnitId);
                }
            }
        });

        return adMobRewardedAd;
    }


    /**
     * Reports onRewardedVideoAdUnLoaded when the unit was never loaded, has no RewardedAd, or has
     * not finished loading; otherwise it shows the ad on Constant.activity.
     */
    public static void showGoogleRewardedAd(final String adMobUnitId, final XinydInterface.onShowRewardedVideoAdListener listener) {
        AdMobRewardedAd adMobRewardedAd = adMobRewardedAdHashMap.get(adMobUnitId);
        if (adMobRewardedAd == null) {
            if (listener != null) {
                listener.onRewardedVideoAdUnLoaded();
            }
            return;
        }

        RewardedAd rewardedAd = adMobRewardedAd.getRewardedAd();
        if (rewardedAd == null) {
            if (listener != null) {
                listener.onRewardedVideoAdUnLoaded();
            }
            return;
        }

        if (rewardedAd.isLoaded()) {
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Each callback first sends its ad event (start, close or complete) to Pub/Sub
                    // and then informs the listener. A failed show only informs the listener.
                    sendAdEventToPubSub("start", adMobUnitId);
                    if (listener != null) {
                        listener.onRewardedVideoAdOpened();
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    sendAdEventToPubSub("close", adMobUnitId);
                    if (listener != null) {
                        listener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // Only this callback grants the reward; closing the ad without earning it
                    // calls just onRewardedVideoAdClosed.
                    sendAdEventToPubSub("complete", adMobUnitId);
                    if (listener != null) {
                        listener.onRewarded();
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    if (listener != null) {
                        listener.onRewardedVideoAdFailedToShow(errorCode);
                    }
                }
            };
            rewardedAd.show(Constant.activity, adCallback);
        } else {
            if (listener != null) {
                listener.onRewardedVideoAdUnLoaded();
            }
        }
    }

    private static void sendEventToPubSub(long adsValue, String adapterName, String currencyCode, String adUnit) {
        // Paid events go out under the event name "load".
        sendAdEventToPubSub("load", adsValue, adapterName, currencyCode, adUnit);
    }

    public static void sendAdEventToPubSub(String eventName, String adUnit) {
        // Lifecycle events carry no value, adapter or currency, so they send 0, "" and "".
        sendAdEventToPubSub(eventName, 0, "", "", adUnit);
    }

    /**
     * Builds one JSON record and sends it through BigDataTrack. Any exception while building or
     * sending ends the method without sending or logging.
     */
    private static void sendAdEventToPubSub(String eventName, long adsValue, String adapterName, String currencyCode, String adUnit) {
        try {
            JSONObject json = new JSONObject();
            json.put("event_type", 3);
            json.put("device_id", Constant.deviceID);
            json.put("uid", Constant.currentUser.getUserID());
            json.put("os_type", "android");
            // The micros are stored as a float, so 50000 becomes 50000.0.
            json.put("ads_value", Float.valueOf(adsValue));
            json.put("adapter_name", adapterName);
            json.put("currency_code", currencyCode);
            json.put("timestamp_mills", System.currentTimeMillis());
            json.put("ad_unit", adUnit);
            json.put("event_name", eventName);
            json.put("player_id", Constant.currentPlayerID);
            // 需要上传的数据
            BigDataTrack.sendDataToPubSub(json.toString());
        }catch (Exception e) {

        }

    }


    /**
     * Plain int codes stored in AdMobRewardedAd. As static final constants they are read as
     * AdMobHelper.RewardedAdLoadStatus.X without an instance.
     */
    public class RewardedAdLoadStatus {
        public final static int SUCCESS = 0;
        public final static int FAIL = 1;

        public final static int LOADING = 2;

    }


}
