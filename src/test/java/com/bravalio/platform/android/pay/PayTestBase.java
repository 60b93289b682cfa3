package com.bravalio.platform.android.pay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.XinydDBManager;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.server.PlatformServer;
import com.bravalio.platform.server.TestPlatformServer;
import com.gaa.sdk.iap.PurchaseClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Sets Constant up as XinydConfig.initSDK does for game 135, with a guest logged in on the server. */
public abstract class PayTestBase {
    protected PlatformServer server;
    protected Activity activity;

    @Before
    public void setUpPay() throws Exception {
        server = TestPlatformServer.start("test-client", "test-secret");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        Constant.gameID = 135;
        Constant.language = "en_EN";
        Constant.platformURL = System.getProperty(PlatformServer.URL_PROPERTY);
        Constant.backupPlatformURL = Constant.platformURL;
        Constant.payPlatformURL = Constant.platformURL;
        Constant.rootPlatformURL = null;
        Constant.clientID = "test-client";
        Constant.clientSecret = "test-secret";
        Constant.packageName = "com.fenroto.mansiondelights";
        Constant.deviceID = "test-device-1";
        Constant.oneStoreAppId = "OA00135000";
        Constant.currentPlayerID = "player-7";
        Constant.currentUser = new XinydUser();
        java.lang.reflect.Field db = XinydDBManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        BillingClient.reset();
        PurchaseClient.reset();
        HashMap<String, String> params = new HashMap<>();
        params.put("tp_code", "anonymous");
        JSONObject login = new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, params, "anony"));
        Constant.currentUser.setUserID(login.getString("uid"));
    }

    @After
    public void tearDownPay() {
        TestPlatformServer.stop(server);
    }

    /** Waits while the main looper runs what the SDK posts to it. */
    protected static void until(String what, BooleanSupplier condition) {
        TestWait.until(what, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.getAsBoolean();
        });
    }

    /** The server's order with this value of this param, or null. */
    protected JSONObject serverOrder(String param, String value) {
        try {
            for (JSONObject order : server.getOrders()) {
                if (value.equals(order.optString(param))) {
                    return order;
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected JSONObject order(String orderSn) {
        return serverOrder("order_sn", orderSn);
    }
}
