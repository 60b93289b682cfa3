package com.bravalio.platform.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.utils.XinydUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Google Play purchases, subscriptions and refill orders, started as Xinyd starts them. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest extends PayTestBase {

    /** Xinyd.googleStorePay(productId, productPrice, frontendParams, payload) / buySubscription. */
    private static void googlePay(boolean subscription, String productId, String channel) {
        XinydUtils.pay(subscription, "google", productId, "0.99", "", "", "", "", false, 0, "", channel, "");
    }

    private GoogleOrder onlyRow() {
        List<GoogleOrder> rows = GoogleOrderDBManager.getAllGoogleOrders(activity);
        return rows.size() == 1 ? rows.get(0) : null;
    }

    @Test
    public void unpaidPurchaseIsCreatedOnTheServerKeptAndEndsCancelled() throws Exception {
        googlePay(false, "gems_100", "ch-1");

        until("the cancelled order", () -> onlyRow() != null && onlyRow().getOrderStatus() == 5);
        GoogleOrder row = onlyRow();
        assertEquals("md_gems_1", row.getSku());
        assertEquals(Constant.currentUser.getUserID(), row.getUserID());
        JSONObject order = order(row.getOrderSn());
        assertEquals("initial_unique_order", order.getString("create_mid"));
        assertEquals("gems_100", order.getString("product_id"));
        assertEquals("ch-1", order.getString("channel_id"));
        assertEquals(0, order.getInt("get_payment"));
    }

    @Test
    public void purchaseThatGoesThroughIsConsumedCompletedAndDone() throws Exception {
        BillingClient.setPrice("md_gems_1", 990000, "USD");
        BillingClient.setPurchasesGoThrough(true);
        googlePay(false, "gems_100", "ch-1");

        until("the completed order", () -> onlyRow() != null && onlyRow().getOrderStatus() == 3);
        GoogleOrder row = onlyRow();
        assertEquals("990000", row.getPriceAmountMicros());
        assertEquals("USD", row.getPriceCurrencyCode());
        assertTrue(row.getTradeseq().startsWith("GPA."));
        JSONObject order = order(row.getOrderSn());
        assertEquals(1, order.getInt("get_payment"));
        assertEquals("complete_google_order_new", order.getString("mid"));
        assertEquals("0.99", order.getString("pay_amount"));
        assertEquals(row.getTradeseq(), order.getString("tradeseq"));
        // consumed: Play owns nothing any more
        assertEquals(0, BillingClient.newBuilder(activity).build().queryPurchases("inapp").getPurchasesList().size());
    }

    @Test
    public void subscriptionIsAcknowledgedAndCompletedAsASubscription() throws Exception {
        BillingClient.setPurchasesGoThrough(true);
        googlePay(true, "vip_month", "ch-2");

        until("the completed subscription", () -> onlyRow() != null && onlyRow().getOrderStatus() == 3);
        GoogleOrder row = onlyRow();
        assertEquals("md_vip_month", row.getSku());
        assertEquals("subs", new JSONObject(row.getExtra()).getString("item_type"));
        JSONObject order = order(row.getOrderSn());
        assertEquals("create_subscription", order.getString("create_mid"));
        assertEquals("complete_google_subscription", order.getString("mid"));
        assertEquals(1, order.getInt("get_payment"));
        // a subscription stays owned, acknowledged with its order number
        Purchase owned = BillingClient.newBuilder(activity).build().queryPurchases("subs").getPurchasesList().get(0);
        assertTrue(owned.isAcknowledged());
        assertEquals(row.getOrderSn(), owned.getDeveloperPayload());
    }

    @Test
    public void ordersTheServerRefusesAreToastedAndNotKept() throws Exception {
        // a subscription product asked for as a one-time purchase
        googlePay(false, "vip_month", "ch-1");
        until("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("a subscription: use create_subscription", ShadowToast.getTextOfLatestToast());
        assertEquals(0, GoogleOrderDBManager.getAllGoogleOrders(activity).size());
    }

    @Test
    public void giftBagsAndARefillOrderReachTheirListeners() throws Exception {
        AtomicReference<String> bags = new AtomicReference<>();
        XinydUtils.queryRefillGiftbags(Constant.currentPlayerID, listener(bags, bags));
        until("the gift bags", () -> bags.get() != null);
        JSONArray list = new JSONObject(bags.get()).getJSONArray("giftbags");
        assertEquals("starter", list.getJSONObject(0).getString("gift_bag_id"));
        assertEquals(0, list.getJSONObject(0).getInt("bought"));

        BillingClient.setPurchasesGoThrough(true);
        AtomicReference<String> monitored = new AtomicReference<>(), failed = new AtomicReference<>();
        XinydUtils.createRefillOrder("starter", "1.99", "USD", monitorListener(monitored, failed));
        until("the refill result", () -> monitored.get() != null);
        GoogleOrder row = onlyRow();
        assertEquals("md_giftbag_starter", row.getSku());
        assertEquals(1, order(row.getOrderSn()).getInt("get_payment"));
        JSONObject starter = new JSONObject(monitored.get()).getJSONArray("giftbags").getJSONObject(0);
        assertEquals(1, starter.getInt("bought"));
        assertEquals(row.getOrderSn(), starter.getJSONArray("paid_orders").getString(0));

        // the starter bag sells once per player
        XinydUtils.createRefillOrder("starter", "1.99", "USD", monitorListener(monitored, failed));
        until("the refusal", () -> failed.get() != null);
        assertEquals("this gift bag is sold out for this player", failed.get());
    }

    private static XinydInterface.onQueryRefillGiftbagsListener listener(AtomicReference<String> ok, AtomicReference<String> failed) {
        return new XinydInterface.onQueryRefillGiftbagsListener() {
            @Override
            public void onSuccess(String result) {
                ok.set(result);
            }

            @Override
            public void onFailed(String msg) {
                failed.set("failed: " + msg);
            }
        };
    }

    private static XinydInterface.onMonitorRefillOrderListener monitorListener(AtomicReference<String> ok, AtomicReference<String> failed) {
        return new XinydInterface.onMonitorRefillOrderListener() {
            @Override
            public void onSuccess(String result) {
                ok.set(result);
            }

            @Override
            public void onFailed(String msg) {
                failed.set(msg);
            }
        };
    }
}
