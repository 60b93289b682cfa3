/*
 * Keeps one row per user id in user_info and migrates users from an older Xinyd.db file into it.
 * Saves go through insertOrUpdateUser, which looks the user up synchronously with getUserByID and
 * then queues either a full insert or a partial update on XinydDBManager; reads build XinydUser
 * objects from each row. mergeOldTable reads the legacy users into memory, fills their third-party
 * fields from user_type, saves each one and then drops both legacy tables. The legacy file is
 * opened directly with openOrCreateDatabase, apart from the helper-managed database.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.login.model.XinydUserSession;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

public class UserDBManager {

    /**
     * Used by every query here; it must match the user_info table created in
     * XinydSQLOpenHelper.onCreate.
     */
    public static final String TABLE_NAME = "user_info";


    /**
     * Does nothing unless the legacy "user" table exists in Xinyd.db. Users read from it are
     * enriched from "user_type" when that table exists, then written through insertOrUpdateUser.
     * The legacy tables are then dropped, so the merge runs once.
     */
    public static void mergeOldTable(Context context){
        if (!isTableExist("user")){
            return;
        }
        // Users are collected in memory and saved only after this read. If the read throws midway,
        // the users read so far still go on to be saved and the legacy tables are still dropped.
        ArrayList<XinydUser> userList = new ArrayList<XinydUser>();
        SQLiteDatabase db = null;
        try {
            db = Constant.activity.openOrCreateDatabase("Xinyd.db" , Context.MODE_PRIVATE, null);
            Cursor cursor = db.query("user" , null, null, null , null, null, null);
            while (cursor.moveToNext()) {
                XinydUser user = new XinydUser();
                user.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
                // The legacy session text becomes a XinydUserSession, whose toString is later
                // stored in user_session.
                user.setUserSession(new XinydUserSession(cursor.getString(cursor.getColumnIndex("session"))));
                user.setUserLastLogin(cursor.getString(cursor.getColumnIndex("last_login")));
                userList.add(user);
            }
            cursor.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        // isTableExist works on a separate handle that it opens and closes itself, so db is still
        // open for these lookups.
        if (isTableExist("user_type")){
            try{
                for (int i = 0; i < userList.size(); i++){
                    XinydUser user = userList.get(i);
                    Cursor cursor = db.query("user_type" , null, "user_id=?" , new String[]{user.getUserID()},null, null, null);
                    // Only the first user_type row per user is used; a user with no row is saved
                    // as anonymous with an empty third-party id and empty data.
                    if (cursor.moveToFirst()) {
                        user.setUserTpID(cursor.getString(cursor.getColumnIndex("tp_user_id")));
                        user.setUserTpData(cursor.getString(cursor.getColumnIndex("tp_user_data")));
                        // For example, a stored 2 sets "google"; a code outside 0 to 10 leaves the
                        // type as it was.
                        numToStr(user, cursor.getInt(cursor.getColumnIndex("user_type")));
                    }else{
                        user.setUserTpID("");
                        user.setUserTpType("anonymous");
                        user.setUserTpData("");
                    }
                    cursor.close();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Saving goes through the normal upsert, so a user already present in user_info is updated
        // only in the fields that differ and is not duplicated.
        for(int i = 0; i < userList.size(); i++){
            XinydUser user = userList.get(i);
            insertOrUpdateUser(context,user);
        }
        // Dropping the legacy tables makes the next call return at the first check. If opening
        // Xinyd.db failed, db is null, nothing is dropped, and the migration runs again next time.
        if (db != null) {
            try {
                db.execSQL("DROP TABLE IF EXISTS user_type");
                db.execSQL("DROP TABLE IF EXISTS user");
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.close();
        }
    }

    /**
     * Maps the legacy numeric login type, codes 0 to 10, onto the string kept in user_tp_type.
     */
    private static void numToStr(XinydUser user, int type){
        switch(type){
            case 0:
                user.setUserTpType("anonymous");
                break;
            case 1:
                user.setUserTpType("fb");
                break;
            case 2:
                user.setUserTpType("google");
                break;
            case 3:
                user.setUserTpType("email");
                break;
            case 4:
                user.setUserTpType("weibo");
                break;
            case 5:
                user.setUserTpType("wechat");
                break;
            case 6:
                user.setUserTpType("line");
                break;
            case 7:
                user.setUserTpType("twitter");
                break;
            case 8:
                user.setUserTpType("vk");
                break;
            case 9:
                user.setUserTpType("amazon");
                break;
            case 10:
                user.setUserTpType("mobile");
                break;
        }
    }

    /**
     * Scans sqlite_master of the legacy Xinyd.db file, not the helper's database, for a table with
     * exactly this name. Calling it creates that file if it is absent, and any failure yields
     * false.
     */
    private static boolean isTableExist(String tableName){
        if(TextUtils.isEmpty(tableName)){
            return false;
        }
        boolean result = false;
        try{
            SQLiteDatabase db =Constant.activity.openOrCreateDatabase("Xinyd.db" , Context.MODE_PRIVATE, null);
            Cursor cursor =db.rawQuery("select name from sqlite_master where type='table'" ,null);
            while(cursor.moveToNext()){
                String name = cursor.getString(0);

                if(name.equals(tableName)){
                    result = true;
                }
            }
            cursor.close();
            db.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the stored row synchronously to choose between update and insert, then queues the
     * write, so the write lands after this method returns. For an unknown id every field is
     * inserted, including empty ones.
     */
    public static void insertOrUpdateUser(Context context, XinydUser user) {
        if (user == null || TextUtils.isEmpty(user.getUserID())) {
            XinydUtils.logD("insert user error: user is null");
            return;
        }
        XinydUser originUser = getUserByID(context, user.getUserID());
        // 更新用户信息
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        ContentValues values = new ContentValues();
        if (originUser != null) {
            // A field is overwritten only when it differs and the new value is non-empty, so an
            // empty new value never blanks a stored one. A null stored value throws here.
            if (!originUser.getUserTpType().equals(user.getUserTpType()) && !TextUtils.isEmpty(user.getUserTpType())) {
                values.put("user_tp_type", user.getUserTpType());
            }
            if (!originUser.getUserTpID().equals(user.getUserTpID()) && !TextUtils.isEmpty(user.getUserTpID())) {
                values.put("user_tp_id", user.getUserTpID());
            }
            if (!originUser.getUserTpData().equals(user.getUserTpData()) && !TextUtils.isEmpty(user.getUserTpData())) {
                values.put("user_tp_data", user.getUserTpData());
            }
            if (!originUser.getUserLastLogin().equals(user.getUserLastLogin()) && !TextUtils.isEmpty(user.getUserLastLogin())) {
                values.put("user_last_login", user.getUserLastLogin());
            }
            // Unlike the fields above, the session is written whenever it is present, even if it
            // has not changed.
            if (user.getUserSession() != null){
                values.put("user_session", user.getUserSession().toString());
            }
            // When no field differs and there is no session, values is empty;
            // SQLiteDatabase.update throws on empty values, and the background task catches and
            // logs that.
            xinydDBManager.update(context, TABLE_NAME, values, "user_id=?", new String[]{user.getUserID()});
        } else {
            // 插入用户信息
            values.put("user_id", user.getUserID());
            values.put("user_tp_type", user.getUserTpType());
            values.put("user_tp_id", user.getUserTpID());
            values.put("user_tp_data", user.getUserTpData());
            values.put("user_last_login", user.getUserLastLogin());
            values.put("user_session", user.getUserSession().toString());
            xinydDBManager.inert(context, TABLE_NAME, values);
        }
    }

    /**
     * Returns the first row for userId, or null when the id is empty, there is no row, or the
     * query failed.
     */
    public static XinydUser getUserByID(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            XinydUtils.logD("get user by id error: user is null");
            return null;
        }
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        // Runs on the caller's thread and waits on XinydDBManager's lock, so it sees writes that
        // have already executed but not those still queued.
        Cursor cursor = xinydDBManager.select(TABLE_NAME, null, "user_id=?", new String[]{userId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                XinydUser user = new XinydUser();
                user.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
                user.setUserTpType(cursor.getString(cursor.getColumnIndex("user_tp_type")));
                user.setUserTpID(cursor.getString(cursor.getColumnIndex("user_tp_id")));
                user.setUserTpData(cursor.getString(cursor.getColumnIndex("user_tp_data")));
                user.setUserSession(new XinydUserSession(cursor.getString(cursor.getColumnIndex("user_session"))));
                user.setUserLastLogin(cursor.getString(cursor.getColumnIndex("user_last_login")));
                cursor.close();
                return user;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * Returns all users with the most recent user_last_login first, or an empty list when the
     * table is empty or the query failed.
     */
    public static ArrayList<XinydUser> getAllUser(Context context) {
        ArrayList<XinydUser> users = new ArrayList<>();
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        Cursor query = xinydDBManager.select(TABLE_NAME, null, null, null, "user_last_login DESC");
        if (query != null) {
            while (query.moveToNext()) {
                XinydUser user = new XinydUser();
                user.setUserID(query.getString(query.getColumnIndex("user_id")));
                user.setUserTpType(query.getString(query.getColumnIndex("user_tp_type")));
                user.setUserTpID(query.getString(query.getColumnIndex("user_tp_id")));
                user.setUserTpData(query.getString(query.getColumnIndex("user_tp_data")));
                user.setUserSession(new XinydUserSession(query.getString(query.getColumnIndex("user_session"))));
                user.setUserLastLogin(query.getString(query.getColumnIndex("user_last_login")));
                users.add(user);
            }
            query.close();
        }
        return users;
    }

    /**
     * Queues removal of the row; getUserByID called right afterwards may still return the user
     * until the background task has run.
     */
    public static void deleteUser(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            XinydUtils.logD("delete user by id error: uid is null");
            return;
        }
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        xinydDBManager.delete(context, TABLE_NAME, "user_id=?", new String[]{userId});
    }

    /**
     * Logs the table: a header, then each row's columns joined by "|". Rows are selected with all
     * columns, so each printed line begins with _id before the six columns named in the header.
     */
    public static void showTable(Context context){
        XinydDBManager xinydDBManager = XinydDBManager.getInstance(context);
        Cursor cursor = xinydDBManager.select(TABLE_NAME, null, null, null, null);
        XinydUtils.logE("____打印表 " + TABLE_NAME + " 内容_______");
        XinydUtils.logE("user_id | user_tp_type | user_tp_id | user_tp_data | user_session | user_last_login");
        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            String str = "";
            for (int i = 0; i < columnCount; i++) {
                str += cursor.getString(i) + "|" ;
            }
            XinydUtils.logE(str);
        }
        cursor.close();
        XinydUtils.logE("____打印表 " + TABLE_NAME + " 结束_______");
    }
}
