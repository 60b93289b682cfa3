/*
 * Robolectric tests of the Google, third-party and Onestore order tables and of the
 * notification-feedback table. The managers' writes complete later than the call that makes them,
 * so each step polls with TestWait until a read shows the write before asserting or moving on.
 * XinydDBManager.instance is cleared before each test so that the database helper is built again
 * on that test's new activity.
 */
package com.bravalio.platform.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.TestWait;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.onestore.OnestoreOrder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrderAndFeedbackDBManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constant.activity = activity;
        XinydDBManager.instance = null;
    }

    @Test
    public void googleOrderUpdatesKeepStoredValues() {
        // The extra column is set only here. The later update passes an empty extra, and the
        // assertions check that the stored one survives.
        GoogleOrderDBManager.insertGoogleOrder(activity, new GoogleOrder("u1", "sn-1", "gem_1", "", "", 0, "", "", "{\"item_type\":\"inapp\"}"));
        TestWait.until("the order", () -> GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, "sn-1") != null);

        GoogleOrderDBManager.updateGoogleOrder(activity, new GoogleOrder("u1", "sn-1", "gem_1", "990000", "USD", 2, "{\"orderId\":\"GPA.1\"}", "GPA.1", ""));
        // Polling on status 2 shows the update has landed before the second order is inserted.
        TestWait.until("status 2", () -> GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, "sn-1").getOrderStatus() == 2);
        GoogleOrderDBManager.insertGoogleOrder(activity, new GoogleOrder("u1", "sn-2", "gem_2", "", "", 0, "", "", ""));
        TestWait.until("two orders", () -> GoogleOrderDBManager.getAllGoogleOrders(activity).size() == 2);

        GoogleOrder order = GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, "sn-1");
        assertEquals(2, order.getOrderStatus());
        // Price, currency and tradeseq come from the update, while extra still holds the insert's
        // value. So an update does not blank the extra column when it is given empty.
        assertEquals("990000", order.getPriceAmountMicros());
        assertEquals("USD", order.getPriceCurrencyCode());
        assertEquals("GPA.1", order.getTradeseq());
        assertEquals("{\"item_type\":\"inapp\"}", order.getExtra());

        GoogleOrderDBManager.deleteGoogleOrder(activity, "sn-1");
        TestWait.until("the delete", () -> GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, "sn-1") == null);
        // Once sn-1 is deleted, sn-2 is the only row left, so it sits at index 0.
        assertEquals("sn-2", GoogleOrderDBManager.getAllGoogleOrders(activity).get(0).getOrderSn());
    }

    @Test
    public void thirdPartyAndOnestoreOrdersAreListedUpdatedAndDeleted() {
        ThirdPartyOrderDBManager.insertOrder("tp-1");
        ThirdPartyOrderDBManager.insertOrder("tp-2");
        TestWait.until("two orders", () -> ThirdPartyOrderDBManager.getAllOrders().size() == 2);
        ThirdPartyOrderDBManager.deleteOrder("tp-1");
        // Comparing whole lists checks both that tp-1 is gone and that tp-2 is still there.
        TestWait.until("the delete", () -> ThirdPartyOrderDBManager.getAllOrders().equals(Arrays.asList("tp-2")));

        OnestoreDBManager.insertOnestoreOrder(new OnestoreOrder("u1", "os-1", "", "gem_1", "", "", "", "", 0));
        // An order with sn COMMON_REFILL is inserted, but it is neither listed nor found by sn, as
        // the count of one and the null below show.
        OnestoreDBManager.insertOnestoreOrder(new OnestoreOrder("u1", "COMMON_REFILL", "o", "gem_1", "", "", "", "", 1));
        TestWait.until("the order", () -> OnestoreDBManager.getOnestoreOrderByOrderSn("os-1") != null);
        // Updates os-1, found by its sn, with the id, token and key checked below and status 2.
        OnestoreDBManager.updateOnestoreOrder(new OnestoreOrder("u1", "os-1", "ONE-1", "gem_1", "tok", "key", "sig", "{}", 2));
        TestWait.until("status 2", () -> OnestoreDBManager.getOnestoreOrderByOrderSn("os-1").getOrderStatus() == 2);

        OnestoreOrder order = OnestoreDBManager.getOnestoreOrderByOrderSn("os-1");
        assertEquals("ONE-1", order.getOrderId());
        assertEquals("tok", order.getPurcahseToken());
        assertEquals("key", order.getBillingKey());
        assertEquals(1, OnestoreDBManager.getAllOnestoreOrders().size());
        assertNull(OnestoreDBManager.getOnestoreOrderByOrderSn("COMMON_REFILL"));
    }

    @Test
    public void writesRunInTheOrderTheyAreMade() {
        // Twenty insert and delete pairs are queued back to back. If a delete ran before its
        // insert, tp-i would be left behind.
        for (int i = 0; i < 20; i++) {
            ThirdPartyOrderDBManager.insertOrder("tp-" + i);
            ThirdPartyOrderDBManager.deleteOrder("tp-" + i);
        }
        ThirdPartyOrderDBManager.insertOrder("last");
        TestWait.until("the last order", () -> ThirdPartyOrderDBManager.getAllOrders().contains("last"));
        // Exactly one entry proves that each tp-i delete ran after its own insert.
        assertEquals(Arrays.asList("last"), ThirdPartyOrderDBManager.getAllOrders());
    }

    @Test
    public void feedbackIsReadBackAndDeletedOnceSent() {
        // The two rows carry times 1000 ms and 500 ms before now.
        long now = System.currentTimeMillis();
        NotificationFeedbackDBManager.insertFeedback(activity, new NotificationFeedback("push", "{\"payload\":{\"notice_id\":\"n1\"}}", String.valueOf(now - 1000)));
        // the second insert waits for the first, so the order is known
        TestWait.until("one row", () -> NotificationFeedbackDBManager.selectAllFeedback(activity).size() == 1);
        NotificationFeedbackDBManager.insertFeedback(activity, new NotificationFeedback("click", "{\"payload\":{\"notice_id\":\"n2\"}}", String.valueOf(now - 500)));
        TestWait.until("two rows", () -> NotificationFeedbackDBManager.selectAllFeedback(activity).size() == 2);
        // Index 0 holds n1, the older and first-inserted row.
        assertEquals("{\"payload\":{\"notice_id\":\"n1\"}}", NotificationFeedbackDBManager.selectAllFeedback(activity).get(0).getBody());

        // deleteFeedback takes no filter and clears both rows, which the empty list confirms.
        NotificationFeedbackDBManager.deleteFeedback(activity);
        TestWait.until("the delete", () -> NotificationFeedbackDBManager.selectAllFeedback(activity).isEmpty());
        assertTrue(NotificationFeedbackDBManager.selectAllFeedback(activity).isEmpty());
    }
}
