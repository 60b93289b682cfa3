/* Stand-in for the Facebook SDK's AppEventsLogger (the real SDK can't be had here): it sends
   nothing and keeps every event and purchase it is given in LOGGED_EVENTS / LOGGED_PURCHASES, for
   tests to read. */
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
    public static final List<LoggedPurchase> LOGGED_PURCHASES = Collections.synchronizedList(new ArrayList<>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        LOGGED_EVENTS.add(new LoggedEvent(eventName, valueToSum, parameters == null ? null : new Bundle(parameters)));
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        LOGGED_PURCHASES.add(new LoggedPurchase(purchaseAmount, currency));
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

    public static final class LoggedPurchase {
        public final BigDecimal purchaseAmount;
        public final Currency currency;

        LoggedPurchase(BigDecimal purchaseAmount, Currency currency) {
            this.purchaseAmount = purchaseAmount;
            this.currency = currency;
        }
    }
}
