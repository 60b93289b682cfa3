/* Stand-in for the Adjust SDK's AdjustEvent (the real SDK can't be had here): a plain value whose
   fields tests can read from Adjust.TRACKED_EVENTS. */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    public final String eventToken;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Ignored here, while Adjust sends revenue with the event.
     */
    public void setRevenue(double revenue, String currency) {
    }

    public void setOrderId(String orderId) {
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }
}
