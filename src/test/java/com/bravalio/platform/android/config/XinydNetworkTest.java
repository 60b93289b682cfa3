package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.server.PlatformServer;
import com.bravalio.platform.server.TestPlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** XinydNetwork's requests against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class XinydNetworkTest {
    private static final String CLIENT_ID = "test-client";
    private static final String CLIENT_SECRET = "test-secret";
    private static final String PACKAGE = "com.fenroto.mansiondelights";

    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        server = TestPlatformServer.start(CLIENT_ID, CLIENT_SECRET);
        // as XinydConfig.initSDK sets them for MainActivity's Xinyd.init (game 135, platform 18,
        // which has no root URL) with xinyd.server.url set
        Constant.activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.gameID = 135;
        Constant.language = "zh_TW";
        Constant.platformURL = System.getProperty(PlatformServer.URL_PROPERTY);
        Constant.backupPlatformURL = System.getProperty(PlatformServer.URL_PROPERTY);
        Constant.rootPlatformURL = null;
        Constant.clientID = CLIENT_ID;
        Constant.clientSecret = CLIENT_SECRET;
        Constant.packageName = PACKAGE;
        // the device id that get_game_package_info hands out on the first start
        Constant.deviceID = "test-device-1";
        Constant.currentUser = new XinydUser();
    }

    @After
    public void tearDown() {
        TestPlatformServer.stop(server);
    }

    @Test
    public void signedLoginSetsTheSessionCookiesThatLaterCallsSendBack() throws Exception {
        JSONObject anony = anonymousLogin();
        assertEquals(anony.toString(), 0, anony.getInt("error_code"));
        String uid = anony.getString("uid");
        XinydUserSession session = Constant.currentUser.getUserSession();
        assertEquals(uid, session.getUID());
        assertFalse(TextUtils.isEmpty(session.getSID()));
        assertFalse(TextUtils.isEmpty(session.getToken()));
        assertFalse(TextUtils.isEmpty(session.getUNAME()));

        JSONObject bound = checkAllBinds(uid);
        assertEquals(bound.toString(), 0, bound.getInt("error_code"));
        assertEquals(0, bound.getJSONArray("bind_data").length());

        // without the session cookies the same call is refused
        session.clearSession();
        assertNotEquals(0, checkAllBinds(uid).getInt("error_code"));
    }

    @Test
    public void aWrongClientSecretGetsTheSignError() throws Exception {
        Constant.clientSecret = "not-the-secret";
        JSONObject answer = anonymousLogin();
        assertNotEquals(0, answer.getInt("error_code"));
        assertEquals("sign error", answer.getString("error_msg"));
        assertTrue(TextUtils.isEmpty(Constant.currentUser.getUserSession().getSID()));
    }

    @Test
    public void reportMessageArrivesAtTheBackupPlatform() throws Exception {
        XinydNetwork.reportMessageToBackupPlatform("game server unreachable", false);

        TestWait.until("the report", () -> report() != null);
        JSONObject report = report();
        assertEquals("game_connect", report.getString("type"));
        assertEquals("test-device-1", report.getString("device_id"));
        assertEquals("135", report.getString("game_id"));
    }

    private JSONObject report() {
        for (JSONObject received : server.getBackupReports()) {
            if ("game server unreachable".equals(received.optString("message"))) {
                return received;
            }
        }
        return null;
    }

    private static JSONObject anonymousLogin() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("tp_code", "anonymous");
        return new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, params, "anony"));
    }

    private static JSONObject checkAllBinds(String uid) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("tp_code", "all");
        return new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, params, "check_tp_user_bound"));
    }
}
