package com.bravalio.platform.android.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravalio.platform.android.database.OnestoreDBManager;
import com.bravalio.platform.android.database.ThirdPartyOrderDBManager;
import com.bravalio.platform.android.onestore.OnestoreOrder;
import com.bravalio.platform.android.onestore.OnestoreUtils;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.utils.XinydUtils;
import com.gaa.sdk.iap.PurchaseClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** ONE store purchases, and the pay-method chooser of the other pay types. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnestoreAndPayMethodsTest extends PayTestBase {

    @Test
    public void onestorePurchaseIsCreatedUnpaidThenAPaidOneIsCompleted() throws Exception {
        // Xinyd.doOnestorePurchase(gameId, amount, serverId, roleId, purchaseId), as is
        OnestoreUtils.doOnestorePurchase("gems_550", "550 gems", "ch-3", "extra-3", "1");
        // unpaid: the ONE store service does not connect, so nothing is bought nor kept here
        until("the server's order", () -> serverOrderOf("gems_550") != null);
        assertEquals(0, serverOrderOf("gems_550").getInt("get_payment"));
        assertEquals("ch-3", serverOrderOf("gems_550").getString("channel_id"));
        assertEquals(0, OnestoreDBManager.getAllOnestoreOrders().size());

        PurchaseClient.setServiceAvailable(true);
        PurchaseClient.setPurchasesGoThrough(true);
        OnestoreUtils.doOnestorePurchase("gems_100", "100 gems", "ch-3", "extra-3", "1");
        until("the completed order", () -> {
            List<OnestoreOrder> rows = OnestoreDBManager.getAllOnestoreOrders();
            return rows.size() == 1 && rows.get(0).getOrderStatus() == 3;
        });
        OnestoreOrder row = OnestoreDBManager.getAllOnestoreOrders().get(0);
        assertEquals("md_gems_1", row.getProductId());
        assertTrue(row.getOrderId().startsWith("ONESTORE-"));
        JSONObject order = order(row.getOrderSn());
        assertEquals(1, order.getInt("get_payment"));
        assertEquals("complete_onestore_order_v6", order.getString("mid"));
        assertEquals(row.getOrderId(), order.getString("tradeseq"));
        assertEquals("1", order.getString("is_sandbox"));
    }

    @Test
    public void otherPayTypesPickAMethodInTheChooserWhichCreatesAndKeepsTheOrder() throws Exception {
        XinydUtils.pay(false, "web", "gems_550", "4.99", "150", "550 gems", "TWD", "role-1", false, 3, "", "ch-4", "payload-4");
        until("the chooser", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("tw_card", ((PayGroup) list.getAdapter().getItem(0)).getGroupCode());
        File icons = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "pay/image");
        assertTrue(new File(icons, "tw_card.png").isFile());
        assertTrue(new File(icons, "mycard.png").isFile());
        assertEquals(550, PayConstant.currencyAmount);
        save(dialog.getWindow().getDecorView(), "/tmp/h9-chooser-tw.png");

        // the region buttons switch the groups
        LinearLayout regionBar = (LinearLayout) ((LinearLayout) list.getParent()).getChildAt(0);
        assertEquals("Hong Kong", ((Button) regionBar.getChildAt(1)).getText().toString());
        regionBar.getChildAt(1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        regionBar.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());

        list.performItemClick(list.getChildAt(1), 1, 0);
        until("the kept order", () -> ThirdPartyOrderDBManager.getAllOrders().size() == 1);
        String orderSn = ThirdPartyOrderDBManager.getAllOrders().get(0);
        JSONObject order = order(orderSn);
        assertEquals("mycard", order.getString("pay_method"));
        assertEquals("web", order.getString("pay_type"));
        assertEquals("role-1", order.getString("role_code"));
        assertEquals(0, order.getInt("get_payment"));
        until("the web pay page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(System.getProperty("xinyd.server.url") + "pay/web?order_sn=" + orderSn, intent.getDataString());
    }

    private JSONObject serverOrderOf(String productId) {
        return serverOrder("product_id", productId);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void save(View view, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
