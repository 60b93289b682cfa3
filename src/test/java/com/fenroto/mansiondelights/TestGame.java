package com.fenroto.mansiondelights;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.server.PlatformServer;
import com.bravalio.platform.server.TestPlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the game as Android and Unity do: the platform server's replacement, then MainActivity
 * (which sets the SDK up and asks for the package info); keeps what UnitySendMessage is given.
 */
public class TestGame {
    /** MainActivity's own client id and secret. */
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    /**
     * This is put into Settings.Secure below, and the tests compare device ids with it.
     */
    public static final String ANDROID_ID = "0123456789abcdef";

    public final PlatformServer server;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /** Every UnitySendMessage: {gameObject, method, message}. */
    public final List<String[]> sent = new ArrayList<>();

    public TestGame() throws Exception {
        server = TestPlatformServer.start(CLIENT_ID, CLIENT_SECRET);
        // messageListener is static; stop() clears it.
        UnityPlayer.messageListener = (gameObject, method, message) -> {
            // UnitySendMessage can be called from SDK threads, and message() reads sent at the
            // same time.
            synchronized (sent) {
                sent.add(new String[]{gameObject, method, message});
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // the device's id, and Android's binding of the SDK's declared emulator-check service
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        Intent service = new Intent(app, EmulatorCheckService.class);
        // Robolectric's bindService connects only to services registered this way. The binder
        // handed over is the one the real service returns.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EmulatorCheckService.class),
                Robolectric.buildService(EmulatorCheckService.class, service).create().get().onBind(service));
        start();
    }

    public void start() throws Exception {
        start(null);
    }

    /** Starts MainActivity (with the intent that launched it, if any) as a new process would, and waits for the package info. */
    public void start(Intent launch) throws Exception {
        // These flags are static and stay set from an earlier start. Without resetting them, the
        // wait below would return before the new package info arrived.
        XinydConfig.isGetGamePackageInfoFinished = false;
        XinydConfig.isGetGamePackageInfoing = true;
        // Done before the activity is built, so the SDK opens a new database.
        newDatabase();
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        until("the package info", () -> XinydConfig.isGetGamePackageInfoFinished);
    }

    /** Drops the SDK's open database, as a new process has none. */
    public static void newDatabase() throws Exception {
        Field db = XinydDBManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        // Clearing the static singleton makes the next use open the database again.
        db.set(null, null);
    }

    public void stop() {
        UnityPlayer.messageListener = null;
        TestPlatformServer.stop(server);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (TestWait) for the condition, running the main looper before each asking. */
    public static void until(String what, BooleanSupplier condition) {
        TestWait.until(what, () -> {
            // Robolectric runs posted main-looper work only when told to. Without this, callbacks
            // posted to the main thread would never run, and the wait would time out.
            idle();
            return condition.getAsBoolean();
        });
    }

    /** The device as the server's replacement holds it. */
    public JSONObject device() {
        try {
            return server.getDevice(ANDROID_ID);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every view of this type in the activity's window. */
    public static <T extends View> List<T> find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    /** Every view of this type under view (itself included), in drawing order. */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // The loop ends at once for a view that is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    /** The first view of this type under view whose text or hint ends with this text, or null. */
    public static <T extends TextView> T find(View view, Class<T> type, String text) {
        for (T found : find(view, type)) {
            // String.valueOf turns a null text or hint into "null" instead of throwing.
            if (String.valueOf(found.getText()).endsWith(text) || String.valueOf(found.getHint()).endsWith(text)) {
                return found;
            }
        }
        return null;
    }

    /** Waits, running the main looper, for Unity's next BeCallFunc or BeCallFunc2 message with this opCode, and takes it. */
    public JSONObject message(int opCode) {
        JSONObject[] found = new JSONObject[1];
        until("Unity's opCode " + opCode, () -> {
            synchronized (sent) {
                for (String[] m : sent) {
                    // Only BeCallFunc and BeCallFunc2 messages to XYDSDK are considered.
                    if ("XYDSDK".equals(m[0]) && m[1].startsWith("BeCallFunc")) {
                        try {
                            JSONObject json = new JSONObject(m[2]);
                            if (json.optInt("opCode") == opCode) {
                                // The message is removed so a later call can't take it again. The
                                // return right after keeps the for-each from going on over the
                                // changed list.
                                sent.remove(m);
                                // The method name is added so tests can tell BeCallFunc from
                                // BeCallFunc2.
                                found[0] = json.put("method", m[1]);
                                return true;
                            }
                        } catch (Exception e) {
                            // A message that is not JSON fails the wait instead of being skipped.
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
            return false;
        });
        assertNotNull(found[0]);
        return found[0];
    }
}
