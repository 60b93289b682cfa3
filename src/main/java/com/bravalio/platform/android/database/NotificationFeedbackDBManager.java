/*
 * Stores notification feedback (type, body, time) in the notification_feedback table through
 * XinydDBManager. Records are inserted one at a time, read back all together as
 * NotificationFeedback objects, and removed by time. Each method catches and prints any exception.
 * A failed insert or delete therefore fails without telling the caller, and a failed read returns
 * whatever rows were gathered before the failure.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.bravalio.platform.android.model.NotificationFeedback;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class NotificationFeedbackDBManager {
    public static final String TABLE_NAME = "notification_feedback";

    public static void insertFeedback(Context context, NotificationFeedback notificationFeedback) {
        // A null context or a null record is ignored without error.
        if (context == null || notificationFeedback == null) return;
        try {
            XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
            ContentValues values = new ContentValues();
            values.put("type", notificationFeedback.getType());
            values.put("body", notificationFeedback.getBody());
            values.put("time", notificationFeedback.getTime());
            xinydDBManager.inert(context, TABLE_NAME, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<NotificationFeedback> selectAllFeedback(Context context) {
        ArrayList<NotificationFeedback> feedbackList = new ArrayList<>();
        if (context == null) return feedbackList;
        try {
            XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
            Cursor cursor = xinydDBManager.select(TABLE_NAME, null, null, null,null);
            if (cursor != null) {
                // moveToFirst guards the do-while, so an empty table adds nothing; otherwise every
                // row is read in query order.
                if (cursor.moveToFirst()) {
                    do {
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        String body = cursor.getString(cursor.getColumnIndex("body"));
                        String time = cursor.getString(cursor.getColumnIndex("time"));
                        XinydUtils.logE("type:" + type + "body:" + body);
                        feedbackList.add(new NotificationFeedback(type, body, time));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedbackList;
    }

    public static void deleteFeedback(Context context) {
        if (context == null) return;
        try {
            XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
            // Deletes rows whose time is less than the current time in milliseconds, passed as a
            // string argument; rows stamped at or after the moment of the call remain.
            String whereClause = "time<?";
            String[] whereArgsValue = {String.valueOf(System.currentTimeMillis())};
            xinydDBManager.delete(context, TABLE_NAME, whereClause, whereArgsValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
