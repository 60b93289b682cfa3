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
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.server.PlatformServer;
import com.bravalio.platform.server.TestPlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The CPU check that getGamePackageInfomation makes before it asks for the package info. */
@RunWith(RobolectricTestRunner.class)
public class EmulatorCheckerTest {

    @Test
    public void theBoundServiceAnswersThisMachinesCpuType() throws Exception {
        PlatformServer server = TestPlatformServer.start("test-client", "test-secret");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // as XinydConfig.initSDK sets them for MainActivity's Xinyd.init
            Constant.activity = activity;
            Constant.gameID = 135;
            Constant.language = "zh_TW";
            Constant.platformURL = System.getProperty(PlatformServer.URL_PROPERTY);
            Constant.backupPlatformURL = Constant.platformURL;
            Constant.payPlatformURL = Constant.platformURL;
            Constant.rootPlatformURL = null;
            Constant.clientID = "test-client";
            Constant.clientSecret = "test-secret";
            Constant.packageName = "com.fenroto.mansiondelights";
            Constant.deviceID = "test-device-1";
            Constant.currentUser = new XinydUser();
            Constant.CPUType = "";
            // Robolectric binds to the binder that the service itself gives
            Intent intent = new Intent(activity, EmulatorCheckService.class);
            IBinder binder = Robolectric.buildService(EmulatorCheckService.class, intent).create().get().onBind(intent);
            shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(activity, EmulatorCheckService.class), binder);

            boolean[] done = {false};
            XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
                @Override
                public void onSuccessed() {
                    done[0] = true;
                }

                @Override
                public void onFailed() {
                    done[0] = true;
                }
            });
            TestWait.until("the package info", () -> {
                shadowOf(Looper.getMainLooper()).idle();
                return done[0];
            });

            String arch = System.getProperty("os.arch");
            String expected = arch.equals("amd64") || arch.equals("x86_64") || arch.matches("i.86") ? "X86" : "ARM";
            assertEquals(expected, Constant.CPUType);
        } finally {
            TestPlatformServer.stop(server);
        }
    }
}
