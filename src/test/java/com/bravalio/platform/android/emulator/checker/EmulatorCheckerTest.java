package com.bravalio.platform.android.emulator.checker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The CPU check that getGamePackageInfomation makes before it asks for the package info. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorCheckerTest {

    @Test
    public void theBoundServiceAnswersThisMachinesCpuType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.CPUType = "";
        // Robolectric binds to the binder that the service itself gives
        Intent intent = new Intent(activity, EmulatorCheckService.class);
        IBinder binder = Robolectric.buildService(EmulatorCheckService.class, intent).create().get().onBind(intent);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, EmulatorCheckService.class), binder);

        String[] cpu = {null};
        new EmulatorChecker().checkEmulator(type -> cpu[0] = type);
        TestWait.until("the answer", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return cpu[0] != null;
        });

        String arch = System.getProperty("os.arch");
        String expected = arch.equals("amd64") || arch.equals("x86_64") || arch.matches("i.86") ? "X86" : "ARM";
        assertEquals(expected, cpu[0]);
        assertEquals(expected, Constant.CPUType);
    }
}
