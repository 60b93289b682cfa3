/*
 * Stores OnestoreOrder records in the onestore_billing_order table, using Constant.activity as the
 * context for every call, so it must be set before any method runs. Lookup, delete and update
 * match on order_sn. Every method that takes an order_sn skips the value COMMON_REFILL, so that
 * order is never stored, fetched or deleted here. updateOnestoreOrder looks the order up first,
 * then either overwrites the stored columns or falls back to insertOnestoreOrder.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.onestore.OnestoreOrder;

import java.util.ArrayList;

public class OnestoreDBManager {
    private final static String TABLE_NAME = "onestore_billing_order";
    public static void insertOnestoreOrder(OnestoreOrder onestoreOrder) {
        // getOrderSn must not be null, because equals is called on it.
        if(onestoreOrder == null) return;
        if(onestoreOrder.getOrderSn().equals("COMMON_REFILL")) return;
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
        ContentValues values = new ContentValues();
        values.put("order_sn", onestoreOrder.getOrderSn());
        values.put("order_id", onestoreOrder.getOrderId());
        values.put("product_id", onestoreOrder.getProductId());
        values.put("purcahse_token", onestoreOrder.getPurcahseToken());
        values.put("billing_key", onestoreOrder.getBillingKey());
        values.put("signature", onestoreOrder.getSignature());
        values.put("original_json", onestoreOrder.getOriginalJson());
        values.put("order_status", onestoreOrder.getOrderStatus());
        // The keys must match the table's column names exactly as written; user_id is not put here
        // or in updateOnestoreOrder.
        xinydDBManager.inert(Constant.activity, TABLE_NAME, values);
    }

    public static OnestoreOrder getOnestoreOrderByOrderSn(String orderSn) {
        // Returns null for an empty or COMMON_REFILL orderSn, or when no row matches; only the
        // first matching row is mapped.
        if(TextUtils.isEmpty(orderSn) || orderSn.equals("COMMON_REFILL")) return null;
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
        String whereClause = "order_sn=?";
        String[] whereArgsValue = {orderSn};
        Cursor cursor = xinydDBManager.select(TABLE_NAME, null, whereClause, whereArgsValue, null);
        if (cursor.moveToFirst()){
            return getOnestoreOrderFromCusor(cursor);
        }
        return null;
    }

    public static ArrayList<OnestoreOrder> getAllOnestoreOrders() {
        ArrayList<OnestoreOrder> onestoreOrders = new ArrayList<>();
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
        Cursor cursor = xinydDBManager.select(TABLE_NAME, null, null, null, null);
        // moveToNext from the starting position visits every row; an empty table gives an empty
        // list.
        while (cursor.moveToNext()) {
            OnestoreOrder onestoreOrder = getOnestoreOrderFromCusor(cursor);
            onestoreOrders.add(onestoreOrder);
        }
        cursor.close();
        return onestoreOrders;
    }

    public static void deleteOnestoreOrder(String orderSn) {
        if(TextUtils.isEmpty(orderSn) || orderSn.equals("COMMON_REFILL")) return;
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
        String whereClause = "order_sn=?";
        String[] whereArgsValue = {orderSn};
        xinydDBManager.delete(Constant.activity, TABLE_NAME, whereClause, whereArgsValue);
    }

    public static void updateOnestoreOrder(OnestoreOrder onestoreOrder) {
        if(onestoreOrder == null) return;
        if(onestoreOrder.getOrderSn().equals("COMMON_REFILL")) return;
        String orderSn = onestoreOrder.getOrderSn();
        OnestoreOrder order = getOnestoreOrderByOrderSn(orderSn);
        // Unlike a merge, every column except order_sn is overwritten, including with empty or
        // null values from onestoreOrder.
        if (order != null) {
            ContentValues values = new ContentValues();
            values.put("order_id", onestoreOrder.getOrderId());
            values.put("product_id", onestoreOrder.getProductId());
            values.put("purcahse_token", onestoreOrder.getPurcahseToken());
            values.put("billing_key", onestoreOrder.getBillingKey());
            values.put("signature", onestoreOrder.getSignature());
            values.put("original_json", onestoreOrder.getOriginalJson());
            values.put("order_status", onestoreOrder.getOrderStatus());
            XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
            String whereClause = "order_sn=?";
            String[] whereArgsValue = {orderSn};
            xinydDBManager.update(Constant.activity, TABLE_NAME, values, whereClause, whereArgsValue);
        } else {
            // No stored row was found, so the order is inserted; insertOnestoreOrder repeats the
            // null and COMMON_REFILL checks.
            insertOnestoreOrder(onestoreOrder);
        }
    }

    private static OnestoreOrder getOnestoreOrderFromCusor(Cursor cursor) {
        // user_id is read back as the row holds it, though this class never writes that column.
        String userId = cursor.getString(cursor.getColumnIndex("user_id"));
        String orderSn = cursor.getString(cursor.getColumnIndex("order_sn"));
        String orderId = cursor.getString(cursor.getColumnIndex("order_id"));
        String productId = cursor.getString(cursor.getColumnIndex("product_id"));
        String purcahseToken = cursor.getString(cursor.getColumnIndex("purcahse_token"));
        String billingKey = cursor.getString(cursor.getColumnIndex("billing_key"));
        String signature = cursor.getString(cursor.getColumnIndex("signature"));
        String originalJson = cursor.getString(cursor.getColumnIndex("original_json"));
        int orderStatus = cursor.getInt(cursor.getColumnIndex("order_status"));
        // The arguments follow the same order as the column reads above.
        OnestoreOrder order = new OnestoreOrder(userId, orderSn, orderId, productId, purcahseToken, billingKey, signature, originalJson, orderStatus);
        return order;
    }
}
