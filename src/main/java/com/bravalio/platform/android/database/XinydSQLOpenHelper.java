/*
 * Defines the helper-managed database file, its schema version and its tables. SQLiteOpenHelper
 * calls onCreate when the file has no schema yet, which builds every table, and onUpgrade when the
 * stored version is lower than DATABASE_VERSION, which adds only the tables introduced after the
 * old version. Every statement uses CREATE TABLE IF NOT EXISTS, so running one against a database
 * that already has the table changes nothing.
 */
package com.bravalio.platform.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XinydSQLOpenHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "xinyoudi.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the old and new numbers on the
     * next open. A table added along with it must be created both in onCreate, for fresh installs,
     * and in a new onUpgrade block, for existing databases.
     */
    private static final int DATABASE_VERSION = 8;

    public XinydSQLOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // user_id is UNIQUE, so a second row for the same id is rejected; UserDBManager updates
        // the existing row instead when it finds the id.
        String create_user = "CREATE TABLE IF NOT EXISTS user_info(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id TEXT UNIQUE," +
                "user_tp_type TEXT," +
                "user_tp_id TEXT," +
                "user_tp_data TEXT," +
                "user_session TEXT," +
                "user_last_login INTEGER)";
        sqLiteDatabase.execSQL(create_user);
        // Unlike the billing order tables below, order_sn is not unique here.
        String create_third_party_order = "CREATE TABLE IF NOT EXISTS third_party_order(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "order_sn TEXT)";
        sqLiteDatabase.execSQL(create_third_party_order);
        String create_google_order = "CREATE TABLE IF NOT EXISTS google_order(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id TEXT," +
                "order_sn TEXT UNIQUE," +
                "order_status INTEGER," +
                "trade_seq TEXT," +
                "purchase_data TEXT," +
                "extra TEXT)";
        sqLiteDatabase.execSQL(create_google_order);
        String create_google_billing_order = "CREATE TABLE IF NOT EXISTS google_billing_order(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id TEXT," +
                "order_sn TEXT UNIQUE," +
                "sku TEXT," +
                "price_amount_micros TEXT," +
                "price_currency_code TEXT," +
                "order_status INTEGER," +
                "trade_seq TEXT," +
                "purchase_data TEXT," +
                "extra TEXT)";
        sqLiteDatabase.execSQL(create_google_billing_order);
        String create_onestore_billing_order = "CREATE TABLE IF NOT EXISTS onestore_billing_order(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "user_id TEXT," +
                "order_sn TEXT UNIQUE," +
                "order_id TEXT," +
                "product_id TEXT," +
                "purcahse_token TEXT," +
                "order_status INTEGER," +
                "billing_key TEXT," +
                "signature TEXT," +
                "original_json TEXT)";
        sqLiteDatabase.execSQL(create_onestore_billing_order);
        // The NOT NULL columns reject any insert that leaves type, body or time unset.
        String create_notification_feedback = "CREATE TABLE IF NOT EXISTS notification_feedback(" +
                "feed_back_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "type TEXT NOT NULL," +
                "body TEXT NOT NULL," +
                "time TEXT NOT NULL)";
        sqLiteDatabase.execSQL(create_notification_feedback);
        // permission_name is the primary key, which allows at most one row per permission.
        String create_permission_status = "CREATE TABLE IF NOT EXISTS permission_status(" +
                "permission_name TEXT NOT NULL PRIMARY KEY," +
                "is_requested INTEGER NOT NULL)";
        sqLiteDatabase.execSQL(create_permission_status);
        String create_html_game_note =  "CREATE TABLE IF NOT EXISTS html_game_note(" +
                "game_id TEXT NOT NULL, " +
                "version TEXT NOT NULL)";
        sqLiteDatabase.execSQL(create_html_game_note);
    }

    /**
     * i is the old version and i1 the new one. Each block runs when the upgrade crosses the
     * version that introduced its table. For example, going from 6 to 8 skips the first block,
     * since 6 is above 1, and runs the other two, creating html_game_note and
     * onestore_billing_order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        if(i <= 1 && i1 > 1) {
            try {
                String create_google_billing_order = "CREATE TABLE IF NOT EXISTS google_billing_order(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "user_id TEXT," +
                        "order_sn TEXT UNIQUE," +
                        "sku TEXT," +
                        "price_amount_micros TEXT," +
                        "price_currency_code TEXT," +
                        "order_status INTEGER," +
                        "trade_seq TEXT," +
                        "purchase_data TEXT," +
                        "extra TEXT)";
                // Errors are swallowed so that one failing block does not stop the later blocks or
                // the rest of the upgrade.
                sqLiteDatabase.execSQL(create_google_billing_order);
            } catch (Exception ignore) {
            }
        }
        if (i <= 6 && i1 > 6) {
            try {
                String create_html_game_note =  "CREATE TABLE IF NOT EXISTS html_game_note(" +
                        "game_id TEXT NOT NULL, " +
                        "version TEXT NOT NULL)";
                sqLiteDatabase.execSQL(create_html_game_note);
            } catch (Exception ignore) {
            }
        }
        if (i <= 7 && i1 > 7) {
            try {
                String create_onestore_billing_order = "CREATE TABLE IF NOT EXISTS onestore_billing_order(" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "user_id TEXT," +
                        "order_sn TEXT UNIQUE," +
                        "order_id TEXT," +
                        "product_id TEXT," +
                        "purcahse_token TEXT," +
                        "order_status INTEGER," +
                        "billing_key TEXT," +
                        "signature TEXT," +
                        "original_json TEXT)";
                sqLiteDatabase.execSQL(create_onestore_billing_order);
            } catch (Exception ignore) {
            }
        }
    }
}
