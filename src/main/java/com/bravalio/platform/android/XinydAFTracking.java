/*
 * Reports app events to the AppsFlyer SDK, also sends some of them to Adjust through AdjustHelper,
 * and passes attribution deep links on to XinydAFUtils. initTracking sets up the SDK with a
 * listener that handles install conversion data and app-open attribution. The login, registration,
 * level, tutorial, purchase and invite methods each build a parameter map. The two tracking
 * overloads add or rename parameters. Every AppsFlyer call then goes through trackEvent. Shared
 * state comes from Constant: the current user, device ID, channel, no-track list and activity.
 * Every method except initTracking, trackEvent and setAFCustomerUserID catches and prints its
 * exceptions, so a failed report never reaches the caller.
 */
package com.bravalio.platform.android;

import android.app.Application;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.bravalio.platform.android.adjust.AdjustHelper;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydAFUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class XinydAFTracking {
    /**
     * Developer key that initTracking passes to AppsFlyerLib.init together with the listener.
     */
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    public static void initTracking(Application application) {
        XinydUtils.logD("=============initTracking==============");

        // The callbacks below run only after the init call at the end of this method has
        // registered the listener.
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                XinydUtils.logE("=============onConversionDataSuccess==============");
                for (String attrName : conversionData.keySet()) {
                    XinydUtils.logD("attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                // The value is cast to String; if it is absent or empty, nothing is reported.
                String deep_link_value= (String) conversionData.get("deep_link_value");
                if(!TextUtils.isEmpty(deep_link_value)){
                    String invite_code=XinydFileUtils.getAppsFlyerDeeplinkValue();
                    if(!TextUtils.isEmpty(invite_code)){//已保存过深链值，不再上报
                        return;
                    }
                    // This path passes false, while onAppOpenAttribution passes true for the same
                    // kind of value. It is reached only when XinydFileUtils has no saved deep link
                    // value.
                    XinydAFUtils.sendInviterInfoToGame(deep_link_value,false);
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                XinydUtils.logE("=============onConversionDataFail==============");
                XinydUtils.logD("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                XinydUtils.logE("=============onAppOpenAttribution==============");

                for (String attrName : conversionData.keySet()) {
                    XinydUtils.logD("attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                String deep_link_value= conversionData.get("deep_link_value");
                if(!TextUtils.isEmpty(deep_link_value)){
                    // Unlike the conversion path, this one checks for no saved value, so every app
                    // open that carries a deep_link_value reports it again.
                    XinydAFUtils.sendInviterInfoToGame(deep_link_value,true);
                }
            }

            @Override
            public void onAttributionFailure(String s) {
                XinydUtils.logE("=============onAttributionFailure==============");

                XinydUtils.logD("error onAttributionFailure : " + s);
            }
        };
        XinydUtils.logD("=============initTracking  init==============");

        // Uses the application context rather than an activity.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, application.getApplicationContext());

    }


    public static void loginTracking(XinydUser user) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // A null user still sends af_login, just with an empty map. device_id is put in even
            // when Constant.deviceID is null, whereas purchaseTracking checks for empty first.
            if (user != null) {
                eventValue.put("uid", user.getUserID());
                eventValue.put("device_id", Constant.deviceID);
            }

            trackEvent("af_login", eventValue);

            // Sends a parameterless Adjust event after the AppsFlyer one. The no-track check in
            // trackEvent does not cover this call.
            AdjustHelper.eventTrack("adjust_login",null);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册打点事件
     */
    public static void registerTracking(XinydUser user) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            if (user != null) {
                eventValue.put("uid", user.getUserID());
                eventValue.put("device_id", Constant.deviceID);

            }
            // Same map rules as loginTracking: when the user is null the event is sent without uid
            // or device_id.
            trackEvent("af_complete_registration", eventValue);

            AdjustHelper.eventTrack("adjust_register",null);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 角色升级事件
     *
     * */
    public static void playerLevelTenTracking(String serverId, String characterId,String loginServerId,String vip,String device_id) {

        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // af_level is always 10. Each null argument is left out, so af_param_1 to af_param_5
            // can have gaps, while af_param_10 is always put, even when the channel is null.
            eventValue.put("af_level", 10);
            if (serverId != null) {
                eventValue.put("af_param_1", serverId);
            }
            if (characterId != null) {
                eventValue.put("af_param_2", characterId);
            }
            if (loginServerId != null) {
                eventValue.put("af_param_3", loginServerId);
            }
            if (vip != null) {
                eventValue.put("af_param_4", vip);
            }
            if (device_id != null) {
                eventValue.put("af_param_5", device_id);
            }
            eventValue.put("af_param_10", Constant.channel);

            trackEvent("af_level_achieved", eventValue);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 玩家完成新手引导
     */

    public static void playerCompleteTutorial(String serverId, String characterId,String loginServerId,String vip,String device_id) {
        try{
            Map<String, Object> eventValue = new HashMap<String, Object>();
            if (serverId != null) {
                eventValue.put("af_param_1", serverId);
            }
            if (characterId != null) {
                eventValue.put("af_param_2", characterId);
            }
            if (loginServerId != null) {
                eventValue.put("af_param_3", loginServerId);
            }
            if (vip != null) {
                eventValue.put("af_param_4", vip);
            }
            if (device_id != null) {
                eventValue.put("af_param_5", device_id);
            }
            // Same parameter layout as playerLevelTenTracking, without af_level.
            eventValue.put("af_param_10", Constant.channel);
            trackEvent("af_tutorial_completion", eventValue);

        }catch (Exception e){
            e.printStackTrace();
        }
     }

    public static void purchaseTracking(String revenue, String order_sn) {   //充值打点事件
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();

            // Revenue is sent as the given String and the currency is always USD. For example,
            // ("4.99", "A1") sends af_revenue=4.99, af_currency=USD and order_sn=A1, plus uid and
            // device_id only when they are non-empty.
            eventValue.put("af_revenue", revenue);
            eventValue.put("af_currency", "USD");
            eventValue.put("order_sn", order_sn);

            if (Constant.currentUser != null && !TextUtils.isEmpty(Constant.currentUser.getUserID())) {
                eventValue.put("uid", Constant.currentUser.getUserID());
            }
            if (!TextUtils.isEmpty(Constant.deviceID)) {
                eventValue.put("device_id", Constant.deviceID);
            }

            trackEvent("af_purchase", eventValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void inviteTracking(String inviter_uid, String inviter_device_id) {   //邀请打点事件
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Both inviter values are put in even when null, and af_param_10 carries the channel.
            eventValue.put("af_param_1", inviter_uid);
            eventValue.put("af_param_2", inviter_device_id);
            eventValue.put("af_param_10", Constant.channel);

            trackEvent("af_invite", eventValue);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void tracking(String eventName, Map<String, Object> event) {
        // A null or empty name sends nothing. uid and device_id are written into the caller's own
        // map before sending, so the caller sees them afterwards.
        if (eventName != null && !"".equals(eventName)) {
            XinydUtils.logE("af tracking eventName: " + eventName);
            try {
                    String device_id=Constant.deviceID;
                    if (Constant.currentUser != null && !TextUtils.isEmpty(Constant.currentUser.getUserID())) {
                        event.put("uid", Constant.currentUser.getUserID());
                    }
                    if (!TextUtils.isEmpty(device_id)) {
                        event.put("device_id", device_id);
                    }
                    trackEvent(eventName, event);
                    // The same name also goes to Adjust, without parameters, whether or not
                    // trackEvent dropped it from AppsFlyer.
                    AdjustHelper.eventTrack(eventName,null);

                    XinydUtils.logE(eventName + " tracking end");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void tracking(String eventName, String parameter) {
        try {
            Map<String, Object> event = new HashMap<String, Object>();
            // parameter must parse as a JSON object. Malformed text throws, the exception is
            // caught, and no event is sent.
            JSONObject jsonObject = new JSONObject(parameter);

            String revenue = jsonObject.optString("revenue", "");
            // Any non-empty revenue turns the call into af_purchase, whatever eventName says, and
            // no uid or device_id is added.
            if (!TextUtils.isEmpty(revenue)) {
                event.put("af_revenue", jsonObject.optString("revenue", ""));
                event.put("af_currency", "USD");
                event.put("af_param_10", Constant.channel);

                trackEvent("af_purchase", event);
            } else {
                // Each value is numbered in the order keys() returns them. For example,
                // {'s':'3','c':'9'} gives af_param_1=3 and af_param_2=9 if s comes first. With ten
                // or more keys, af_param_10 is overwritten by the channel whenever the channel is
                // non-empty.
                int i = 1;
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    event.put("af_param_" + i, value);
                    i++;
                }
                if (!TextUtils.isEmpty(Constant.channel)) {
                    event.put("af_param_10", Constant.channel);
                }

                // 游戏传入的简写事件名映射为AppsFlyer事件名
                switch (eventName) {
                    // af_login and af_invite keep their names, the next three are renamed to
                    // AppsFlyer names, and any other name is sent unchanged.
                    case "af_login":
                        trackEvent("af_login", event);
                        break;
                    case "af_regist":
                        trackEvent("af_complete_registration", event);
                        break;
                    case "af_level":
                        trackEvent("af_level_achieved", event);
                        break;
                    case "af_tutorial":
                        trackEvent("af_tutorial_completion", event);
                        break;
                    case "af_invite":
                        trackEvent("af_invite", event);
                        break;
                    default:
                        XinydUtils.logE("af tracking ----> " + eventName);
                        trackEvent(eventName, event);
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackEvent(String eventName, Map<String, Object> event) {
        XinydUtils.logE("trackEvent ---> " + eventName);
        // Every AppsFlyer event in this class passes through here, so adding a name to
        // Constant.afEventsNoTrackList silences it for all the methods above.
        if (Constant.afEventsNoTrackList.contains(eventName))
            return;
        XinydUtils.logE("trackEvent11111111111111111trackEvent");
        // Constant.activity serves as the SDK context, and the map is sent exactly as the caller
        // built it.
        AppsFlyerLib.getInstance().logEvent(Constant.activity, eventName, event);
    }

    public static void setAFCustomerUserID(String uid) {
        // Hands uid to AppsFlyer as the customer user ID with no null or empty check.
        AppsFlyerLib.getInstance().setCustomerUserId(uid);
    }
}
