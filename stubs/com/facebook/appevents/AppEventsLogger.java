/* Stand-in for the Facebook SDK's AppEventsLogger (the real SDK can't be had here): it sends
   nothing and keeps every event it is given in LOGGED_EVENTS, for tests to read (purchases only go
   nowhere). */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<LoggedEvent> LOGGED_EVENTS = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        LOGGED_EVENTS.add(new LoggedEvent(eventName, valueToSum, parameters == null ? null : new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
    }

    public static final class LoggedEvent {
        public final String eventName;
        public final double valueToSum;
        public final Bundle parameters;

        LoggedEvent(String eventName, double valueToSum, Bundle parameters) {
            this.eventName = eventName;
            this.valueToSum = valueToSum;
            this.parameters = parameters;
        }
    }
}
