/*
 * Robolectric tests of the device-facing paths. They cover a Firebase push shown as a
 * notification, its tap reaching the game and reported to the server, and the arrival kept in the
 * feedback table and sent after login. They also cover the push switch, notification settings,
 * token refresh, permission checks and requests, and the vibrator switch. Every test except the
 * first starts a TestGame before anything else, and tearDown stops it. Replies to the game are
 * read as JSON by op code through game.message: 22 for a permission check and 23 for a request.
 * Effects at the server are polled through game.device().
 */
package com.fenroto.mansiondelights;

import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_ALL_PERMISSION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.provider.Settings;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/** Pushes, notifications, permissions and the device services, as Unity and Android reach them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final String CAMERA = Manifest.permission.CAMERA, AUDIO = Manifest.permission.RECORD_AUDIO;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records what the app posts, so tests can read shown notifications and switch
     * notifications off.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * The messaging service is built with the test instance, outside any game, so a push can
     * arrive before MainActivity exists, as the first test needs.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private TestGame game;

    @After
    public void tearDown() {
        // Null when a test fails before it starts the game.
        if (game != null) {
            game.stop();
        }
    }

    @Test
    public void aPushShowsItsTextAndItsTapBringsTheExtrasToTheGameWhichReportsTheClick() throws Exception {
        // a process that the game has not started: pushes on, no server nor device id yet
        Constant.activity = null;
        Constant.platformURL = null;
        Constant.deviceID = "";
        XinydNotification.shouldPushNotification(true);
        // A new database, so that the one kept row counted below belongs to this push.
        TestGame.newDatabase();
        service.onMessageReceived(new RemoteMessage(push("n-7", "Your garden is ready")));
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Mansion news", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your garden is ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The arrival is kept asynchronously, hence the poll: one row for one received push.
        TestGame.until("the arrival kept", () -> NotificationFeedbackDBManager.selectAllFeedback(app).size() == 1);

        // the player starts the game, then taps: singleTask MainActivity gets the tap as a new intent
        game = new TestGame();
        // The intent saved inside the notification's PendingIntent, which must target
        // MainActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        game.controller.newIntent(tap);
        // The push's frontend_params come back to the game unchanged through popLocalIntentMsg.
        assertEquals("{\"page\":\"garden\"}", game.activity.popLocalIntentMsg());
        TestGame.until("the click at the server", () -> game.device().has("push_data"));
        JSONObject click = game.device().getJSONArray("push_data").getJSONObject(0);
        // The click report carries the push's notice_id, n-7, and the action click.
        assertEquals("n-7", click.getString("notice_id"));
        assertEquals("click", click.getString("action"));

        // after login the kept arrival goes in a batch, with the ids
        game.activity.login();
        // The reply with op code 1 is taken before afterAutoLogin, which is followed by the batch
        // send.
        game.message(1);
        game.activity.afterAutoLogin();
        TestGame.until("the batch", () -> game.device().has("feedback"));
        JSONArray batch = game.device().getJSONArray("feedback");
        // Each batch entry's body is a JSON string, and its payload now also holds the device and
        // game ids.
        JSONObject sent = new JSONObject(batch.getJSONObject(0).getString("body")).getJSONObject("payload");
        assertEquals(1, batch.length());
        assertEquals("receive", sent.getString("action"));
        assertEquals(TestGame.ANDROID_ID, sent.getString("device_id"));
        assertEquals("135", sent.getString("game_id"));
        // Sent rows are deleted, so the table empties.
        TestGame.until("the kept rows cleared", () -> NotificationFeedbackDBManager.selectAllFeedback(app).isEmpty());
    }

    @Test
    public void setServerNotificationClearAllNotifyAndTheNotificationSettings() throws Exception {
        game = new TestGame();
        // onCreate switches pushes off while the game runs
        service.onMessageReceived(new RemoteMessage(push("n-1", "first")));
        assertEquals(0, notifications.getAllNotifications().size());
        // Passing true switches pushes back on, so the next one is shown.
        game.activity.setServerNotification(true);
        service.onMessageReceived(new RemoteMessage(push("n-2", "second")));
        assertEquals(1, notifications.getAllNotifications().size());
        game.activity.clearAllNotify();
        // clearAllNotify removes the notification just shown.
        assertEquals(0, notifications.getAllNotifications().size());

        // This follows the notification manager's enabled state, as toggling it through the shadow
        // shows.
        assertTrue(game.activity.isNotificationEnabled());
        notifications.setNotificationsEnabled(false);
        assertFalse(game.activity.isNotificationEnabled());
        game.activity.jumpToAppSettings();
        // jumpToAppSettings opens the app's notification settings, with the package name as an
        // extra.
        Intent settings = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(game.activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aNewTokenIsKeptAndSentToTheServer() throws Exception {
        game = new TestGame();
        service.onNewToken("token-2");
        // The token is kept in fcm_token.txt in the local files folder and sent to the server as
        // reg_id with subtype fcm.
        assertEquals("token-2", XinydFileUtils.readContentFromFile(XinydFileUtils.getLocalFile(service, null, "", "fcm_token.txt")));
        assertEquals("token-2", game.device().getString("reg_id"));
        assertEquals("fcm", game.device().getString("subtype"));
    }

    @Test
    public void checkPermissionTellsTheFourStatesApart() throws Exception {
        game = new TestGame();
        // Both permissions start denied, and CAMERA has never been requested, which the check
        // reports as 1.
        shadowOf(app).denyPermissions(CAMERA, AUDIO);
        assertEquals(1, check(CAMERA));
        game.activity.requestPermission(5, "{\"permissions\":[\"" + CAMERA + "\"]}");
        game.activity.onRequestPermissionsResult(REQUEST_CODE_ALL_PERMISSION, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Takes the reply with op code 23 that the refused request produced.
        game.message(23);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        // Asked before and refused, with Android offering a rationale: state 2.
        assertEquals(2, check(CAMERA));
        // refused again with "don't ask again": Android shows no rationale any more
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, false);
        assertEquals(3, check(CAMERA));
        shadowOf(app).grantPermissions(CAMERA);
        // Granted: state 0.
        assertEquals(0, check(CAMERA));
        // one never asked for among granted ones
        assertEquals(1, check(CAMERA, AUDIO));
    }

    @Test
    public void requestPermissionAnswersWithTheNumberGranted() throws Exception {
        game = new TestGame();
        shadowOf(app).denyPermissions(CAMERA, AUDIO);
        // requestRes counts refusals: one of two refused gives 1, and none refused gives 0.
        assertEquals(1, request(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}));
        assertEquals(0, request(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
        // all granted already: answered at once, Android is not asked
        shadowOf(app).grantPermissions(CAMERA, AUDIO);
        // The last request Android saw, kept to prove that the next call asks nothing new.
        ShadowActivity.PermissionsRequest last = shadowOf(game.activity).getLastRequestedPermission();
        game.activity.requestPermission(8, "{\"permissions\":[\"" + CAMERA + "\",\"" + AUDIO + "\"]}");
        assertEquals(0, game.message(23).getInt("requestRes"));
        // The same request object as before, so no new request reached Android.
        assertEquals(last, shadowOf(game.activity).getLastRequestedPermission());
    }

    @Test
    public void theVibratorCallsReachTheVibratorUnlessSwitchedOff() throws Exception {
        game = new TestGame();
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        // 1 switches vibration on, and the 0 below switches it off.
        Xinyd.openORCloseVibrator(1);
        // The comma list, spaces allowed, becomes the pattern. A repeat of 0 loops from the start
        // of the pattern.
        Xinyd.startLoopVibrator("0, 300,200,300");
        assertArrayEquals(new long[]{0, 300, 200, 300}, vibrator.getPattern());
        assertEquals(0, vibrator.getRepeat());
        Xinyd.cancelLoopVibrator();
        assertTrue(vibrator.isCancelled());
        Xinyd.startSingleVibrator(500);
        assertTrue(vibrator.isVibrating());
        assertEquals(500, vibrator.getMilliseconds());

        Xinyd.openORCloseVibrator(0);
        // After switching off, nothing is vibrating, and the two calls that follow start nothing.
        assertFalse(vibrator.isVibrating());
        Xinyd.startLoopVibrator("0,100");
        Xinyd.startSingleVibrator(100);
        assertFalse(vibrator.isVibrating());
    }

    /**
     * Sends a check with request code 4 and returns checkRes from reply 22, after confirming that
     * the request code is echoed back.
     */
    private int check(String... permissions) throws Exception {
        game.activity.checkPermission(4, new JSONObject().put("permissions", new JSONArray(permissions)).toString());
        JSONObject answer = game.message(22);
        assertEquals(4, answer.getInt("requestCode"));
        return answer.getInt("checkRes");
    }

    /** MainActivity.requestPermission, and Android's answer through onRequestPermissionsResult. */
    private int request(int[] results) throws Exception {
        game.activity.requestPermission(7, "{\"permissions\":[\"" + CAMERA + "\",\"" + AUDIO + "\"]}");
        ShadowActivity.PermissionsRequest asked = shadowOf(game.activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA, AUDIO}, asked.requestedPermissions);
        // another request code is not this request's answer
        game.activity.onRequestPermissionsResult(1004, asked.requestedPermissions, results);
        // Lets queued work run, so that a wrong reply would already be in game.sent.
        TestGame.idle();
        // game.sent is read under its own lock while it is scanned.
        synchronized (game.sent) {
            for (String[] m : game.sent) {
                // No BeCallFunc message with op code 23 may exist yet.
                assertFalse(m[1].startsWith("BeCallFunc") && new JSONObject(m[2]).optInt("opCode") == 23);
            }
        }
        // as Android hands the answer back, which also ends the request (a second one is refused while one is open)
        ReflectionHelpers.callInstanceMethod(Activity.class, game.activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, asked.requestCode), ClassParameter.from(Intent.class, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)));
        JSONObject answer = game.message(23);
        // The request code 7 given to requestPermission comes back with the answer.
        assertEquals(7, answer.getInt("requestCode"));
        return answer.getInt("requestRes");
    }

    /**
     * Builds a push's data map: a fixed title, the given body and notice id, a push id derived
     * from the notice id (n-7 gives p-n-7), and frontend params that a tap later hands to the
     * game.
     */
    private static Map<String, String> push(String noticeId, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Mansion news");
        data.put("body", body);
        data.put("notice_id", noticeId);
        data.put("push_id", "p-" + noticeId);
        data.put("frontend_params", "{\"page\":\"garden\"}");
        return data;
    }
}
