/*
 * Holds SDK-wide configuration and session state as public static fields, so every class in the
 * process reads and writes one shared copy without creating an instance. Apart from the version
 * string, all fields can be reassigned at any time. Most strings start empty rather than null, but
 * mode, packageName, resPackageName, the four platform URLs and activity stay null until assigned.
 * The listener fields hold null until a listener is set.
 */
package com.bravalio.platform.android;

import android.app.Activity;

import com.bravalio.platform.android.helper.DocumentObject;
import com.bravalio.platform.android.login.model.XinydUser;

import java.util.ArrayList;

public class Constant {

    /**
     * The only field declared final, so it cannot be reassigned at runtime.
     */
    public final static String XYD_SDK_VERSION="2.210510.1";
    public static String mode;
    public static boolean isDebugMode;
    public static Activity activity;
    public static String microendSubVersion = "";
    /**
     * Starts at -1 instead of 0 until a game ID is assigned.
     */
    public static int gameID = -1;
    public static String gameDomain = "";
    public static String base64EncodedPublicKey = "";
    public static String packageName;
    public static String resPackageName;
    public static String rootPlatformURL,payPlatformURL,platformURL,backupPlatformURL;
    public static String clientID="",clientSecret="";
    public static String CPUType = "";
    public static String channel = "";
    public static String fbAppID = "";
    public static String twitterAppKey = "";
    public static String twitterAppSecret = "";
    public static String lineChannelID = "";

    public static String attributeLang= "";

    public static boolean isFirstInstall;

    /**
     * All four lists start as empty lists rather than null, so they can be iterated before
     * anything is added.
     */
    public static ArrayList<String> afEventsNoTrackList = new ArrayList<String>();
    public static ArrayList<String> fbEventsNoTrackList = new ArrayList<String>();
    public static ArrayList<String> firebaseEventsNoTrackList = new ArrayList<String>();
    public static ArrayList<String> adjustEventsNoTrackList = new ArrayList<String>();

    public static String deviceID="";
    public static String miroendURL = "";
    public static String dnsURL = "";
    /**
     * Starts as a fresh XinydUser instance rather than null.
     */
    public static XinydUser currentUser = new XinydUser();
    public static String currentPlayerID = "";
    public static String channelID = "";
    public static String googleSKU = "",purchaseExtra="",priceCurrencyCode="";
    public static String oneStoreAppId = "",purchaseIsSandbox="",oneStoreBase64PublicKey="";

    // for google payment currency used
    public static String googlePaymentCurrency="";
    public static String googlePaymentID="";


    /**
     * All three flags start false until set.
     */
    public static boolean isNewInstall=false,isReturnInstall=false,isNeedFbPurchaseAmountTracking=false;
    public static XinydInterface.onCloseMafiaForumActivityListener onCloseMafiaForumActivityListener = null;
    public static XinydInterface.onCloseHelperActivityListener onCloseHelperActivityListener = null;
    public static String helperTargetTiele = "";
    public static int helperTargetId = -1;
    public static DocumentObject targetDocumentObject = null;
    /**
     * Unlike the other strings, this one has a non-empty default value.
     */
    public static String language = "en_EN";
    public static XinydInterface.onXinydLoginListener mOnXinydLoginListener = null;
    public static boolean isVIP = false;
    public static XinydInterface.onInstagramShareListener mOnInstagramShareListener = null;
    public static XinydInterface.onMonitorRefillOrderListener mOnMonitorRefillOrderListener = null;
    public static String refillOrderPlayerId = "";
}
