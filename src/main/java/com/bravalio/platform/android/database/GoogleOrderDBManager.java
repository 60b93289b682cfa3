/*
 * Stores GoogleOrder records in the google_billing_order table through the XinydDBManager
 * singleton, mapping each field to its own column and back. Lookup, delete and update all filter
 * on order_sn. updateGoogleOrder reads the stored row first. It then either inserts a new row or
 * writes only the columns that changed, so a caller can pass repeated or partial data for the same
 * order.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.model.GoogleOrder;

import java.util.ArrayList;

public class GoogleOrderDBManager {
    private final static String TABLE_NAME = "google_billing_order";

    public static void insertGoogleOrder(Context context, GoogleOrder googleOrder) {
        // A null context or an empty order_sn is dropped without error, so every row inserted here
        // has an order_sn.
        if (context == null || TextUtils.isEmpty(googleOrder.getOrderSn())) return;
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("user_id", googleOrder.getUserID());
        values.put("order_sn", googleOrder.getOrderSn());
        values.put("sku", googleOrder.getSku());
        values.put("price_amount_micros", googleOrder.getPriceAmountMicros());
        values.put("price_currency_code", googleOrder.getPriceCurrencyCode());
        values.put("order_status", googleOrder.getOrderStatus());
        values.put("trade_seq", googleOrder.getTradeseq());
        values.put("purchase_data", googleOrder.getPurchaseData());
        values.put("extra", googleOrder.getExtra());
        xinydDBManager.inert(context, TABLE_NAME, values);
    }

    public static GoogleOrder getGoogleOrderByOrderSn(Context context, String orderSn) {
        if (context == null || TextUtils.isEmpty(orderSn)) return null;
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        String whereClause = "order_sn=?";
        String[] whereArgsValue = {orderSn};
        Cursor cursor = xinydDBManager.select(TABLE_NAME, null, whereClause, whereArgsValue, null);
        // Only the first matching row is mapped; null means a null context, an empty orderSn or no
        // matching row.
        if (cursor.moveToFirst()) {
            return getGoogleOrderFromCursor(cursor);
        }
        return null;
    }

    public static ArrayList<GoogleOrder> getAllGoogleOrders(Context context) {
        ArrayList<GoogleOrder> googleOrders = new ArrayList<>();
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        Cursor cursor = xinydDBManager.select(TABLE_NAME, null, null, null, null);
        // A new cursor starts before the first row, so moveToNext visits every row, and an empty
        // table gives an empty list.
        while (cursor.moveToNext()) {
            GoogleOrder googleOrder = getGoogleOrderFromCursor(cursor);
            googleOrders.add(googleOrder);
        }
        cursor.close();
        return googleOrders;
    }

    public static void deleteGoogleOrder(Context context, String orderSn) {
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        String whereClause = "order_sn=?";
        String[] whereArgsValue = {orderSn};
        xinydDBManager.delete(context, TABLE_NAME, whereClause, whereArgsValue);
    }

    public static void updateGoogleOrder(Context context, GoogleOrder googleOrder) {
        GoogleOrder order = getGoogleOrderByOrderSn(context, googleOrder.getOrderSn());
        // A new row is inserted when no row exists or when the stored row has a different user. In
        // the second case the table then holds two rows with this order_sn, and the lookup above
        // returns whichever one the query yields first.
        if (order == null || TextUtils.isEmpty(order.getOrderSn()) || !googleOrder.getUserID().equals(order.getUserID())) {
            insertGoogleOrder(context, googleOrder);
            return;
        }
        ContentValues values = new ContentValues();
        // order_status only moves up: stored 2 and incoming 1 keeps 2, while stored 1 and incoming
        // 3 writes 3.
        if (order.getOrderStatus() < googleOrder.getOrderStatus()) {
            values.put("order_status", googleOrder.getOrderStatus());
        }
        // A text column is replaced only when the new value is non-empty and differs, so an empty
        // field in googleOrder never erases stored data.
        if (!order.getExtra().equals(googleOrder.getExtra()) && !TextUtils.isEmpty(googleOrder.getExtra())) {
            values.put("extra", googleOrder.getExtra());
        }
        if (!order.getPurchaseData().equals(googleOrder.getPurchaseData()) && !TextUtils.isEmpty(googleOrder.getPurchaseData())) {
            values.put("purchase_data", googleOrder.getPurchaseData());
        }
        if (!order.getTradeseq().equals(googleOrder.getTradeseq()) && !TextUtils.isEmpty(googleOrder.getTradeseq())) {
            values.put("trade_seq", googleOrder.getTradeseq());
        }
        if (!order.getPriceAmountMicros().equals(googleOrder.getPriceAmountMicros()) && !TextUtils.isEmpty(googleOrder.getPriceAmountMicros())) {
            values.put("price_amount_micros", googleOrder.getPriceAmountMicros());
        }
        if (!order.getPriceCurrencyCode().equals(googleOrder.getPriceCurrencyCode()) && !TextUtils.isEmpty(googleOrder.getPriceCurrencyCode())) {
            values.put("price_currency_code", googleOrder.getPriceCurrencyCode());
        }
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        String whereClause = "order_sn=?";
        String[] whereArgsValue = {googleOrder.getOrderSn()};
        // The where clause matches on order_sn alone, so every row with this order_sn is updated,
        // whatever its user.
        xinydDBManager.update(context, TABLE_NAME, values, whereClause, whereArgsValue);
    }

    private static GoogleOrder getGoogleOrderFromCursor(Cursor cursor) {
        String userId = cursor.getString(cursor.getColumnIndex("user_id"));
        String orderSn = cursor.getString(cursor.getColumnIndex("order_sn"));
        String sku = cursor.getString(cursor.getColumnIndex("sku"));
        String priceAmountMicros = cursor.getString(cursor.getColumnIndex("price_amount_micros"));
        String priceCurrencyCode = cursor.getString(cursor.getColumnIndex("price_currency_code"));
        int orderStatus = cursor.getInt(cursor.getColumnIndex("order_status"));
        String tradeseq = cursor.getString(cursor.getColumnIndex("trade_seq"));
        String purchaseData = cursor.getString(cursor.getColumnIndex("purchase_data"));
        String extra = cursor.getString(cursor.getColumnIndex("extra"));
        // The constructor takes purchaseData before tradeseq, the reverse of the column reads
        // above; keep that order or the two fields swap.
        GoogleOrder googleOrder = new GoogleOrder(userId, orderSn, sku, priceAmountMicros, priceCurrencyCode, orderStatus, purchaseData, tradeseq, extra);
        return googleOrder;
    }
}
