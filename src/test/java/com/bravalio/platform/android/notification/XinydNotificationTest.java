package com.bravalio.platform.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.server.PlatformServer;
import com.bravalio.platform.server.TestPlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Pushes through MyFirebaseMessagingService, their taps, and MainActivity's notification calls. */
@RunWith(RobolectricTestRunner.class)
public class XinydNotificationTest {
    private PlatformServer server;
    private ShadowNotificationManager notifications;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        server = TestPlatformServer.start("test-client", "test-secret");
        Application app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Field instance = XinydDBManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // a process that the game has not started: no Xinyd.init yet
        Constant.activity = null;
        Constant.platformURL = null;
        Constant.deviceID = "";
        Constant.gameID = -1;
        XinydConfig.isGetGamePackageInfoFinished = false;
        XinydNotification.shouldPushNotification(true);
    }

    @After
    public void tearDown() {
        TestPlatformServer.stop(server);
    }

    @Test
    public void aPushShowsItsTextAndItsTapBringsTheExtrasToTheGameWhichReportsTheClick() throws Exception {
        service.onMessageReceived(new RemoteMessage(push("n-7", "p-3", "Your garden is ready")));

        List<Notification> shown = notifications.getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Mansion news", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your garden is ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.fenroto.mansiondelights.MainActivity", tap.getComponent().getClassName());
        assertEquals("n-7", tap.getStringExtra("notice_id"));
        assertEquals("p-3", tap.getStringExtra("push_id"));
        assertEquals("{\"page\":\"garden\"}", tap.getStringExtra("frontend_params"));

        // no server yet: the arrival is kept for the batch after login, which fills in the ids
        TestWait.until("the arrival kept", () -> NotificationFeedbackDBManager.selectAllFeedback(service).size() == 1);
        NotificationFeedback kept = NotificationFeedbackDBManager.selectAllFeedback(service).get(0);
        assertEquals("record_push_data", kept.getType());
        JSONObject payload = new JSONObject(kept.getBody()).getJSONObject("payload");
        assertEquals("n-7", payload.getString("notice_id"));
        assertEquals("receive", payload.getString("action"));
        assertEquals("", payload.getString("device_id"));
        assertEquals("-1", payload.getString("game_id"));

        // the game runs (Xinyd.init) and gets the tap: Xinyd.xinydOnNewIntent's reports
        startGame();
        XinydNotification.sendNotificationToPubSub(tap.getStringExtra("push_id"), tap.getStringExtra("notice_id"), 2,
                tap.getStringExtra("frontend_params"));
        XinydNotification.reportNotification(tap.getStringExtra("notice_id"), "click");
        TestWait.until("the click at the server", () -> pushData() != null);
        JSONObject click = pushData().getJSONObject(0);
        assertEquals("n-7", click.getString("notice_id"));
        assertEquals("click", click.getString("action"));
        assertEquals("135", click.getString("game_id"));

        // after login (MainActivity.afterAutoLogin) the kept arrival goes in a batch, with the ids
        XinydConfig.afterLogin("");
        TestWait.until("the batch", () -> feedbackAtServer() != null);
        JSONObject sent = new JSONObject(feedbackAtServer().getJSONObject(0).getString("body")).getJSONObject("payload");
        assertEquals("receive", sent.getString("action"));
        assertEquals("test-device-1", sent.getString("device_id"));
        assertEquals("135", sent.getString("game_id"));
        assertEquals(1, feedbackAtServer().length());
        TestWait.until("the kept rows cleared", () -> NotificationFeedbackDBManager.selectAllFeedback(service).isEmpty());
    }

    @Test
    public void switchedOffPushesStayHiddenAndClearAllNotifyRemovesTheShownOnes() {
        startGame();
        service.onMessageReceived(new RemoteMessage(push("n-1", "p-1", "first")));
        // MainActivity.setServerNotification(false), as its onCreate does
        XinydNotification.shouldPushNotification(false);
        service.onMessageReceived(new RemoteMessage(push("n-2", "p-2", "second")));
        assertEquals(1, notifications.getAllNotifications().size());

        XinydNotification.shouldPushNotification(true);
        service.onMessageReceived(new RemoteMessage(push("n-3", "p-3", "third")));
        assertEquals(2, notifications.getAllNotifications().size());

        XinydNotification.clearAllNotify();
        assertEquals(0, notifications.getAllNotifications().size());
    }

    @Test
    public void isNotificationEnabledAndJumpToAppSettings() {
        Activity activity = startGame();
        assertTrue(NotificationUtils.isNotificationEnabled());
        notifications.setNotificationsEnabled(false);
        assertFalse(NotificationUtils.isNotificationEnabled());

        NotificationUtils.jumpToAppSettings();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aNewTokenIsKeptAndSentOnceThePackageInfoIsThere() throws Exception {
        startGame();
        service.onNewToken("token-1");
        assertEquals("token-1", XinydFileUtils.readContentFromFile(XinydFileUtils.getLocalFile(service, null, "", "fcm_token.txt")));
        assertNull(server.getDevice("test-device-1"));

        XinydConfig.isGetGamePackageInfoFinished = true;
        service.onNewToken("token-2");
        assertEquals("token-2", XinydFileUtils.readContentFromFile(XinydFileUtils.getLocalFile(service, null, "", "fcm_token.txt")));
        JSONObject device = server.getDevice("test-device-1");
        assertEquals("token-2", device.getString("reg_id"));
        assertEquals("fcm", device.getString("subtype"));
    }

    private static Map<String, String> push(String noticeId, String pushId, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Mansion news");
        data.put("body", body);
        data.put("notice_id", noticeId);
        data.put("push_id", pushId);
        data.put("frontend_params", "{\"page\":\"garden\"}");
        return data;
    }

    /** Constant as XinydConfig.initSDK sets it for MainActivity's Xinyd.init, with the server. */
    private static Activity startGame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        return activity;
    }

    private JSONArray pushData() {
        return deviceArray("push_data");
    }

    private JSONArray feedbackAtServer() {
        return deviceArray("feedback");
    }

    private JSONArray deviceArray(String name) {
        try {
            JSONObject device = server.getDevice("test-device-1");
            return device == null ? null : device.optJSONArray(name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
