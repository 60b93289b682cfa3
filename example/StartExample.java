package com.fenroto.mansiondelights;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;

import com.bravalio.platform.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does Unity's part and no more. It starts the platform server's replacement, starts
 * MainActivity under Robolectric, then calls MainActivity's public methods as the game's scripts do,
 * one line of the calls file each (a JSON array: ["methodName", arg1, arg2, ...]), and prints every
 * UnitySendMessage and each value returned. It plays Android's part too: it starts the app's own
 * screens that a call starts and prints what they show, hands a finished screen's result back, and
 * takes Android's and other apps' answers from the lines ["back"], ["click", text],
 * ["answer", resultCode, file, clip length], ["permissions", "granted" or "denied"];
 * ["Xinyd.method", ...] calls the SDK. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * Time of the last UnitySendMessage or printed listener call. settle() waits until this stops
     * moving. It is static because the static argument() proxies set it too.
     */
    private static final AtomicLong lastMessage = new AtomicLong();
    /** The app's open screens, MainActivity first. */
    private final List<Screen> screens = new ArrayList<>();
    /** The last request to another app that has no answer yet. */
    private Screen waiting;
    /**
     * The top window's texts as last printed, joined by " | ". They are printed again only when
     * they differ.
     */
    private String shown = "";
    /**
     * The latest toast text already printed, so one toast is not printed again after every later
     * line.
     */
    private String toast;

    /** A screen, the activity that started it and how (for another app's screen, no controller). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity requester;
        final ShadowActivity.IntentForResult started;

        /**
         * MainActivity has no requester and no started intent; another app's screen has no
         * controller.
         */
        Screen(ActivityController<? extends Activity> controller, Activity requester, ShadowActivity.IntentForResult started) {
            this.controller = controller;
            this.requester = requester;
            this.started = started;
        }
    }

    /**
     * JUnitCore builds the test itself and passes it no arguments, so the calls file path travels
     * as a system property.
     */
    public static void main(String[] args) {
        System.setProperty("calls", args.length > 0 ? args[0] : "example/calls.txt");
        Result result = JUnitCore.runClasses(StartExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // MainActivity's client id and secret
        PlatformServer server = new PlatformServer(0, TestGame.CLIENT_ID, TestGame.CLIENT_SECRET,
                new File("stubs/platform-server-data"));
        // Port 0 lets the server pick a free port. getPort() gives the real one, published before
        // MainActivity starts so its requests reach this server.
        server.start();
        System.setProperty(PlatformServer.URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        // Set before the activity is built, so messages sent during its start are printed as well.
        UnityPlayer.messageListener = (gameObject, method, message) -> {
            System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
            lastMessage.set(System.currentTimeMillis());
        };
        try {
            // Android's part: binding the SDK's declared emulator-check service gives its binder
            Application app = RuntimeEnvironment.getApplication();
            Intent service = new Intent(app, EmulatorCheckService.class);
            // bindService under Robolectric hands out only what is registered here: the binder of
            // a created EmulatorCheckService for its component.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EmulatorCheckService.class),
                    Robolectric.buildService(EmulatorCheckService.class, service).create().get().onBind(service));
            // the device's own id, and its storage
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, TestGame.ANDROID_ID);
            // Environment.getExternalStorageState() now reports mounted, so code that checks it
            // before writing to external storage goes ahead.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // setup() runs create, start, resume and makes the window visible. MainActivity stays
            // at index 0 for the whole run.
            screens.add(new Screen(Robolectric.buildActivity(MainActivity.class).setup(), null, null));
            settle();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                // Blank lines are neither echoed nor followed by a settle.
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    // A malformed line, or a call that finds no method, is printed as refused and
                    // the run goes on. settle() still runs after it.
                    line(new JSONArray(line));
                } catch (Exception e) {
                    System.out.println("refused: " + e);
                }
                settle();
            }
        } finally {
            server.stop();
        }
    }

    /** A line of the calls file: Android's part, or a call. */
    private void line(JSONArray call) throws Exception {
        String name = call.getString(0);
        // answer and permissions need a request that waits; without one they would read waiting's
        // null fields.
        if (waiting == null && (name.equals("answer") || name.equals("permissions"))) {
            System.out.println("no other app waits for an answer");
            return;
        }
        switch (name) {
            case "back":
                // Back is handled on the key-up that follows a key-down, so both are sent.
                for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                    topWindow().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                }
                break;
            case "click":
                click(call.getString(1));
                break;
            case "answer":
                // File and clip length are optional; when missing they come through as null.
                answer(call.getInt(1), call.optString(2, null), call.optString(3, null));
                break;
            case "permissions":
                // Any word but "granted" counts as denied.
                permissions(call.getString(1).equals("granted"));
                break;
            default:
                call(call);
        }
    }

    private Activity mainActivity() {
        // finishScreens never removes index 0, so this is always MainActivity.
        return screens.get(0).controller.get();
    }

    /** Calls MainActivity's public method, or Xinyd's for "Xinyd.name", of the form that takes these arguments. */
    private void call(JSONArray call) throws Exception {
        String name = call.getString(0);
        // "Xinyd." is 6 characters; substring(6) leaves the method name. SDK methods are invoked
        // with no target, as statics.
        boolean sdk = name.startsWith("Xinyd.");
        for (Method method : (sdk ? Xinyd.class : MainActivity.class).getMethods()) {
            // Overloads are matched by name and argument count. The first whose arguments all
            // convert is called, in getMethods() order, which is unspecified.
            if (!method.getName().equals(sdk ? name.substring(6) : name) || method.getParameterCount() != call.length() - 1) {
                continue;
            }
            Object[] args = new Object[call.length() - 1];
            try {
                for (int i = 0; i < args.length; i++) {
                    args[i] = argument(method.getParameterTypes()[i], call.get(i + 1));
                }
            } catch (ClassCastException e) {
                // argument() signals a value that does not fit a parameter with
                // ClassCastException.
                continue; // another form
            }
            try {
                Object value = method.invoke(sdk ? null : mainActivity(), args);
                if (method.getReturnType() != void.class) {
                    System.out.println("returned " + value);
                }
            } catch (InvocationTargetException e) {
                // An exception thrown inside the method is printed here, not reported as refused.
                System.out.println("threw " + e.getCause());
            }
            return;
        }
        throw new IllegalArgumentException("no public " + name + " with " + (call.length() - 1) + " such arguments");
    }

    /** The JSON value as the parameter's type; a listener (any value but null) prints each call it gets. */
    private static Object argument(Class<?> type, Object value) throws Exception {
        // JSON null becomes null only for reference types. For a primitive it reaches a cast
        // below, which throws, so that form is skipped.
        if (value == JSONObject.NULL && !type.isPrimitive()) {
            return null;
        } else if (type == int.class) {
            // Numbers are narrowed: 3.7 for an int parameter gives 3.
            return ((Number) value).intValue();
        } else if (type == long.class) {
            return ((Number) value).longValue();
        } else if (type == float.class) {
            return ((Number) value).floatValue();
        } else if (type == double.class) {
            return ((Number) value).doubleValue();
        } else if (type == boolean.class) {
            return (Boolean) value;
        } else if (type == String.class && !(value instanceof Number)) {
            return value.toString();
        } else if (type.isArray()) {
            JSONArray values = (JSONArray) value;
            Object array = Array.newInstance(type.getComponentType(), values.length());
            for (int i = 0; i < values.length(); i++) {
                Array.set(array, i, argument(type.getComponentType(), values.get(i)));
            }
            return array;
        } else if (type == JSONObject.class) {
            return (JSONObject) value;
        } else if (type == Bundle.class) {
            Bundle bundle = new Bundle();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                bundle.putString(key, ((JSONObject) value).get(key).toString());
            }
            return bundle;
        } else if (type.isInterface()) {
            // equals, hashCode and toString answer by identity and the interface's name without
            // printing. Every other call is printed, counts as activity for settle(), and returns
            // null.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
                }
                System.out.println(type.getSimpleName() + "." + method.getName() + "("
                        + (args == null ? "" : Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", "))) + ")");
                lastMessage.set(System.currentTimeMillis());
                return null;
            });
        }
        throw new ClassCastException(value + " is no " + type.getSimpleName());
    }

    /**
     * Another app's answer to the last request made to it; a named file is its data uri, or the
     * camera's photo. A clip's length (ms) is what the device's media reader finds in it, with a frame.
     */
    private void answer(int resultCode, String file, String length) throws Exception {
        Intent data = resultCode == Activity.RESULT_OK ? new Intent() : null;
        // EXTRA_OUTPUT means the camera was asked to write its photo to that uri, so the file's
        // bytes go there and data stays as set above.
        Uri output = waiting.started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (file != null && output != null) {
            try (OutputStream out = mainActivity().getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(Paths.get(file)));
            }
        } else if (file != null) {
            // Otherwise the file is handed back as a file uri in the result, even for a result
            // code other than RESULT_OK.
            data = new Intent().setData(Uri.fromFile(new File(file).getAbsoluteFile()));
            if (length != null) {
                // Registered for this uri so a MediaMetadataRetriever set to it reports the given
                // length and a 320x240 frame at time 0.
                DataSource source = DataSource.toDataSource(mainActivity(), data.getData());
                ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, length);
                ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
            }
        }
        // waiting is cleared, so a further answer needs a new request.
        shadowOf(waiting.requester).receiveResult(waiting.started.intent, resultCode, data);
        waiting = null;
    }

    /** Android's answer to the permission request that waits, for each permission asked, as its screen hands it back. */
    private void permissions(boolean granted) throws Exception {
        String[] asked = waiting.started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        // Every permission asked gets the same result.
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // Granting in the application makes later permission checks pass; a denial changes no
            // state.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // RESULT_OK with the names and results extras, the form a permission request's result
        // takes.
        shadowOf(waiting.requester).receiveResult(waiting.started.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        waiting = null;
    }

    /** Clicks the view on the top window that shows this text (a list's row through its list). */
    private void click(String text) {
        // The first match in drawing order wins; text is compared trimmed.
        for (TextView view : shownTexts(topWindow())) {
            if (view.getText().toString().trim().equals(text)) {
                View target = view;
                // Climbs to the nearest clickable ancestor, stopping at a list's row.
                while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) {
                    target = (View) target.getParent();
                }
                // A list row is clicked through its list, so the list's item listener gets its
                // position and id.
                if (!target.isClickable() && target.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else {
                    target.performClick();
                }
                return;
            }
        }
        System.out.println("nothing shows " + text);
    }

    private static View topWindow() {
        // The last view added to the window manager is the top one, e.g. a dialog over its
        // activity.
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.view.WindowManager.class))).getViews();
        return windows.get(windows.size() - 1);
    }

    /** The text views under view that are shown on the screen, in drawing order. */
    private static List<TextView> shownTexts(View view) {
        // Only texts that are shown, at least partly on screen, and not empty.
        return TestGame.find(view, TextView.class).stream()
                .filter(text -> text.isShown() && text.getGlobalVisibleRect(new Rect()) && text.getText().length() > 0)
                .collect(Collectors.toList());
    }

    /**
     * Runs the main looper until it and the SDK's background work have been quiet for a while, starts
     * the screens that were started and hands back finished ones' results, until nothing changes;
     * then prints a new toast and what the top window shows, if that changed.
     */
    private void settle() throws Exception {
        do {
            // Quiet restarts whenever the looper ran work or a message or listener call arrived.
            // 1.5 s of quiet ends the wait, and 30 s ends it in any case.
            long quietSince = System.currentTimeMillis();
            long end = quietSince + 30000;
            while (System.currentTimeMillis() < end) {
                // Read before idling, since idleFor runs what is pending.
                boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
                // Advances the clock 50 ms so delayed posts come due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                long now = System.currentTimeMillis();
                if (ran || lastMessage.get() > quietSince) {
                    quietSince = now;
                } else if (now - quietSince > 1500) {
                    break;
                }
                // Real time for the SDK's background threads to run.
                Thread.sleep(50);
            }
        } while (startScreens() | finishScreens());
        String latest = ShadowToast.getTextOfLatestToast();
        if (latest != null && !latest.equals(toast)) {
            System.out.println("toast: " + latest);
        }
        toast = latest;
        String texts = shownTexts(topWindow()).stream().map(view -> view.getText().toString().trim()).collect(Collectors.joining(" | "));
        // An empty top window still resets shown, so the same texts after it are printed again.
        if (!texts.isEmpty() && !texts.equals(shown)) {
            System.out.println("shown: " + texts);
        }
        shown = texts;
    }

    /** Starts the app's own screens that were started, as Android does; another app's waits for its answer. */
    private boolean startScreens() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Each read takes the latest start; adding at index 0 puts them back in the order started.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(mainActivity()).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        // So starts already handled are not seen again.
        shadowOf(mainActivity()).clearNextStartedActivities();
        for (ShadowActivity.IntentForResult next : started) {
            // The screen that was on top when the start was seen counts as its requester.
            Activity top = screens.get(screens.size() - 1).controller.get();
            ComponentName component = next.intent.getComponent();
            // Only an explicit component in this app's package is started here. Implicit intents
            // count as another app's.
            boolean own = component != null && component.getPackageName().equals(top.getPackageName());
            System.out.println("started " + (own ? component.getShortClassName() : "another app: " + next.intent)
                    + (next.requestCode >= 0 ? " for request " + next.requestCode : ""));
            if (own) {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                screens.add(new Screen(Robolectric.buildActivity(type, next.intent).setup(), top, next));
            } else if (next.requestCode >= 0) {
                // Another app's screen is awaited only when started for a result, and only the
                // latest such request is kept.
                waiting = new Screen(null, top, next);
            }
        }
        return !started.isEmpty();
    }

    /** Closes the finished screens and hands each one's result to the activity that asked for it. */
    private boolean finishScreens() {
        boolean finished = false;
        // Walks down from the top, so removals don't shift indexes still to visit. Index 0,
        // MainActivity, is never closed here.
        for (int i = screens.size() - 1; i > 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            if (activity.isFinishing()) {
                screens.remove(i);
                System.out.println("finished " + activity.getComponentName().getShortClassName());
                // Takes the activity through the rest of its lifecycle, as Android does after
                // finish.
                screen.controller.pause().stop().destroy();
                // Only screens started for a result hand one back.
                if (screen.started.requestCode >= 0) {
                    shadowOf(screen.requester).receiveResult(screen.started.intent, shadowOf(activity).getResultCode(),
                            shadowOf(activity).getResultIntent());
                }
                finished = true;
            }
        }
        return finished;
    }
}
