/*
 * Stores and reads an integer flag per permission name in the permission_status table through the
 * shared XinydDBManager instance. Writes are queued and run on a background task, while reads run
 * at once on the caller's thread, so a read made right after an insert can miss the new row.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;

public class PermissionDBManager {
    public static final String TABLE_NAME = "permission_status";

    /**
     * permission_name is the table's primary key, so inserting a name that is already stored adds
     * no row; SQLiteDatabase.insert reports that conflict by returning -1 instead of throwing.
     */
    public static void insertPermissionStatus(String permissionName, int isRequest){
        if(TextUtils.isEmpty(permissionName)){
            return;
        }
        try{
            XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
            ContentValues values = new ContentValues();
            values.put("permission_name", permissionName);
            values.put("is_requested", isRequest);
            xinydDBManager.inert(Constant.activity, TABLE_NAME, values);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the flag from the first matching row, or -1 when the name is empty, no row matches,
     * or the query throws.
     */
    public static int selectPermissionStatus(String permissionName){
        if(TextUtils.isEmpty(permissionName)){
            return -1;
        }
        try{
            XinydDBManager xinydDBManager = XinydDBManager.getInstance(Constant.activity);
            String[] columns = {"is_requested"};
            String selection = "permission_name=?";
            String[] selectionArgs = {permissionName};
            Cursor cursor = xinydDBManager.select(TABLE_NAME, columns, selection, selectionArgs, null);
            if (cursor.moveToFirst()) {
                int isRequested = cursor.getInt(cursor.getColumnIndex("is_requested"));
                cursor.close();
                return isRequested;
            } else {
                cursor.close();
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
        return -1;
    }
}
