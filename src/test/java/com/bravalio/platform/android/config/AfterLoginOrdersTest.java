package com.bravalio.platform.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.android.billingclient.api.BillingClient;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.database.GoogleOrderDBManager;
import com.bravalio.platform.android.database.OnestoreDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.model.GoogleOrder;
import com.bravalio.platform.android.onestore.OnestoreOrder;
import com.bravalio.platform.android.pay.PayTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

/** MainActivity.afterAutoLogin's Xinyd.afterLogin(""): the kept orders are checked, cleaned up and retried. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginOrdersTest extends PayTestBase {

    private static String newOrder(String payType, String productId) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("pay_type", payType);
        params.put("pay_method", "mycard");
        params.put("product_id", productId);
        params.put("uid", Constant.currentUser.getUserID());
        JSONObject answer = new JSONObject(XinydNetwork.makeRequest(Constant.platformURL, params, "initial_unique_order"));
        return answer.getJSONObject("data").getString("order_sn");
    }

    private static void payOnTheWebPage(String orderSn) throws Exception {
        HttpURLConnection page = (HttpURLConnection) new URL(Constant.platformURL + "pay/web").openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(("order_sn=" + orderSn).getBytes(StandardCharsets.UTF_8));
        assertEquals(200, page.getResponseCode());
    }

    private static String purchase(String orderId) {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"md_gems_1\",\"purchaseState\":0,\"purchaseToken\":\"t-" + orderId + "\"}";
    }

    @Test
    public void afterLoginCleansUpCheckedOrdersAndRetriesTheUnfinishedOnes() throws Exception {
        String webPaid = newOrder("web", "gems_550"), webFresh = newOrder("web", "gems_100"), webOld = newOrder("web", "gems_100");
        payOnTheWebPage(webPaid);
        server.backdateOrder(webOld, 24 * 60 * 60 + 60);
        String googleCreated = newOrder("google", "gems_100"), googleBought = newOrder("google", "gems_100"),
                googleDone = newOrder("google", "gems_100"), onestoreConsumed = newOrder("onestore", "gems_100");
        for (String orderSn : Arrays.asList(webPaid, webFresh, webOld)) {
            ThirdPartyOrderDBManager.insertOrder(orderSn);
        }
        String uid = Constant.currentUser.getUserID(), inapp = "{\"item_type\":\"inapp\",\"signature\":\"sig\"}";
        GoogleOrderDBManager.insertGoogleOrder(activity, new GoogleOrder(uid, googleCreated, "md_gems_1", "", "", 0, "", "", inapp));
        GoogleOrderDBManager.insertGoogleOrder(activity, new GoogleOrder(uid, googleBought, "md_gems_1", "990000", "USD", 1, purchase("GPA.1"), "GPA.1", inapp));
        GoogleOrderDBManager.insertGoogleOrder(activity, new GoogleOrder(uid, googleDone, "md_gems_1", "", "", 3, "", "", inapp));
        OnestoreDBManager.insertOnestoreOrder(new OnestoreOrder(uid, onestoreConsumed, "ONE-1", "md_gems_1", "tok", "key", "sig", purchase("ONE-1"), 2));
        until("the kept orders", () -> ThirdPartyOrderDBManager.getAllOrders().size() == 3
                && GoogleOrderDBManager.getAllGoogleOrders(activity).size() == 3 && OnestoreDBManager.getAllOnestoreOrders().size() == 1);
        Constant.googleSKU = "md_gems_1";
        BillingClient.setPrice("md_gems_1", 990000, "EUR");

        XinydConfig.afterLogin("");

        // check_order_status: the paid order and the day-old unpaid one are gone
        until("the clean-up", () -> ThirdPartyOrderDBManager.getAllOrders().equals(Arrays.asList(webFresh)));
        // the retries: nothing bought for the created order, the bought one and the consumed
        // ONE store one are completed on the server; the done one is left alone
        until("the retries", () -> GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, googleCreated).getOrderStatus() == 5
                && GoogleOrderDBManager.getGoogleOrderByOrderSn(activity, googleBought).getOrderStatus() == 3
                && OnestoreDBManager.getOnestoreOrderByOrderSn(onestoreConsumed).getOrderStatus() == 3);
        assertEquals("complete_google_order_new", order(googleBought).getString("mid"));
        assertEquals("GPA.1", order(googleBought).getString("tradeseq"));
        assertEquals("complete_onestore_order_v6", order(onestoreConsumed).getString("mid"));
        assertEquals(0, order(googleCreated).getInt("get_payment"));
        assertNull(order(googleDone).opt("tradeseq"));
        // the currency query and the pay set-up
        until("the currency", () -> "EUR".equals(Constant.priceCurrencyCode));
        File icons = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pay/image");
        until("the pay icons", () -> new File(icons, "alipay_hk.png").isFile());
        assertTrue(new File(icons, "tw_card.png").length() > 0);
    }
}
