/*
 * Checks what MainActivity sets up at start and what it does for Unity's non-login calls. These
 * are the SDK values in Constant, launch and new intents, the keyboard, the top bar, dialogs and
 * toasts, the browser and text sharing, the language, and files. Every test gets a started
 * TestGame whose start waits for the package info, so Constant is filled before any assertion.
 * Tests that need a relaunch destroy the activity through the controller and call start again,
 * which also drops the SDK's database as a new process would.
 */
package com.fenroto.mansiondelights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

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
        // These values come from the SDK setup and the server's package info. The platform URL is
        // the one the server's replacement publishes as a system property.
        assertEquals(135, Constant.gameID);
        assertEquals("zh_TW", Constant.language);
        assertEquals(System.getProperty(PlatformServer.URL_PROPERTY), Constant.platformURL);
        assertEquals("anonymous_only", Constant.mode);
        // from the package info, and the device as the server's replacement holds it
        assertTrue(Constant.fbAppID.length() > 0);
        // The test expects the device record's cpu_type to follow the host JVM: amd64, x86_64 and
        // i386 to i686 map to X86, and any other architecture maps to ARM.
        String arch = System.getProperty("os.arch");
        String cpu = arch.equals("amd64") || arch.equals("x86_64") || arch.matches("i.86") ? "X86" : "ARM";
        assertEquals(cpu, game.device().getString("cpu_type"));
        String deviceId = game.activity.getDeviceID();
        assertEquals(TestGame.ANDROID_ID, deviceId);

        // Pause, stop and destroy followed by a new start stand for a relaunch, and the device id
        // must be the same afterwards.
        game.controller.pause().stop().destroy();
        game.start();
        assertEquals(deviceId, game.activity.getDeviceID());
    }

    @Test
    public void aNotificationThatStartsTheGameReportsItsClick() throws Exception {
        game.controller.pause().stop().destroy();
        // A launch intent with a notice_id is reported to the server as a click on that notice.
        // The report arrives later, so the test polls the device record for push_data.
        game.start(new Intent().putExtra("notice_id", "n-9").putExtra("frontend_params", "{\"page\":\"shop\"}"));
        TestGame.until("the click at the server", () -> game.device().has("push_data"));
        JSONObject click = game.device().getJSONArray("push_data").getJSONObject(0);
        assertEquals("n-9", click.getString("notice_id"));
        assertEquals("click", click.getString("action"));
        // The launch intent's frontend_params are kept for Unity to pop.
        assertEquals("{\"page\":\"shop\"}", game.activity.popLocalIntentMsg());
    }

    @Test
    public void aNewIntentsFrontendParamsArePoppedOnce() {
        game.controller.newIntent(new Intent().putExtra("frontend_params", "{\"page\":\"mail\"}"));
        game.controller.pause().resume();
        assertEquals("{\"page\":\"mail\"}", game.activity.popLocalIntentMsg());
        // A second pop gives the empty string, not the same params again.
        assertEquals("", game.activity.popLocalIntentMsg());
    }

    @Test
    public void theKeyboardShowsHidesAndReportsItsHeight() throws Exception {
        MainActivity activity = game.activity;
        // The keyboard calls take effect on the main looper, so idle runs them before visibility
        // is checked.
        activity.showKeyboard(2, false, false, false);
        TestGame.idle();
        assertTrue(activity.isKeyboardVisible());
        activity.toggleKeyboard();
        TestGame.idle();
        assertFalse(activity.isKeyboardVisible());
        activity.showKeyboard();
        TestGame.idle();
        assertTrue(activity.isKeyboardVisible());
        activity.forceFinishComposing();
        activity.hideKeyboard();
        TestGame.idle();
        assertFalse(activity.isKeyboardVisible());

        synchronized (game.sent) {
            // Clears earlier messages so the opCode 6 taken next is the one these insets cause.
            game.sent.clear();
        }
        // the window's insets, as Android gives them when the keyboard opens
        activity.getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 300)).build());
        // An ime inset of 300 at the bottom reaches Unity as a keyboardHeight of 300 with
        // isKeyboardShown true, while getKeyboardHeight still answers 0.
        JSONObject shown = game.message(6);
        assertEquals(300, shown.getInt("keyboardHeight"));
        assertTrue(shown.getBoolean("isKeyboardShown"));
        assertEquals(0, activity.getKeyboardHeight());
    }

    @Test
    public void changeTopBarHidesAndRestoresTheBar() {
        MainActivity activity = game.activity;
        // 0 leaves FLAG_FULLSCREEN cleared and 1 sets it.
        activity.changeTopBar(0);
        TestGame.idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.changeTopBar(1);
        TestGame.idle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void showDialogAndShowToastShowTheirText() {
        game.activity.showDialog("Notice", "Server maintenance");
        game.activity.showToast("Saved");
        TestGame.idle();
        // The latest dialog and toast are read through Robolectric's shadows after the looper has
        // run.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Server maintenance", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openBrowserAndShareTextToOtherAppAskAndroid() {
        MainActivity activity = game.activity;
        activity.openBrowser("http://127.0.0.1/news");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/news", browser.getDataString());
        activity.shareTextToOtherApp("Join me");
        TestGame.idle();
        // The share is asked for through a chooser whose wrapped intent carries the text as
        // EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Join me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void setLanguageKeepsOnlyALanguageTheSdkHas() {
        game.activity.setLanguage("ja_JP");
        // xx_XX is not a language the SDK has, so it is ignored and ja_JP stays.
        game.activity.setLanguage("xx_XX");
        TestGame.idle();
        assertEquals("ja_JP", Constant.language);
    }

    @Test
    public void theSdcardFileCallsWriteReadAndDelete() {
        MainActivity activity = game.activity;
        String path = new File(activity.getFilesDir(), "save.txt").getPath();
        assertTrue(activity.writeSdcardFile(path, "level=3"));
        assertEquals("level=3", activity.readSdcardFile(path));
        assertTrue(activity.deleteSdcardFile(path));
        // After the delete, reading the path gives the empty string, not null.
        assertEquals("", activity.readSdcardFile(path));
    }
}
