/*
 * Saves and reads one version string per game in the html_game_note table, keyed by
 * Constant.gameID as text in both methods.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

public class HtmlGameVersionManager {
    private final static String TABLE_NAME = "html_game_note";

    public static void insertOrUpdateVersion(Context context, String version) {
        // A null context or an empty version writes nothing.
        if (context == null || TextUtils.isEmpty(version)) return;
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("game_id", String.valueOf(Constant.gameID));
        values.put("version", version);
        xinydDBManager.inert(context, TABLE_NAME, values);
    }

    public static String getVersionByGameId(Context context) {
        String version = "";
        if (context == null) return version;
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        String whereClause = "game_id=?";
        String[] whereArgsValue = {String.valueOf(Constant.gameID)};
        Cursor cursor = xinydDBManager.select(TABLE_NAME, null, whereClause, whereArgsValue, null);
        // Returns the version from the first matching row, or "" for a null context or no match;
        // the cursor is closed on every path where it is non-null.
        if (cursor != null && cursor.moveToNext()) {
            version = cursor.getString(cursor.getColumnIndex("version"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return version;
    }
}
