package com.bravalio.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/**
 * Reports the soft keyboard's height (API 30 and later) while the window is not resized for it:
 * the height of the IME insets above the navigation bar. It may be negative while no keyboard
 * shows.
 */
public class KeyboardProvider {

    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int keyboardHeight);
    }

    private final Activity activity;
    private KeyboardHeightListener listener;
    /**
     * Starts at -1, so any first height other than -1 is reported.
     */
    private int lastHeight = -1;

    public KeyboardProvider(Activity activity) {
        this.activity = activity;
    }

    public KeyboardProvider init() {
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                // Example: keyboard insets of 900 and a navigation bar of 120 give 780. With no
                // keyboard, 0 − 120 gives −120.
                int height = insets.getInsets(WindowInsets.Type.ime()).bottom
                        - insets.getInsets(WindowInsets.Type.navigationBars()).bottom;
                // lastHeight only moves while a listener is set. A height seen before
                // setKeyboardHeightListener is therefore reported again on the next pass.
                if (height != lastHeight && listener != null) {
                    lastHeight = height;
                    listener.onKeyboardHeightChanged(height);
                }
                // Handing the insets on keeps the decor view's own inset handling.
                return view.onApplyWindowInsets(insets);
            }
        });
        return this;
    }

    public KeyboardProvider setKeyboardHeightListener(KeyboardHeightListener listener) {
        this.listener = listener;
        return this;
    }
}
