package com.fenroto.mansiondelights;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;

import com.bravalio.platform.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does Unity's part and no more. It starts the platform server's replacement, starts
 * MainActivity under Robolectric, then calls MainActivity's public methods as the game's scripts do,
 * one line of the calls file each (a JSON array: ["methodName", arg1, arg2, ...]), and prints every
 * UnitySendMessage and each value returned. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static final AtomicLong lastMessage = new AtomicLong();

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
        PlatformServer server = new PlatformServer(0, "YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET",
                new File("stubs/platform-server-data"));
        server.start();
        System.setProperty(PlatformServer.URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        UnityPlayer.messageListener = (gameObject, method, message) -> {
            System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
            lastMessage.set(System.currentTimeMillis());
        };
        try {
            // Android's part: binding the SDK's declared emulator-check service gives its binder
            Application app = RuntimeEnvironment.getApplication();
            Intent service = new Intent(app, EmulatorCheckService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EmulatorCheckService.class),
                    Robolectric.buildService(EmulatorCheckService.class, service).create().get().onBind(service));
            // and the device's own id
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("> " + line);
                JSONArray call = new JSONArray(line);
                Method method = find(call.getString(0), call.length() - 1);
                Object[] args = new Object[call.length() - 1];
                for (int i = 0; i < args.length; i++) {
                    args[i] = argument(method.getParameterTypes()[i], call, i + 1);
                }
                try {
                    Object value = method.invoke(activity, args);
                    if (method.getReturnType() != void.class) {
                        System.out.println("returned " + value);
                    }
                } catch (InvocationTargetException e) {
                    System.out.println("threw " + e.getCause());
                }
                settle();
            }
        } finally {
            server.stop();
        }
    }

    private static Method find(String name, int count) {
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count) {
                return method;
            }
        }
        throw new IllegalArgumentException("MainActivity has no public " + name + " with " + count + " arguments");
    }

    private static Object argument(Class<?> type, JSONArray call, int i) throws Exception {
        if (type == int.class) {
            return call.getInt(i);
        } else if (type == long.class) {
            return call.getLong(i);
        } else if (type == float.class) {
            return (float) call.getDouble(i);
        } else if (type == double.class) {
            return call.getDouble(i);
        } else if (type == boolean.class) {
            return call.getBoolean(i);
        }
        return call.isNull(i) ? null : call.get(i).toString();
    }

    /** Runs the main looper until it and the SDK's background work have been quiet for a while. */
    private static void settle() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 30000;
        while (System.currentTimeMillis() < end) {
            boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            long now = System.currentTimeMillis();
            if (ran || lastMessage.get() > quietSince) {
                quietSince = now;
            } else if (now - quietSince > 1500) {
                return;
            }
            Thread.sleep(50);
        }
    }
}
