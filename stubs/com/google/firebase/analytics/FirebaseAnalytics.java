/* Stand-in for Firebase Analytics (the real SDK can't be had here): records the events it is given in a public field so that a test can read them. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {
    /** One logged event: its name and a copy of its parameters as they were when logged. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    /** Every logEvent call, in order. */
    public static final List<LoggedEvent> loggedEvents = new CopyOnWriteArrayList<>();

    private static final String APP_INSTANCE_ID = UUID.randomUUID().toString().replace("-", "");
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Ignored here, as is setUserProperty, unlike Firebase Analytics, which attaches both to later
     * events.
     */
    public void setUserId(String id) {
    }

    public void setUserProperty(String name, String value) {
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(new LoggedEvent(name, params == null ? null : new Bundle(params)));
    }

    /** Answers an id made once for this process and kept. */
    public Task<String> getAppInstanceId() {
        return new Task<>(APP_INSTANCE_ID);
    }
}
