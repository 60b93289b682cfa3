package com.bravalio.platform.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.adjust.AdjustHelper;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.database.UserDBManager;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.server.PlatformServer;
import com.bravalio.platform.server.TestPlatformServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/** Starts the SDK the way MainActivity.onCreate does (Xinyd.init, the package info, initFb) against the server's replacement. */
public abstract class LoginTestBase {
    static final String CLIENT_ID = "test-client";
    static final String CLIENT_SECRET = "test-secret";

    PlatformServer server;
    Activity activity;

    @Before
    public void startSdk() {
        try {
            server = TestPlatformServer.start(CLIENT_ID, CLIENT_SECRET);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a device has one; Robolectric's is unset
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // as MainApplication.onCreate starts Adjust: the package info request sends its id
        AdjustHelper.initAdjust(activity.getApplication(), "YOUR_ADJUST_APP_TOKEN", true);
        Constant.currentUser = new XinydUser();
        // the database helper outlives a test: start without the accounts an earlier test saved
        for (XinydUser user : UserDBManager.getAllUser(activity)) {
            UserDBManager.deleteUser(activity, user.getUserID());
        }
        TestWait.until("no saved accounts", () -> UserDBManager.getAllUser(activity).isEmpty());
        XinydConfig.initSDK(activity, 135, "zh_TW", 18, CLIENT_ID, CLIENT_SECRET, true, "anonymous_only",
                activity.getPackageName(), activity.getPackageName());
        // Robolectric binds to the binder that the emulator check's service itself gives
        Intent service = new Intent(activity, EmulatorCheckService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(activity, EmulatorCheckService.class),
                Robolectric.buildService(EmulatorCheckService.class, service).create().get().onBind(service));
        final AtomicBoolean packageInfo = new AtomicBoolean();
        XinydConfig.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {
            @Override
            public void onSuccessed() {
                packageInfo.set(true);
            }

            @Override
            public void onFailed() {
            }
        });
        TestWait.until("the package info", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return packageInfo.get();
        });
        FacebookHelper.initFacebookSDK();
    }

    @After
    public void stopServer() {
        TestPlatformServer.stop(server);
    }

    /** The provider's screen returns, as MainActivity.onActivityResult hands it to Xinyd.xinydOnActivityResult. */
    void providerReturns(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(Constant.activity).getNextStartedActivityForResult();
        assertNotNull("nothing was started for result", started);
        assertEquals(requestCode, started.requestCode);
        XinydThirdPartyUtils.onActivityResult(requestCode, Activity.RESULT_OK, new Intent());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root instanceof TextView) {
            TextView textView = (TextView) root;
            if (text.equals(String.valueOf(textView.getText())) || text.equals(String.valueOf(textView.getHint()))) {
                return type.cast(root);
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a login listener heard. */
    static class LoginResult implements XinydInterface.onXinydLoginListener {
        volatile XinydUser user;
        volatile String failure;
        volatile boolean canceled;

        @Override
        public void onSuccessed(XinydUser user) {
            this.user = user;
        }

        @Override
        public void onFailed(String msg) {
            failure = msg;
        }

        @Override
        public void onCanceled() {
            canceled = true;
        }

        XinydUser awaitUser() {
            TestWait.until("the login", () -> {
                idle();
                return user != null || failure != null;
            });
            assertEquals(null, failure);
            return user;
        }

        String awaitFailure() {
            TestWait.until("the failure", () -> {
                idle();
                return user != null || failure != null;
            });
            assertEquals(null, user);
            return failure;
        }
    }

    XinydUser register(String name, String password) {
        LoginResult result = new LoginResult();
        XinydLogin.registerAccount(name, password, result);
        return result.awaitUser();
    }
}
