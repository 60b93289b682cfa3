package com.bravalio.platform.android.model;

/**
 * One stored notification report: its type, its JSON body and when it was made (epoch
 * milliseconds, as text).
 */
public class NotificationFeedback {
    private final String type;
    private final String body;
    private final String time;

    /**
     * Each value is kept exactly as given. Nothing is checked, so a null type, body or time stays
     * null.
     */
    public NotificationFeedback(String type, String body, String time) {
        this.type = type;
        this.body = body;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }
}
