/*
 * Sets up the SDK's shared state in three stages, all held in static fields of Constant. initSDK
 * copies the launch arguments and the server addresses for the chosen platform ID into Constant,
 * reads a channel name and a stored device ID and attribute language, and starts each optional
 * analytics library that is on the classpath. getGamePackageInfomation needs initSDK to have run
 * first: it waits for an emulator check, gets a DNS address, sends a device profile to the
 * platform server and caches the returned package settings before starting the remaining
 * third-party libraries. afterLogin then settles stored orders with the server, replays unfinished
 * store purchases and uploads stored notification feedback, with two static flags reporting the
 * progress of the package-info fetch.
 */
package com.bravalio.platform.android.config;

import android.app.Activity;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.adjust.AdjustHelper;
import com.bravalio.platform.android.admob.AdMobHelper;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorChecker;
import com.bravalio.platform.android.firebase.Analytic;
import com.bravalio.platform.android.firebase.RemoteConfig;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.onestore.OnestoreUtils;
import com.bravalio.platform.android.pay.XinydPay;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinydConfig {
    /**
     * Main platform server base address for each platform ID passed to initSDK. SparseArray.get
     * returns null for an ID that is not listed, and IDs 1000 to 1002 map to empty strings.
     */
    public static final SparseArray<String> platformURLs = new SparseArray<>();
    static {
        platformURLs.put(1, "https://main-a.example/");
        platformURLs.put(2, "https://test-a.example/");
        platformURLs.put(3, "https://main-b.example/");
        platformURLs.put(4, "https://test-b.example/");
        platformURLs.put(5, "https://main-c.example/");
        platformURLs.put(6, "https://test-c.example/");
        platformURLs.put(7, "https://main-d.example/");
        platformURLs.put(8, "https://test-d.example/");
        platformURLs.put(9, "https://main-e.example/");
        platformURLs.put(10, "http://test-e.example/");
        platformURLs.put(11, "https://main-f.example/");
        platformURLs.put(12, "https://test-f.example/");
        platformURLs.put(13, "https://main-g.example/");
        platformURLs.put(14, "https://test-g.example/");
        platformURLs.put(15, "https://main-h.example/");
        platformURLs.put(16, "http://test-h.example/");
        platformURLs.put(17, "http://192.168.0.136:80/");
        platformURLs.put(18, "https://main-i.example/");
        platformURLs.put(19, "https://test-i.example/");
        platformURLs.put(1000, "");
        platformURLs.put(1001, "");
        platformURLs.put(1002, "");
    }

    /**
     * Fallback server address for each platform ID, with the same keys as platformURLs. Several
     * IDs share one fallback address, and initSDK copies the entry into
     * Constant.backupPlatformURL.
     */
    public static final SparseArray<String> backupPlatformURLs = new SparseArray<>();
    static {
        backupPlatformURLs.put(1, "https://main-b.example/");
        backupPlatformURLs.put(2, "https://test-d.example/");
        backupPlatformURLs.put(3, "https://main-d.example/");
        backupPlatformURLs.put(4, "https://test-d.example/");
        backupPlatformURLs.put(5, "https://main-b.example/");
        backupPlatformURLs.put(6, "https://test-d.example/");
        backupPlatformURLs.put(7, "https://main-b.example/");
        backupPlatformURLs.put(8, "https://test-d.example/");
        backupPlatformURLs.put(9, "https://main-b.example/");
        backupPlatformURLs.put(10, "https://test-d.example/");
        backupPlatformURLs.put(11, "https://main-b.example/");
        backupPlatformURLs.put(12, "https://test-d.example/");
        backupPlatformURLs.put(13, "https://main-b.example/");
        backupPlatformURLs.put(14, "https://test-d.example/");
        backupPlatformURLs.put(15, "https://main-b.example/");
        backupPlatformURLs.put(16, "https://test-d.example/");
        backupPlatformURLs.put(17, "http://192.168.1.140/");
        backupPlatformURLs.put(18, "https://main-d.example/");
        backupPlatformURLs.put(19, "https://main-d.example/");
        backupPlatformURLs.put(1000, "");
        backupPlatformURLs.put(1001, "");
        backupPlatformURLs.put(1002, "");
    }

    /**
     * Holds only three platform IDs, so any other ID leaves Constant.rootPlatformURL null. Unlike
     * the other tables, initSDK reads this one without the system-property override.
     */
    public static final SparseArray<String> rootPlatformURLS = new SparseArray<>();
    static {
        rootPlatformURLS.put(1, "https://origin-a.example/");
        rootPlatformURLS.put(9, "https://origin-e.example/");
        rootPlatformURLS.put(10, "http://test-e.example/");
    }

    /**
     * Payment server address for each platform ID. ID 16 maps to an empty string, while IDs 1000
     * to 1002, which have empty main addresses, have a non-empty payment address here.
     */
    public static final SparseArray<String> payPlatformURLs = new SparseArray<>();
    static {
        payPlatformURLs.put(1, "https://pay-a.example/");
        payPlatformURLs.put(2, "https://pay-a.example/");
        payPlatformURLs.put(3, "https://pay-b.example/");
        payPlatformURLs.put(4, "https://pay-b.example/");
        payPlatformURLs.put(5, "https://pay-c.example/");
        payPlatformURLs.put(6, "https://pay-c.example/");
        payPlatformURLs.put(7, "https://pay-d.example/");
        payPlatformURLs.put(8, "https://pay-d.example/");
        payPlatformURLs.put(9, "https://pay-e.example/");
        payPlatformURLs.put(10, "https://pay-e.example/");
        payPlatformURLs.put(11, "https://pay-f.example/");
        payPlatformURLs.put(12, "https://pay-f.example/");
        payPlatformURLs.put(13, "https://pay-g.example/");
        payPlatformURLs.put(14, "https://pay-g.example/");
        payPlatformURLs.put(15, "https://pay-h.example/");
        payPlatformURLs.put(16, "");
        payPlatformURLs.put(17, "http://192.168.1.140/");
        payPlatformURLs.put(18, "https://pay-i.example/");
        payPlatformURLs.put(19, "https://pay-i.example/");
        payPlatformURLs.put(1000, "https://pay-b.example/");
        payPlatformURLs.put(1001, "https://pay-b.example/");
        payPlatformURLs.put(1002, "https://pay-b.example/");
    }

    /**
     * Becomes true only after a successful package-info response has been fully applied and
     * third-party setup has run, and is reset to false on every failure path of the fetch.
     */
    public static boolean isGetGamePackageInfoFinished = false;
    /**
     * Set to true when a fetch starts and to false when it ends, whether it succeeds or fails; its
     * initial value is also true, before any fetch has begun.
     */
    public static boolean isGetGamePackageInfoing = true;

    /**
     * 初始化一些必要的配置信息
     */
    public static void initSDK(Activity activity, int gameId, String language, int platformId, String clientID, String clientSecret, boolean isDebugMode,
                               String displayMode, String packageName, String resPackageName) {
        // Constant.activity is stored first because getGamePackageInfomation treats a null
        // activity as "initSDK has not run", and the rest of this class uses it as its Android
        // context.
        Constant.activity = activity;
        Constant.gameID = gameId;
        Constant.language = language;
        // When the system property "xinyd.server.url" is set, that one address replaces the main,
        // backup and payment addresses alike. When it is not set and platformId is absent from a
        // table, the default passed to getProperty is null, so the field becomes null. For
        // example, platformId 3 with no property takes key 3 from platformURLs, backupPlatformURLs
        // and payPlatformURLs, and a null root address.
        Constant.platformURL = System.getProperty("xinyd.server.url", platformURLs.get(platformId));
        Constant.backupPlatformURL = System.getProperty("xinyd.server.url", backupPlatformURLs.get(platformId));
        Constant.rootPlatformURL = rootPlatformURLS.get(platformId);
        Constant.payPlatformURL = System.getProperty("xinyd.server.url", payPlatformURLs.get(platformId));
        Constant.clientID = clientID;
        Constant.clientSecret = clientSecret;
        Constant.isDebugMode = isDebugMode;
        Constant.mode = displayMode;
        Constant.packageName = packageName;
        Constant.resPackageName = resPackageName;

        XinydUtils.logE("gameID: " + gameId + ", language: " + language + ", platformID: " + platformId);
        XinydUtils.logE("clientID: " + clientID + ", debugMode: " + isDebugMode);
        XinydUtils.logE("displayMode: " + displayMode + ", packageName: " + packageName + ", resPackageName: " + resPackageName);

        // Only the first line of the channel.txt asset is used. A missing asset is logged and
        // leaves Constant.channel unchanged; an empty file makes readLine return null, so the
        // channel becomes null.
        AssetManager assetManager = activity.getAssets();
        try {
            BufferedReader in =new BufferedReader(new InputStreamReader(assetManager.open("channel.txt")));
            Constant.channel = in.readLine();
            in.close();
        } catch (Exception e) {
            XinydUtils.logE("channel.txt is not found");
        }

        // Class.forName throws ClassNotFoundException when the library is not packaged. The catch
        // turns that into a log line, so the library call is skipped instead of stopping the rest
        // of initSDK.
        try {
            Class.forName("com.appsflyer.AppsFlyerLib");
            AppsFlyerLib.getInstance().start(activity);
        } catch (Exception e) {
            XinydUtils.logE("no appsflyer sdk");
        }

        try {
            Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            Analytic.initialize(activity);
        } catch (Exception e) {
            XinydUtils.logE("no firebase Analytic sdk");
        }

        // The device ID is looked up in the app's internal files directory first, then in a
        // "device" folder under downloads/<packageName> on external storage. When
        // getExternalStoragePath returns null, deviceDir is null and only internal storage is
        // tried.
        String internalStorage = activity.getFilesDir().getAbsolutePath();
        String externalStorage = XinydFileUtils.getExternalStoragePath(false);
        String deviceDir = externalStorage == null ? null : externalStorage + "/downloads/" + Constant.packageName + "/device";

        String deviceID = XinydDeviceID.getDeviceIDFromFile(internalStorage);
        if (!TextUtils.isEmpty(deviceID)) {
            Constant.deviceID = deviceID;
        } else {
            if (deviceDir != null) {
                deviceID = XinydDeviceID.getDeviceIDFromFile(deviceDir);
            }
            if (!TextUtils.isEmpty(deviceID)) {
                Constant.deviceID = deviceID;
            } else {
                // No stored ID was found in either place, so this counts as a first install;
                // getGamePackageInfomation later reports that as sdk_flag "IFTFT".
                // Constant.deviceID is not assigned on this path.
                Constant.isFirstInstall = true;
                XinydDeviceID.setDeviceID("");
            }
        }

        // The attribute language uses the same internal-then-external fallback as the device ID.
        // When neither location has a value it only stores an empty value and does not touch
        // isFirstInstall.
        String attributeLanguage = XinydAttributeLanguage.getAttributeLanguageFromFile(internalStorage);
        if (!TextUtils.isEmpty(attributeLanguage)) {
            Constant.attributeLang = attributeLanguage;
        } else {
            if (deviceDir != null) {
                attributeLanguage = XinydAttributeLanguage.getAttributeLanguageFromFile(deviceDir);
            }
            if (!TextUtils.isEmpty(attributeLanguage)) {
                Constant.attributeLang = attributeLanguage;
            } else {
                XinydAttributeLanguage.setAttributeLanguage("");
            }
        }

        // Remote Config starts last, and a missing library is ignored without any log line.
        try {
            Class.forName("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
            RemoteConfig.init();
        } catch (Exception e) {
        }
    }

    /**
     * 获取远程配置的游戏信息并缓存到Constant, 如:fbAppID,GoogleSku
     */
    public static void getGamePackageInfomation(final XinydInterface.onGetGamePackageInfoListener listener) {
        // Returns without calling the listener, so a caller that waits on onSuccessed or onFailed
        // gets no callback when initSDK has not run yet.
        if (Constant.activity == null) {
            XinydUtils.logE("SDK 初始化未完成，请先调用Xinyd.init()");
            return;
        }

        // Set before any asynchronous work starts. Each exit path inside the DNS callback clears
        // it again.
        isGetGamePackageInfoing = true;
        // Control passes from the emulator check's callback to a new thread, then to getGoogleDNS,
        // and from its onSuccessed to the blocking server request. The listener is called directly
        // from inside onSuccessed and is not posted to the UI thread, and the CPU string from the
        // check is sent as cpu_type.
        new EmulatorChecker().checkEmulator(new EmulatorChecker.CheckResult() {
            @Override
            public void onReceive(final String cpu) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        XinydNetwork.getGoogleDNS(new XinydInterface.onGetGoogleDNSListener() {
                            @Override
                            public void onSuccessed(String dnsString) {
                                Constant.dnsURL = "http://" + dnsString + "/";

                                Map<String, String> parames = new HashMap<>();
                                parames.put("package_name", Constant.packageName);
                                parames.put("channel", Constant.channel);
                                // "IFTFT" is sent only when initSDK found no stored device ID in
                                // either location; otherwise the flag is "AIMT".
                                parames.put("sdk_flag", Constant.isFirstInstall ? "IFTFT" : "AIMT");
                                parames.put("os_type", "android");
                                parames.put("os_version", Build.VERSION.RELEASE);

                                //上报subDeviceId和adjustId
                                String subDeviceId = Settings.Secure.getString(Constant.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                                parames.put("sub_device_id", subDeviceId);
                                parames.put("adjust_id", AdjustHelper.getAdjsutID());

                                // appsflyer_id is always sent: it holds an empty string when the
                                // library is missing or returns an empty UID.
                                try {
                                    Class.forName("com.appsflyer.AppsFlyerLib");
                                    String appsflyerID = AppsFlyerLib.getInstance().getAppsFlyerUID(Constant.activity);
                                    parames.put("appsflyer_id", TextUtils.isEmpty(appsflyerID) ? "" : appsflyerID);
                                } catch (Exception e) {
                                    XinydUtils.logE("no appsflyer sdk");
                                    parames.put("appsflyer_id", "");
                                }

                                String aaId = "";
                                // getAdvertisingIdInfo blocks and must not run on the main thread,
                                // which is why it sits inside the worker thread. A null result or
                                // any exception both send the same fallback text instead of an ID.
                                try {
                                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(Constant.activity.getApplicationContext());
                                    aaId = info == null ? "googleplay_services_not_available or IllegalStateException" : info.getId();
                                } catch (Exception e) {
                                    aaId = "googleplay_services_not_available or IllegalStateException";
                                }
                                parames.put("advertising_id", aaId);
                                parames.put("device_type", Build.BRAND + ":" + Build.MODEL);
                                parames.put("system_lang", Locale.getDefault().toString());
                                // The resolution is sent as shorter side by longer side, so device
                                // orientation does not change it. A 2400 by 1080 landscape display
                                // gives "1080*2400" here, and so does the same display in
                                // portrait.
                                int screenWidth = Constant.activity.getWindowManager().getDefaultDisplay().getWidth();
                                int screenHeight = Constant.activity.getWindowManager().getDefaultDisplay().getHeight();
                                parames.put("device_resolution", Math.min(screenWidth, screenHeight) + "*" + Math.max(screenWidth, screenHeight));
                                parames.put("cpu_type", cpu);
                                String responseString = "";
                                try {
                                    // A response that is not valid JSON fails at the JSONObject
                                    // constructor and goes to the JSONException branch; network or
                                    // other errors go to the general Exception branch.
                                    responseString = XinydNetwork.makeRequest(Constant.platformURL, parames, "get_game_package_info", true);
                                    XinydUtils.logE("get game package info received");
                                    JSONObject responseObject = new JSONObject(responseString);
                                    // A response with no error_code counts as -1 and is treated as
                                    // a failure: the server's error_msg is shown as a toast, both
                                    // flags are cleared and onFailed is called.
                                    int errorCode = responseObject.optInt("error_code", -1);
                                    String errorMsg = responseObject.optString("error_msg");

                                    if (errorCode != 0) {
                                        XinydToastUtil.showMessage(Constant.activity, errorMsg);
                                        isGetGamePackageInfoFinished = false;
                                        isGetGamePackageInfoing = false;
                                        if (listener != null) {
                                            listener.onFailed();
                                        }
                                        return;
                                    }
                                    // The device ID and attribute language are stored only when
                                    // non-empty, so an empty server value never overwrites a saved
                                    // one.
                                    String deviceID = responseObject.optString("device_id", "");
                                    if (!TextUtils.isEmpty(deviceID)) {
                                        XinydDeviceID.setDeviceID(deviceID);
                                    }

                                    String attributeLang = responseObject.optString("attribute_lang", "");
                                    if (!TextUtils.isEmpty(attributeLang)) {
                                        XinydAttributeLanguage.setAttributeLanguage(attributeLang);
                                    }

                                    // Both install flags default to false when the server omits
                                    // them.
                                    Constant.isNewInstall = responseObject.optBoolean("is_new_install", false);
                                    Constant.isReturnInstall = responseObject.optBoolean("is_return_install", false);

                                    // The no-track lists are filled before package_info is read.
                                    // checkOrders later checks fbEventsNoTrackList before it logs
                                    // Facebook purchases.
                                    handleEventsNoTrackData(responseObject.optJSONObject("events_not_track"));

                                    // getJSONObject throws when package_info is missing, which
                                    // sends control to the JSONException branch. The optString
                                    // reads below return empty strings for absent keys.
                                    JSONObject infoObject = responseObject.getJSONObject("package_info");
                                    Constant.fbAppID = infoObject.optString("fbAppId");
                                    Constant.gameDomain = "https://" + infoObject.optString("game_domain") + "/";
                                    Constant.base64EncodedPublicKey = infoObject.optString("base64EncodedPublicKey");
                                    Constant.googlePaymentID = infoObject.optString("payment_id");
                                    Constant.googlePaymentCurrency = infoObject.optString("currency_name");
                                    Constant.googleSKU = infoObject.optString("third_product_id");
                                    // True only when the field reads as "1" (optString also turns
                                    // a JSON number 1 into "1"). Any other value, or a missing
                                    // key, gives false.
                                    Constant.isNeedFbPurchaseAmountTracking = infoObject.optString("isNeedFbPurchaseAmountTracking", "").equals("1");
                                    Constant.miroendURL = infoObject.optString("micro_end_url", "");
                                    Constant.microendSubVersion = infoObject.optString("sub_version_id", "");
                                    Constant.lineChannelID = infoObject.optString("line_channel_id", "");
                                    Constant.twitterAppKey = infoObject.optString("twitter_app_key", "");
                                    Constant.twitterAppSecret = infoObject.optString("twitter_app_secret", "");
                                    Constant.oneStoreAppId = infoObject.optString("onestoreAppId", "");
                                    Constant.oneStoreBase64PublicKey = infoObject.optString("onestore_base64publickey", "");

                                    // AdMob is initialized only when the server supplies an app
                                    // ID.
                                    String admodid = infoObject.optString("ad_mob_app_id", "");
                                    if (!TextUtils.isEmpty(admodid)) {
                                        AdMobHelper.initAdMob(admodid);
                                    }

                                    // When pubsub_info is absent, the BigDataTrack settings keep
                                    // whatever values they already had.
                                    JSONObject pubsubInfo = infoObject.optJSONObject("pubsub_info");
                                    if (pubsubInfo != null) {
                                        BigDataTrack.projectId = pubsubInfo.optString("project_id", "");
                                        BigDataTrack.topic = pubsubInfo.optString("topic", "");
                                        BigDataTrack.accessToken = pubsubInfo.optString("access_token", "");
                                    }

                                    String targetAddress = infoObject.optString("");
                                    String keyword = infoObject.optString("game_api_keyword");
                                    if (!TextUtils.isEmpty(targetAddress)) {
                                        XinydNetwork.testTargetAddressAvailable(targetAddress, keyword);
                                    }
                                    // Runs after the package fields are cached, because the
                                    // Facebook setup in initThirdParty needs the fbAppID set
                                    // above. It also runs before the success flags are set and
                                    // before onSuccessed is called.
                                    initThirdParty();

                                    isGetGamePackageInfoFinished  = true;
                                    isGetGamePackageInfoing = false;
                                    if (listener != null) {
                                        listener.onSuccessed();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    if (!XinydNetwork.isPinging) {
                                        XinydNetwork.testPlatformURLAvailable("200", responseString);
                                    }
                                    XinydUtils.logE("get game package info JSONException: " + e.getMessage());
                                    isGetGamePackageInfoFinished = false;
                                    isGetGamePackageInfoing = false;
                                    if (listener != null) {
                                        listener.onFailed();
                                    }
                                } catch (Exception e) {
                                    // Covers request failures and any other exception; the
                                    // availability test gets "-999" and the exception message
                                    // instead of a response body.
                                    e.printStackTrace();
                                    XinydUtils.logE("get game package info IOException: " + e.getMessage());
                                    if (!XinydNetwork.isPinging) {
                                        XinydNetwork.testPlatformURLAvailable("-999", e.getMessage());
                                    }
                                    isGetGamePackageInfoFinished = false;
                                    isGetGamePackageInfoing = false;
                                    if (listener != null) {
                                        listener.onFailed();
                                    }
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    //初始化依赖3方的库
    private static void initThirdParty() {
        //上传日志
        SDKLog.uploadLog();

        //合并旧的表
        UserDBManager.mergeOldTable(Constant.activity);

        //初始化Facebook并获取延迟深度链接
        try {
            // Facebook is set up only when its app-links class is on the classpath. Auto-init is
            // enabled before fullyInitialize, and the deferred link is fetched with the fbAppID
            // cached from package info. The completion handler only logs the target URI or its
            // absence.
            Class.forName("com.facebook.applinks.AppLinkData");
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
            AppLinkData.fetchDeferredAppLinkData(Constant.activity, Constant.fbAppID, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null) {
                        Uri targetUri = appLinkData.getTargetUri();
                        if (targetUri == null) {
                            XinydUtils.logE("appLinkData ----> target uri is null");
                        } else {
                            XinydUtils.logE("appLinkData ----> deferred link data uri ----> " + targetUri.toString());
                        }
                    } else {
                        XinydUtils.logE("appLinkData ----> link data is null");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //更新appInstanceId
        Analytic.updateAppInstanceId();
    }

    /**
     * Expects a completed package-info fetch, since the currency query uses the cached googleSKU.
     * checkOrders runs before compensateForOrders so that orders the server reports as paid are
     * removed from the Google order table before unfinished ones are paid again. checkOrders and
     * compensateForOrders run on the calling thread, so the order-status request blocks the
     * caller.
     */
    public static void afterLogin(String shortUid) {
        XinydPay.initXinydPay(shortUid);

        //向google询问交易货币
        XinydGooglePay.queryGooglePriceCurrencyCode(Constant.googleSKU);

        //检查所有未完成订单（服务器）
        checkOrders();

        //补偿丢单:query 订单检查订单状态
        compensateForOrders();

        //发送所有未发送的local的推送状态统计
        sendNotificationStatistics();

        //记录平台事件
        Analytic.logPlatformEvent();

        //更新adjust ID
        AdjustHelper.updateAdjustID();

        //上报token
        MyFirebaseMessagingService.reportTokenInFile();
    }

    /**
     * Constant.currentUser must be set before this call, because getUserID is called outside the
     * try and a null user throws there. player_id is sent only when roleId is non-empty. The
     * request runs on the calling thread, and its reply is ignored; errors are only printed.
     */
    public static void selectServer(int serverId, String roleId) {
        Map<String, String> params = new HashMap<>();
        params.put("server_internal_id", String.valueOf(serverId));
        params.put("uid", Constant.currentUser.getUserID());
        if (!TextUtils.isEmpty(roleId)) {
            params.put("player_id", roleId);
        }
        try {
            XinydNetwork.makeRequest(Constant.platformURL, params, "update_played_server");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 向服务器查询本地保存订单的状态：已支付的订单上报后删除，超过一天未支付的订单直接删除
     */
    private static void checkOrders() {
        // Order numbers from the third-party table and the Google table are merged into one JSON
        // array, so a number stored in both tables appears twice. When both tables are empty, the
        // method returns without a request.
        XinydUtils.logE("check order start");
        try {
            JSONArray jsonArray = new JSONArray();
            List<String> orderList = ThirdPartyOrderDBManager.getAllOrders();
            for (String orderSn : orderList) {
                jsonArray.put(orderSn);
            }

            List<GoogleOrder> googleOrders = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
            for (GoogleOrder order : googleOrders) {
                jsonArray.put(order.getOrderSn());
            }

            if (jsonArray.length() == 0) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("order_list", jsonArray.toString());
            String responseString = XinydNetwork.makeRequest(Constant.platformURL, params, "check_order_status");
            XinydUtils.logE("check_order_status: " + responseString);
            JSONObject responseObject = new JSONObject(responseString);
            // A reply without order_check_res throws, and the outer catch ends the whole check, so
            // no orders are deleted.
            JSONArray orderListResult = responseObject.getJSONArray("order_check_res");
            for (int i = 0; i < orderListResult.length(); i++) {
                JSONObject object = orderListResult.getJSONObject(i);
                String orderSn = object.optString("order_sn");
                int getPayment = object.optInt("get_payment", -1);
                // get_payment of 1 marks the order as paid. Its server-side amount is reported to
                // each tracker, and then the order is removed from both tables.
                if (getPayment == 1) {
                    String payAmount = object.optString("pay_amount");
                    //AF上报服务器返回的支付金额
                    try {
                        Class.forName("com.appsflyer.AppsFlyerLib");
                        // purchaseTracking runs before the tier checks, so a payAmount that
                        // parseDouble rejects still reports the purchase but skips both tier
                        // events.
                        XinydAFTracking.purchaseTracking(payAmount, orderSn);
                        HashMap<String, Object> afMap = new HashMap<>();
                        // Tiers stack: 9.99 sends both af_purchase_small and af_purchase_plus,
                        // 4.99 sends only the small event, and 4.98 sends neither. The same map is
                        // reused, so by the time the plus event is sent its af_param_2 is "plus".
                        if (Double.parseDouble(payAmount) >= 4.99) {
                            afMap.put("af_param_2", "small");
                            XinydAFTracking.tracking("af_purchase_small", afMap);
                        }
                        if (Double.parseDouble(payAmount) >= 9.99) {
                            afMap.put("af_param_2", "plus");
                            XinydAFTracking.tracking("af_purchase_plus", afMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //Firebase上报服务器返回的支付金额
                    try {
                        Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
                        Bundle bundle = new Bundle();
                        // The currency is fixed to "USD" whatever the order's store currency was.
                        bundle.putString("currency", "USD");
                        bundle.putDouble("value", Double.valueOf(payAmount));
                        bundle.putString("order_sn", orderSn);
                        Analytic.logEvent("purchase", bundle);
                        Analytic.logEvent("purchase_90days", bundle);
                        // Uses the same stacking thresholds as the AppsFlyer block, but these tier
                        // events carry an empty Bundle with no amount.
                        if (Double.parseDouble(payAmount) >= 4.99) {
                            Analytic.logEvent("purchase_small", new Bundle());
                        }
                        if (Double.parseDouble(payAmount) >= 9.99) {
                            Analytic.logEvent("purchase_plus", new Bundle());
                        }
                    } catch (Exception e) {
                    }
                    //adjustPurchaseTrack
                    AdjustHelper.purchaseTrack(Double.valueOf(payAmount), orderSn);
                    //facebook补单
                    try {
                        Class.forName("com.facebook.appevents.AppEventsLogger");
                        // The Facebook purchase is skipped when "fb_purchase" is in the server's
                        // no-track list. Without isNeedFbPurchaseAmountTracking, the event is
                        // still logged, but with an amount of 0.
                        if (!Constant.fbEventsNoTrackList.contains("fb_purchase")) {
                            final BigDecimal purchaseAmount = BigDecimal.valueOf(Constant.isNeedFbPurchaseAmountTracking ? Double.valueOf(payAmount) : 0.0d);
                            // The logger is created on the UI thread, and logPurchase then runs on
                            // its own new thread.
                            Constant.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final AppEventsLogger fbAppEventsLogger = AppEventsLogger.newLogger(Constant.activity);
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            fbAppEventsLogger.logPurchase(purchaseAmount, Currency.getInstance(Locale.US));
                                        }
                                    }.start();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both tables are cleared for this order number, because the merged list does
                    // not record which table it came from.
                    ThirdPartyOrderDBManager.deleteOrder(orderSn);
                    GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
                } else {
                    // create_time is read as seconds; a missing value becomes 0, which makes the
                    // order look very old, so it is deleted. For example, an unpaid order created
                    // 90000 seconds ago is past 86400 and is deleted, while one created 3600
                    // seconds ago is kept for the next login.
                    long createTime = Long.parseLong(object.optString("create_time", "0"));
                    if ((System.currentTimeMillis() / 1000 - createTime) >= 24 * 60 * 60) {
                        ThirdPartyOrderDBManager.deleteOrder(orderSn);
                        GoogleOrderDBManager.deleteGoogleOrder(Constant.activity, orderSn);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 丢单补偿
     *
     * 对状态未完成（0~2）的Google订单重新发起支付，并补偿OneStore订单
     */
    private static void compensateForOrders() {
        try {
            // The Play services classes are probed first. When they are absent, the Google replay
            // is skipped, but OneStore compensation below still runs because it sits outside the
            // try.
            Class.forName("com.google.android.gms.common.GooglePlayServicesUtil");
            Class.forName("com.google.android.gms.common.ConnectionResult");

            final List<GoogleOrder> googleOrders = GoogleOrderDBManager.getAllGoogleOrders(Constant.activity);
            for (GoogleOrder googleOrder : googleOrders) {
                XinydUtils.logE("googleOrder: " + googleOrder.toString());
                // Only statuses 0, 1 and 2 are paid again; 3 and above, and negative values, are
                // left alone.
                if (googleOrder.getOrderStatus() >= 0 && googleOrder.getOrderStatus() < 3) {
                    boolean isSubs = false;
                    try {
                        // An order counts as a subscription when extra is the literal "subs" or a
                        // JSON object whose item_type is "subs". The literal check short-circuits
                        // before parsing, and any other non-JSON extra throws, is printed and
                        // leaves isSubs false.
                        isSubs = !TextUtils.isEmpty(googleOrder.getExtra())
                                && (googleOrder.getExtra().equals("subs") || new JSONObject(googleOrder.getExtra()).optString("item_type", "").equals("subs"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    XinydGooglePay.pay(Constant.activity, googleOrder.getSku(), googleOrder.getOrderSn(), isSubs, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OnestoreUtils.compensateOneStoreOrders();
    }

    private static void sendNotificationStatistics() {
        try {
            // Each stored feedback row becomes one object with its type and body, and all rows are
            // sent together as a single "batch" parameter.
            final JSONArray jsonArray = new JSONArray();
            ArrayList<NotificationFeedback> list = NotificationFeedbackDBManager.selectAllFeedback(Constant.activity);
            // With no stored feedback, nothing is sent and no thread is started.
            if (list.size() == 0) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                NotificationFeedback feedback = list.get(i);
                JSONObject object = new JSONObject();
                object.put("type", feedback.getType());
                String body = feedback.getBody();
                try {
                    boolean needRePut = false;
                    // An empty device_id and a game_id of "-1" are replaced with the current
                    // values. Missing keys get defaults that match neither test, so they are left
                    // as they are. A body that is not JSON, or has no payload object, throws here
                    // and is sent unchanged.
                    JSONObject bodyObject = new JSONObject(body);
                    JSONObject payloadJSON = bodyObject.optJSONObject("payload");
                    String deviceId = payloadJSON.optString("device_id", "no device id");
                    String gameId = payloadJSON.optString("game_id", "no game id");

                    if ("".equals(deviceId)) {
                        payloadJSON.put("device_id", Constant.deviceID);
                        needRePut = true;
                    }
                    if ("-1".equals(gameId)) {
                        payloadJSON.put("game_id", String.valueOf(Constant.gameID));
                        needRePut = true;
                    }
                    // The body is re-serialized only when something was replaced, so untouched
                    // bodies keep their original text.
                    if (needRePut) {
                        bodyObject.put("payload", payloadJSON);
                        body = bodyObject.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                object.put("body", body);
                jsonArray.put(object);
            }

            final Map<String, String> parames = new HashMap<String, String>();
            parames.put("batch", jsonArray.toString());
            parames.put("device_id", Constant.deviceID);
            parames.put("game_id", String.valueOf(Constant.gameID));

            // The upload runs on a new thread. Stored feedback is deleted only when the reply has
            // error_code 0; any other reply or failure keeps it for the next login.
            new Thread() {
                @Override
                public void run() {
                    try {
                        String responseString = XinydNetwork.makeRequest(Constant.platformURL, parames, "batch_request");
                        XinydUtils.logE("sendFeedbackToWebsite res:" + responseString);
                        JSONObject object = new JSONObject(responseString);
                        if (object.optInt("error_code", -1) == 0) {
                            NotificationFeedbackDBManager.deleteFeedback(Constant.activity);
                            XinydUtils.logE("send feedback to website success");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty object leaves the no-track lists unchanged. Entries are added without
     * clearing the lists first.
     */
    private static void handleEventsNoTrackData(JSONObject object) {
        if (object == null) {
            return;
        }
        if (object.length() == 0) {
            return;
        }

        // getJSONArray throws when a key is missing or is not an array. That stops the loop for
        // that platform and for every later one in the order appsflyer, facebook, firebase,
        // adjust, so a reply without "appsflyer" fills none of the four lists.
        try {
            JSONArray afArray = object.getJSONArray("appsflyer");
            if (afArray != null) {
                handleEventsNoTrackData("appsflyer", afArray);
            }
            JSONArray fbArray = object.getJSONArray("facebook");
            if (fbArray != null) {
                handleEventsNoTrackData("facebook", fbArray);
            }
            JSONArray firebaseArray = object.getJSONArray("firebase");
            if (firebaseArray != null) {
                handleEventsNoTrackData("firebase", firebaseArray);
            }
            JSONArray adjustArray = object.getJSONArray("adjust");
            if (adjustArray != null) {
                handleEventsNoTrackData("adjust", adjustArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag picks which Constant list receives every string in the array. A flag that matches
     * none of the four names adds nothing, and an empty array returns at once.
     */
    private static void handleEventsNoTrackData(String flag, JSONArray jsonArray) throws Exception {
        if (jsonArray == null) {
            return;
        }
        if (jsonArray.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            if (flag.equals("appsflyer")) {
                Constant.afEventsNoTrackList.add(jsonArray.getString(i));
            }
            if (flag.equals("facebook")) {
                Constant.fbEventsNoTrackList.add(jsonArray.getString(i));
            }
            if (flag.equals("firebase")) {
                Constant.firebaseEventsNoTrackList.add(jsonArray.getString(i));
            }
            if (flag.equals("adjust")) {
                Constant.adjustEventsNoTrackList.add(jsonArray.getString(i));
            }
        }
    }
}
