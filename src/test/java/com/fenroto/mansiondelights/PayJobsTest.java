/*
 * Drives the payment calls of a logged-in game against the test server and the controllable Play
 * and PurchaseClient billing clients. Each test then checks two things: the order rows kept on the
 * device, and the orders the server recorded, found through serverOrder. Purchases go through only
 * when a test turns them on, and both clients are reset around every test. As the waits' labels
 * show, a kept order's status is 0 when created, 1 when bought, 2 when consumed, 3 when completed
 * and 5 when cancelled. The last test seeds orders in every state and lets afterAutoLogin clean
 * them up and retry them.
 */
package com.fenroto.mansiondelights;

import static com.fenroto.mansiondelights.TestGame.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.OnestoreDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.onestore.OnestoreOrder;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.gaa.sdk.iap.PurchaseClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The payment jobs, from Unity's calls on a logged-in game: the server's orders and the kept rows. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    /**
     * A new game for each test, already logged in by setUp.
     */
    private TestGame game;

    @Before
    public void setUp() throws Exception {
        // Reset before the game starts, so it begins with a client that nothing has configured.
        BillingClient.reset();
        PurchaseClient.reset();
        game = new TestGame();
        game.activity.login();
        // Takes the login's opCode 1 message, so tests start from a logged-in user.
        game.message(1);
    }

    @After
    public void tearDown() {
        game.stop();
        // no purchase goes through in a later test unless that test asks
        BillingClient.reset();
        PurchaseClient.reset();
    }

    @Test
    public void doPurchaseWithDefaultMethodUnpaidIsCreatedKeptAndEndsCancelled() throws Exception {
        // serverID carries the product id and channelID the frontend params (see MainActivity)
        game.activity.doPurchaseWithDefaultMethod("ch-1", "gems_100", "0.99", true);
        // Purchases don't go through by default, so the order ends cancelled, status 5.
        until("the cancelled order", () -> onlyRow() != null && onlyRow().getOrderStatus() == 5);
        GoogleOrder row = onlyRow();
        // The product gems_100 maps to the store sku md_gems_1.
        assertEquals("md_gems_1", row.getSku());
        assertEquals(Constant.currentUser.getUserID(), row.getUserID());
        // The server's record of the order, matched by its order number.
        JSONObject order = order(row.getOrderSn());
        assertEquals("initial_unique_order", order.getString("create_mid"));
        assertEquals("gems_100", order.getString("product_id"));
        assertEquals("ch-1", order.getString("channel_id"));
        // A cancelled order never reports payment to the server.
        assertEquals(0, order.getInt("get_payment"));

        // an order the server refuses (a subscription product bought once) is toasted, not kept
        game.activity.doPurchaseWithDefaultMethod("ch-1", "vip_month", "4.99", true);
        // Waits for the server's refusal text, shown as a toast.
        until("the toast", () -> "a subscription: use create_subscription".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("a subscription: use create_subscription", ShadowToast.getTextOfLatestToast());
        // Still only the first order's row, so the refused one was never kept.
        assertEquals(1, GoogleOrderDBManager.getAllGoogleOrders(game.activity).size());
    }

    @Test
    public void doPurchaseWithDefaultMethodThatGoesThroughIsConsumedCompletedAndDone() throws Exception {
        // 990000 micros is 0.99 in the price's currency.
        BillingClient.setPrice("md_gems_1", 990000, "USD");
        BillingClient.setPurchasesGoThrough(true);
        game.activity.doPurchaseWithDefaultMethod("ch-1", "gems_100", "0.99", true);
        until("the completed order", () -> onlyRow() != null && onlyRow().getOrderStatus() == 3);
        GoogleOrder row = onlyRow();
        assertEquals("990000", row.getPriceAmountMicros());
        // The kept trade number is the purchase's order id.
        assertTrue(row.getTradeseq().startsWith("GPA."));
        JSONObject order = order(row.getOrderSn());
        assertEquals(1, order.getInt("get_payment"));
        assertEquals("complete_google_order_new", order.getString("mid"));
        // The server gets the amount the game passed, 0.99, not a value derived from the micros.
        assertEquals("0.99", order.getString("pay_amount"));
        assertEquals(row.getTradeseq(), order.getString("tradeseq"));
        // consumed: Play owns nothing any more
        assertEquals(0, BillingClient.newBuilder(game.activity).build().queryPurchases("inapp").getPurchasesList().size());
    }

    @Test
    public void buySubscribeIsAcknowledgedAndCompletedAsASubscription() throws Exception {
        // buySubscribe goes through the subscription path, so its create and complete methods
        // differ from a one-time product's.
        BillingClient.setPurchasesGoThrough(true);
        game.activity.buySubscribe("ch-2", "vip_month", "4.99");
        until("the completed subscription", () -> onlyRow() != null && onlyRow().getOrderStatus() == 3);
        GoogleOrder row = onlyRow();
        assertEquals("subs", new JSONObject(row.getExtra()).getString("item_type"));
        JSONObject order = order(row.getOrderSn());
        assertEquals("create_subscription", order.getString("create_mid"));
        assertEquals("complete_google_subscription", order.getString("mid"));
        assertEquals(1, order.getInt("get_payment"));
        // a subscription stays owned, acknowledged with its order number
        Purchase owned = BillingClient.newBuilder(game.activity).build().queryPurchases("subs").getPurchasesList().get(0);
        // A subscription is acknowledged rather than consumed, with the order number as its
        // developer payload.
        assertTrue(owned.isAcknowledged());
        assertEquals(row.getOrderSn(), owned.getDeveloperPayload());
    }

    @Test
    public void giftBagsAndARefillOrderReachTheirListeners() throws Exception {
        game.activity.trackStart(7);
        AtomicReference<String> bags = new AtomicReference<>(), paid = new AtomicReference<>(), failed = new AtomicReference<>();
        // The result is raw JSON, and a failure is recorded in the same field so that the wait
        // still ends.
        Xinyd.queryRefillGiftbags("7", new XinydInterface.onQueryRefillGiftbagsListener() {
            @Override
            public void onSuccess(String result) {
                bags.set(result);
            }

            @Override
            public void onFailed(String msg) {
                bags.set("failed: " + msg);
            }
        });
        until("the gift bags", () -> bags.get() != null);
        JSONObject starter = new JSONObject(bags.get()).getJSONArray("giftbags").getJSONObject(0);
        assertEquals("starter", starter.getString("gift_bag_id"));
        // Not yet bought before the refill order.
        assertEquals(0, starter.getInt("bought"));

        BillingClient.setPurchasesGoThrough(true);
        XinydInterface.onMonitorRefillOrderListener listener = new XinydInterface.onMonitorRefillOrderListener() {
            @Override
            public void onSuccess(String result) {
                paid.set(result);
            }

            @Override
            public void onFailed(String msg) {
                failed.set(msg);
            }
        };
        // A refill order is paid for through Play under the gift bag's own sku.
        Xinyd.createRefillOrder("starter", "1.99", "USD", listener);
        until("the refill result", () -> paid.get() != null);
        GoogleOrder row = onlyRow();
        assertEquals("md_giftbag_starter", row.getSku());
        assertEquals(1, order(row.getOrderSn()).getInt("get_payment"));
        // A success answers with the gift bags again, and the starter bag is now marked bought
        // with this order number.
        starter = new JSONObject(paid.get()).getJSONArray("giftbags").getJSONObject(0);
        assertEquals(1, starter.getInt("bought"));
        assertEquals(row.getOrderSn(), starter.getJSONArray("paid_orders").getString(0));
        // the starter bag sells once per player
        Xinyd.createRefillOrder("starter", "1.99", "USD", listener);
        // A second purchase is refused by the server before anything is kept.
        until("the refusal", () -> failed.get() != null);
        assertEquals("this gift bag is sold out for this player", failed.get());
    }

    @Test
    public void doOnestorePurchasePaidIsCompletedAndUnpaidIsOnlyCreated() throws Exception {
        // The service must be available and purchases must go through for a paid order.
        PurchaseClient.setServiceAvailable(true);
        PurchaseClient.setPurchasesGoThrough(true);
        Xinyd.doOnestorePurchase("gems_100", "100 gems", "ch-3", "extra-3", "1");
        until("the completed order", () -> {
            List<OnestoreOrder> rows = OnestoreDBManager.getAllOnestoreOrders();
            return rows.size() == 1 && rows.get(0).getOrderStatus() == 3;
        });
        // The row keeps the store sku, and its order id becomes the server's trade number.
        OnestoreOrder row = OnestoreDBManager.getAllOnestoreOrders().get(0);
        assertEquals("md_gems_1", row.getProductId());
        JSONObject order = order(row.getOrderSn());
        assertEquals(1, order.getInt("get_payment"));
        assertEquals("complete_onestore_order_v6", order.getString("mid"));
        assertEquals(row.getOrderId(), order.getString("tradeseq"));

        // unpaid: the ONE store service does not connect, so nothing is bought nor kept
        PurchaseClient.reset();
        // Every PurchaseClient setting is off after the reset, so only the server's order is
        // created.
        Xinyd.doOnestorePurchase("gems_550", "550 gems", "ch-3", "extra-3", "1");
        // Found by product, since no row exists to give its order number.
        until("the server's order", () -> serverOrder("product_id", "gems_550") != null);
        assertEquals(0, serverOrder("product_id", "gems_550").getInt("get_payment"));
        assertEquals("ch-3", serverOrder("product_id", "gems_550").getString("channel_id"));
        // Still only the first purchase's row.
        assertEquals(1, OnestoreDBManager.getAllOnestoreOrders().size());
    }

    @Test
    public void payWithAnotherPayTypePicksAMethodInTheChooserWhichCreatesAndKeepsTheOrder() throws Exception {
        // A pay type other than the stores opens the method chooser dialog.
        Xinyd.pay(false, "web", "gems_550", "4.99", "150", "550 gems", "TWD", "role-1", false, 3, "", "ch-4", "payload-4");
        until("the chooser", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = TestGame.find(dialog.getWindow().getDecorView(), ListView.class).get(0);
        // The first region lists two groups.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("tw_card", ((PayGroup) list.getAdapter().getItem(0)).getGroupCode());
        assertEquals(550, PayConstant.currencyAmount);
        // the region buttons switch the groups
        LinearLayout regionBar = (LinearLayout) ((LinearLayout) list.getParent()).getChildAt(0);
        // Child 0 of the bar is the first region. The test returns to it below.
        assertEquals("Hong Kong", ((Button) regionBar.getChildAt(1)).getText().toString());
        regionBar.getChildAt(1).performClick();
        // The second region lists only one group.
        assertEquals(1, list.getAdapter().getCount());
        regionBar.getChildAt(0).performClick();
        TestGame.idle();
        // Measured and laid out so the list creates its row views. performItemClick needs the row
        // view at position 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());

        // The second group of the first region creates a mycard order. That order is kept by its
        // number and then opened as a web payment.
        list.performItemClick(list.getChildAt(1), 1, 0);
        until("the kept order", () -> ThirdPartyOrderDBManager.getAllOrders().size() == 1);
        String orderSn = ThirdPartyOrderDBManager.getAllOrders().get(0);
        JSONObject order = order(orderSn);
        assertEquals("mycard", order.getString("pay_method"));
        assertEquals("role-1", order.getString("role_code"));
        assertEquals(0, order.getInt("get_payment"));
        until("the web pay page", () -> shadowOf(game.activity).peekNextStartedActivity() != null);
        // The web page is opened through an intent whose data is the platform's pay address
        // carrying the order number.
        assertEquals(Constant.platformURL + "pay/web?order_sn=" + orderSn, shadowOf(game.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void afterAutoLoginCleansUpCheckedOrdersAndRetriesTheUnfinishedOnes() throws Exception {
        // Three web orders: one to be paid, one left fresh, and one to be backdated.
        String webPaid = newOrder("web"), webFresh = newOrder("web"), webOld = newOrder("web");
        HttpURLConnection page = (HttpURLConnection) new URL(Constant.platformURL + "pay/web").openConnection();
        page.setDoOutput(true);
        // Posting the order number to the web pay page marks that order as paid on the server.
        page.getOutputStream().write(("order_sn=" + webPaid).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, page.getResponseCode());
        // 86400 + 60 seconds puts the order just over a day in the past.
        game.server.backdateOrder(webOld, 24 * 60 * 60 + 60);
        // Created straight on the server, so the rows below can point at real orders.
        String googleCreated = newOrder("google"), googleBought = newOrder("google"), googleDone = newOrder("google"),
                onestoreConsumed = newOrder("onestore");
        for (String orderSn : Arrays.asList(webPaid, webFresh, webOld)) {
            ThirdPartyOrderDBManager.insertOrder(orderSn);
        }
        String uid = Constant.currentUser.getUserID(), inapp = "{\"item_type\":\"inapp\",\"signature\":\"sig\"}";
        // Kept Play rows in three states: created (0), bought with a purchase (1) and completed
        // (3).
        GoogleOrderDBManager.insertGoogleOrder(game.activity, new GoogleOrder(uid, googleCreated, "md_gems_1", "", "", 0, "", "", inapp));
        GoogleOrderDBManager.insertGoogleOrder(game.activity, new GoogleOrder(uid, googleBought, "md_gems_1", "990000", "USD", 1, purchase("GPA.1"), "GPA.1", inapp));
        GoogleOrderDBManager.insertGoogleOrder(game.activity, new GoogleOrder(uid, googleDone, "md_gems_1", "", "", 3, "", "", inapp));
        // A consumed order (2) kept for PurchaseClient.
        OnestoreDBManager.insertOnestoreOrder(new OnestoreOrder(uid, onestoreConsumed, "ONE-1", "md_gems_1", "tok", "key", "sig", purchase("ONE-1"), 2));
        // The inserts are waited for before the clean-up starts, so afterAutoLogin sees all seven
        // rows.
        until("the kept orders", () -> ThirdPartyOrderDBManager.getAllOrders().size() == 3
                && GoogleOrderDBManager.getAllGoogleOrders(game.activity).size() == 3 && OnestoreDBManager.getAllOnestoreOrders().size() == 1);
        // EUR is set for the configured sku, so the currency query's answer can be seen in
        // priceCurrencyCode.
        BillingClient.setPrice(Constant.googleSKU, 990000, "EUR");

        // Starts the clean-up, the retries, the currency query and the pay set-up.
        game.activity.afterAutoLogin();
        // check_order_status: the paid order and the day-old unpaid one are gone
        until("the clean-up", () -> ThirdPartyOrderDBManager.getAllOrders().equals(Arrays.asList(webFresh)));
        // the retries: nothing bought for the created order, the bought one and the consumed
        // ONE store one are completed on the server; the done one is left alone
        until("the retries", () -> GoogleOrderDBManager.getGoogleOrderByOrderSn(game.activity, googleCreated).getOrderStatus() == 5
                && GoogleOrderDBManager.getGoogleOrderByOrderSn(game.activity, googleBought).getOrderStatus() == 3
                && OnestoreDBManager.getOnestoreOrderByOrderSn(onestoreConsumed).getOrderStatus() == 3);
        // The bought order is completed with the trade number from its kept purchase.
        assertEquals("complete_google_order_new", order(googleBought).getString("mid"));
        assertEquals("GPA.1", order(googleBought).getString("tradeseq"));
        assertEquals("complete_onestore_order_v6", order(onestoreConsumed).getString("mid"));
        // The created order had no purchase to find, so it ends cancelled and the server records
        // no payment.
        assertEquals(0, order(googleCreated).getInt("get_payment"));
        // The completed row is skipped, so the server got no trade number for it.
        assertNull(order(googleDone).opt("tradeseq"));
        // the currency query and the pay set-up
        until("the currency", () -> "EUR".equals(Constant.priceCurrencyCode));
        File icons = new File(game.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pay/image");
        // The pay icons are downloaded into the app's external Downloads folder under pay/image.
        until("the pay icons", () -> new File(icons, "alipay_hk.png").isFile());
        assertTrue(new File(icons, "tw_card.png").length() > 0);
    }

    /**
     * Creates an order on the server directly with initial_unique_order and returns its order
     * number. It bypasses the game, so no row is kept for it.
     */
    private static String newOrder(String payType) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_type", payType);
        params.put("pay_method", "mycard");
        params.put("product_id", "gems_100");
        params.put("uid", Constant.currentUser.getUserID());
        return new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, params, "initial_unique_order"))
                .getJSONObject("data").getString("order_sn");
    }

    private static String purchase(String orderId) {
        // A purchase's JSON: the given order id, sku md_gems_1, purchase state 0 and a token built
        // from the id.
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"md_gems_1\",\"purchaseState\":0,\"purchaseToken\":\"t-" + orderId + "\"}";
    }

    private GoogleOrder onlyRow() {
        List<GoogleOrder> rows = GoogleOrderDBManager.getAllGoogleOrders(game.activity);
        // Null unless there is exactly one row. A wait on onlyRow() != null therefore also
        // requires that only one order was kept.
        return rows.size() == 1 ? rows.get(0) : null;
    }

    private JSONObject order(String orderSn) {
        return serverOrder("order_sn", orderSn);
    }

    /**
     * Returns the first server order whose field, read as a string, equals the value, or null if
     * none does.
     */
    private JSONObject serverOrder(String param, String value) {
        try {
            for (JSONObject order : game.server.getOrders()) {
                if (value.equals(order.optString(param))) {
                    return order;
                }
            }
            return null;
        } catch (Exception e) {
            // Rethrown unchecked, so that serverOrder can be called inside the waits' lambdas.
            throw new IllegalStateException(e);
        }
    }
}
