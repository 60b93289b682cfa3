/* Stand-in for the Adjust SDK's Adjust (the real SDK can't be had here): it sends nothing.
   Tracked events are kept in TRACKED_EVENTS, for tests to read. The adid is generated once and
   kept; getAdid() and getAttribution() give it only after onCreate was called (null before). The attribution listener is never called. */
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Adjust {
    public static final List<AdjustEvent> TRACKED_EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static final String ADID = UUID.randomUUID().toString().replace("-", "");
    private static volatile AdjustConfig config;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /**
     * Empty here; the Adjust SDK starts and pauses session tracking in these.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setPushToken(String token, Context context) {
    }

    public static String getAdid() {
        return config == null ? null : ADID;
    }

    public static AdjustAttribution getAttribution() {
        return config == null ? null : new AdjustAttribution(ADID);
    }

    public static void trackEvent(AdjustEvent event) {
        TRACKED_EVENTS.add(event);
    }
}
