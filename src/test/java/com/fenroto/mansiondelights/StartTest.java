package com.fenroto.mansiondelights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.server.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity.onCreate sets the SDK up and fills Constant from the server's package info. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private TestGame game;

    @Before
    public void setUp() throws Exception {
        game = new TestGame();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void onCreateSetsTheSdkUpFromThePackageInfoAndKeepsTheDeviceId() throws Exception {
        assertEquals(135, Constant.gameID);
        assertEquals("zh_TW", Constant.language);
        assertEquals(System.getProperty(PlatformServer.URL_PROPERTY), Constant.platformURL);
        assertEquals("anonymous_only", Constant.mode);
        // from the package info, and the device as the server's replacement holds it
        assertTrue(Constant.fbAppID.length() > 0);
        assertEquals(Constant.CPUType, game.server.getDevice(TestGame.ANDROID_ID).getString("cpu_type"));
        String deviceId = game.activity.getDeviceID();
        assertEquals(TestGame.ANDROID_ID, deviceId);

        game.controller.pause().stop().destroy();
        game.start();
        assertEquals(deviceId, game.activity.getDeviceID());
    }
}
