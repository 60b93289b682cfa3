/*
 * Keeps a list of order numbers in the third_party_order table. insertOrder queues a row,
 * getAllOrders reads the rows back synchronously, and deleteOrder queues removal of matching rows.
 * Writes run later on a background task, so an order inserted or deleted just before getAllOrders
 * may not show up in its result yet.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravalio.platform.android.Constant;

import java.util.ArrayList;

public class ThirdPartyOrderDBManager {
    private static final String TABLE_NAME = "third_party_order";

    private static final String ORDER_SN = "order_sn";

    /**
     * order_sn has no UNIQUE constraint, so inserting the same number twice stores two rows.
     */
    public static void  insertOrder(String orderSn){
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
        ContentValues values = new ContentValues();
        values.put(ORDER_SN, orderSn);
        xinydDBManager.inert(Constant.activity, TABLE_NAME, values);
    }

    /**
     * Returns every stored order number in table order, or an empty list if the query fails.
     */
    public static ArrayList<String> getAllOrders() {
        ArrayList<String> orderSnList = new ArrayList<>();
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
        try{
            Cursor query = xinydDBManager.select(TABLE_NAME, new String[]{ORDER_SN}, null, null, null);
            while (query.moveToNext()) {
                orderSnList.add(query.getString(query.getColumnIndex(ORDER_SN)));
            }
            query.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return orderSnList;
    }

    public static void deleteOrder(String orderSn){
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
        // Removes every row holding that number, not just the first.
        xinydDBManager.delete(Constant.activity, TABLE_NAME, ORDER_SN + "=?", new String[]{String.valueOf(orderSn)});
    }
}
