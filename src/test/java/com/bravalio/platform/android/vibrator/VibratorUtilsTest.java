package com.bravalio.platform.android.vibrator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

import com.bravalio.platform.android.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;

/** Xinyd.startLoopVibrator, cancelLoopVibrator, startSingleVibrator and openORCloseVibrator. */
@RunWith(RobolectricTestRunner.class)
public class VibratorUtilsTest {
    private ShadowVibrator vibrator;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        VibratorUtils.openORCloseVibrator(1);
    }

    @Test
    public void loopAndSingleVibrationsReachTheVibrator() {
        VibratorUtils.startLoopVibrator("0, 300,200,300");
        assertTrue(vibrator.isVibrating());
        assertArrayEquals(new long[]{0, 300, 200, 300}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());

        VibratorUtils.cancelLoopVibrator();
        assertTrue(vibrator.isCancelled());

        VibratorUtils.startSingleVibrator(500);
        assertTrue(vibrator.isVibrating());
        assertEquals(500, vibrator.getMilliseconds());
    }

    @Test
    public void aSwitchedOffVibratorStaysStill() {
        VibratorUtils.startLoopVibrator("0,300");
        VibratorUtils.openORCloseVibrator(0);
        assertFalse(vibrator.isVibrating());

        VibratorUtils.startLoopVibrator("0,100");
        VibratorUtils.startSingleVibrator(100);
        assertFalse(vibrator.isVibrating());

        VibratorUtils.openORCloseVibrator(1);
        VibratorUtils.startSingleVibrator(100);
        assertTrue(vibrator.isVibrating());
    }
}
