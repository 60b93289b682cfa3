/* Stand-in for the AppsFlyer SDK's AppsFlyerLib (the real SDK can't be had here): it sends
   nothing. Logged events are kept in LOGGED_EVENTS, and the last customer user id in
   customerUserId, for tests to read. The AppsFlyer UID is generated
   once and kept. The conversion listener given to init is kept in conversionListener and never
   called here (no attribution data locally): a test may hand it conversion data. */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    public static final List<LoggedEvent> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<>());
    public static volatile String customerUserId;
    public static volatile AppsFlyerConversionListener conversionListener;

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final String UID = System.currentTimeMillis() + "-" + (UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        AppsFlyerLib.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
    }

    public String getAppsFlyerUID(Context context) {
        return UID;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        LOGGED_EVENTS.add(new LoggedEvent(eventName, eventValues == null ? null : new LinkedHashMap<>(eventValues)));
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void updateServerUninstallToken(Context context, String token) {
    }

    public static final class LoggedEvent {
        public final String eventName;
        public final Map<String, Object> eventValues;

        LoggedEvent(String eventName, Map<String, Object> eventValues) {
            this.eventName = eventName;
            this.eventValues = eventValues;
        }
    }
}
