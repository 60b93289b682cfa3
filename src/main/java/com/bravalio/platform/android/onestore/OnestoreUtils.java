/*
 * Starts a ONE store purchase and reports finished purchases to the platform server.
 * doOnestorePurchase saves the channel, extra and sandbox values into Constant statics, asks the
 * server for an order, and hands the returned third-party product id and order number to an
 * OnestorePayHelper task. compensateOneStoreOrders resends each stored order with status 2 through
 * completeOnestoreOrder, then starts a helper task of its own. completeOnestoreOrder posts the
 * order to the server on a new thread and saves status 3 on success, reading the sandbox flag from
 * the Constant statics.
 */
package com.bravalio.platform.android.onestore;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.database.OnestoreDBManager;
import com.bravalio.platform.android.pay.utils.PayRequestUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class OnestoreUtils {
    /***
     * 支付入口
     *
     * @param productId /支付的商品ID
     * @param productName /支付的商品名称
     */
    public static void doOnestorePurchase(final String productId, final String productName, String channelID, String purchaseExtra, String purchaseIsSandbox) {
        // These are stored before the async request because later steps read them from Constant;
        // completeOnestoreOrder sends the current purchaseIsSandbox.
        Constant.channelID = channelID;
        Constant.purchaseExtra = purchaseExtra;
        Constant.purchaseIsSandbox = purchaseIsSandbox;
        PayRequestUtils.initialUniqueOrder("onestore", productName, productId, new PayRequestUtils.onInitialUniqueOrderListener() {
            @Override
            public void onSuccess(String str) {
                XinydUtils.logE("do onestore purchase res: "+str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // A reply with no error_code counts as -1, so it takes the failure path.
                    int error_code = jsonObject.optInt("error_code", -1);
                    if(error_code == 0){
                        // getJSONObject throws if "data" is missing; the catch below then shows
                        // the exception message as a toast.
                        JSONObject jo_data = jsonObject.getJSONObject("data");
                        String oneStoreProductId = jo_data.optString("third_product_id", "");
                        String order_sn = jo_data.optString("order_sn", "");
                        // Both ids default to "" when absent and are passed on as they are.
                        new OnestorePayHelper(oneStoreProductId, order_sn, true).executeOnExecutor(Executors.newCachedThreadPool());
                    }else{
                        String error_msg = jsonObject.optString("error_msg", "");
                        XinydToastUtil.showMessage(Constant.activity, error_msg);
                    }
                }catch (Exception e){
                    XinydToastUtil.showMessage(Constant.activity, e.getMessage());
                }
            }

            @Override
            public void onFailed(String errMsg) {
                XinydToastUtil.showMessage(Constant.activity, errMsg);
            }
        });
    }

    public static void compensateOneStoreOrders() {
        try {
            // This probes for the ONE store IAP client class; if it is absent, the
            // ClassNotFoundException is caught and no order is resent.
            Class.forName("com.gaa.sdk.iap.PurchaseClient");
            List<OnestoreOrder> orderList = OnestoreDBManager.getAllOnestoreOrders();
            for (OnestoreOrder onestoreOrder : orderList) {
                // Only status 2 is resent. Each call starts its own thread, so the requests run at
                // once and finish in no fixed order.
                if (onestoreOrder.getOrderStatus() == 2) {
                    completeOnestoreOrder(onestoreOrder);
                }
            }
            // The helper starts as soon as the resend threads are launched, not after they finish.
            new OnestorePayHelper(false).executeOnExecutor(Executors.newCachedThreadPool());
        } catch (Exception e) {

        }
    }

    /**
     * 向服务器验证订单
     */
    public static void completeOnestoreOrder(OnestoreOrder onestoreOrder) {
        // The fields are read on the caller's thread before the worker starts.
        final String orderSn = onestoreOrder.getOrderSn();
        final String orderId = onestoreOrder.getOrderId();
        final String purchaseData = onestoreOrder.getOriginalJson();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("os_type", "android");
                params.put("appid", Constant.oneStoreAppId);
                params.put("order_sn", orderSn);
                params.put("tradeseq", orderId);
                params.put("purchase", purchaseData);
                // This uses whatever sandbox value Constant holds now, not a value saved with the
                // order.
                params.put("is_sandbox", Constant.purchaseIsSandbox);
                try {
                    String result = XinydNetwork.makeRequest(
                            Constant.platformURL, params, "complete_onestore_order_v6");
                    XinydUtils.logE("complete_onestore_order_v6 result: "+result);
                    JSONObject jsonObject = new JSONObject(result);
                    int error_code = jsonObject.optInt("error_code", -1);
                    // The record is saved as status 3 only on error_code 0. Otherwise its status
                    // is left as it was, so a status 2 order is sent again on the next compensate
                    // pass.
                    if (error_code == 0) {
                        //刷新状态
                        onestoreOrder.setOrderStatus(3);
                        OnestoreDBManager.updateOnestoreOrder(onestoreOrder);
                    } else {
                        String error_msg = jsonObject.optString("error_msg", "");
                        // An empty error message shows no toast.
                        if(!TextUtils.isEmpty(error_msg)){
                            XinydToastUtil.showMessage(Constant.activity, error_msg);
                        }
                    }
                } catch (Exception e) {
                    // Network and parse failures are only printed, and the stored order is left
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
