/*
 * Stand-in for Unity's UnityPlayer (the Unity engine can't be had here): a plain view that holds
 * the game's place in the activity. UnitySendMessage hands each message to the listener that the
 * start example or a test sets, instead of to the game's scripts.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public interface MessageListener {
        void onMessage(String gameObject, String method, String message);
    }

    public static Activity currentActivity;
    public static volatile MessageListener messageListener;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        MessageListener listener = messageListener;
        if (listener != null) {
            listener.onMessage(gameObject, method, message);
        }
    }

    /**
     * These are empty here, while Unity's player resumes, pauses and shuts down the engine.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
