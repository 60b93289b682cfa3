package com.bravalio.platform.android.vibrator;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

/**
 * The game's vibrations. openORCloseVibrator switches them off (0) or on (any other value); while
 * off, nothing starts.
 */
public class VibratorUtils {
    private static boolean isVibratorOpen = true;

    /**
     * vibratePattern: comma-separated milliseconds, off and on in turn ("0,300,200,300"), repeated
     * from the start until cancelLoopVibrator.
     */
    public static void startLoopVibrator(String vibratePattern) {
        if (!isVibratorOpen) {
            return;
        }
        long[] pattern;
        try {
            String[] parts = vibratePattern.split(",");
            pattern = new long[parts.length];
            for (int i = 0; i < parts.length; i++) {
                pattern[i] = Long.parseLong(parts[i].trim());
            }
        } catch (Exception e) {
            XinydUtils.logE("bad vibrate pattern: " + vibratePattern);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getVibrator().vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            getVibrator().vibrate(pattern, 0);
        }
    }

    public static void cancelLoopVibrator() {
        getVibrator().cancel();
    }

    public static void startSingleVibrator(long vibraterTime) {
        if (!isVibratorOpen) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getVibrator().vibrate(VibrationEffect.createOneShot(vibraterTime, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            getVibrator().vibrate(vibraterTime);
        }
    }

    /**
     * Switching off also stops a vibration that is running.
     */
    public static void openORCloseVibrator(int type) {
        isVibratorOpen = type != 0;
        if (!isVibratorOpen) {
            cancelLoopVibrator();
        }
    }

    private static Vibrator getVibrator() {
        return (Vibrator) Constant.activity.getSystemService(Context.VIBRATOR_SERVICE);
    }
}
