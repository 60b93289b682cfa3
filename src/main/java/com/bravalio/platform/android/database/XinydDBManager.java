/*
 * Wraps a single writable SQLite database shared by the table managers in this package. Inserts,
 * updates and deletes are packed into SQL objects and queued as ExecuteSQL tasks, while select
 * queries at once on the calling thread and returns the cursor. Both paths hold syncLock and
 * reopen the database if it was closed, so a read waits for a write that is running but not for
 * writes still queued. getInstance creates the instance once, and it keeps its helper and database
 * for the rest of the process.
 */
package com.bravalio.platform.android.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;

import com.bravalio.platform.android.database.model.SQL;
import com.bravalio.platform.android.utils.XinydUtils;

public class XinydDBManager {
    /**
     * Set lazily by getInstance; every manager in this package reaches the database through it.
     */
    protected static XinydDBManager instance;

    /**
     * Guards db. It is held while a background task runs a write and while select runs its query,
     * so the two never use a transaction at the same time.
     */
    private final Object syncLock = new Object();

    private XinydSQLOpenHelper helper = null;

    private SQLiteDatabase db = null;


    /**
     * Opens or creates the database at once, which runs XinydSQLOpenHelper.onCreate or onUpgrade
     * on the caller's thread.
     */
    protected XinydDBManager(Context context) {
        if (helper == null) {
            helper = new XinydSQLOpenHelper(context);
        }
        db = helper.getWritableDatabase();
    }

    /**
     * Only the first caller's context is used for the lifetime of the process.
     */
    public static synchronized XinydDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new XinydDBManager(context);
        }
        return instance;
    }

    /**
     * Below API 11 the work is posted to the UI thread, which needs context to be an Activity or
     * the cast throws; from API 11 on it is queued straight from the caller's thread. update and
     * delete follow the same pattern.
     */
    public void inert(Context context, final String tableName, final ContentValues contentValues) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    insert(tableName, contentValues);
                }
            });
        }
        else {
            insert(tableName, contentValues);
        }
    }

    private void insert(String tableName, ContentValues contentValues) {
        SQL sql = new SQL();
        sql.prepareForInsert(tableName, contentValues);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Below API 11 plain execute is used, because executeOnExecutor exists only from that
            // release on.
            new ExecuteSQL().execute(sql);
        }
        else {
            // Writes run one at a time on the serial executor, in the order of the calls.
            new ExecuteSQL().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sql);
        }
    }

    public void update(Context context, final String tableName, final ContentValues contentValues, final String whereClause, final String[] whereArgs) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update(tableName, contentValues, whereClause, whereArgs);
                }
            });
        }
        else {
            update(tableName, contentValues, whereClause, whereArgs);
        }
    }

    private void update(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
        SQL sql = new SQL();
        sql.prepareForUpdate(tableName, contentValues, whereClause, whereArgs);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ExecuteSQL().execute(sql);
        }
        else {
            new ExecuteSQL().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sql);
        }
    }

    public void delete(Context context, final String tableName, final String whereClause, final String[] whereArgs) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delete(tableName, whereClause, whereArgs);
                }
            });
        }
        else {
            delete(tableName, whereClause, whereArgs);
        }
    }

    private void delete(String tableName, String whereClause, String[] whereArgs) {
        SQL sql = new SQL();
        sql.prepareForDelete(tableName, whereClause, whereArgs);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new ExecuteSQL().execute(sql);
        }
        else {
            new ExecuteSQL().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sql);
        }
    }
    /**
     * Runs the query synchronously under syncLock and returns the cursor, or null when the query
     * throws; the caller owns the cursor and must close it. orderBy is passed through as a raw
     * ORDER BY clause, for example "user_last_login DESC".
     */
    public Cursor select(String tableName, String[] columns,
                         String selection, String[] selectionArgs, String orderBy) {
        SQL sql = new SQL();
        sql.prepareForSelect(tableName, columns, selection, selectionArgs, orderBy);
        Cursor cursor = null;
        synchronized (syncLock) {
            if(!db.isOpen()) {
                db = helper.getWritableDatabase();
            }
            if(!sql.isPrepared()) {
                XinydUtils.logD("ExecuteSQL is not prepared");
            }
            // The query is wrapped in a transaction that is opened and ended while the lock is
            // held.
            db.beginTransaction();
            try {
                cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
                sql.getSqlResult().setSelectResult(cursor);
                sql.getSqlResult().setDone(true);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return cursor;
    }

    /**
     * Logs every table name in the database by reading sqlite_master through select.
     */
    public void showAllTable() {
        try {
            Cursor cursor = select("sqlite_master", new String[]{"name"}, "type=?", new String[]{"table"}, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String tableName = cursor.getString(cursor.getColumnIndex("name"));
                        XinydUtils.logE("tablename ----> " + tableName);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                XinydUtils.logE("show All table 执行失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one prepared SQL statement per execution, inside its own transaction under syncLock,
     * and picks the action from the operation string. When a statement fails it is logged and its
     * transaction is rolled back because setTransactionSuccessful is skipped; later queued tasks
     * still run.
     */
    private class ExecuteSQL extends AsyncTask<SQL,Void,Void> {

        @Override
        protected Void doInBackground(SQL... params) {
            synchronized (syncLock) {
                if(!db.isOpen()) {
                    db = helper.getWritableDatabase();
                }
                SQL sql = params[0];
                if(!sql.isPrepared()) {
                    XinydUtils.logD("ExecuteSQL is not prepared");
                }
                try {
                    db.beginTransaction();
                    // An unknown operation matches no case and commits an empty transaction.
                    switch (sql.getOperation()) {
                        case "insert":
                            db.insert(sql.getTableName(), null, sql.getContentValues());
                            sql.getSqlResult().setDone(true);
                            break;
                        case "update":
                            db.update(sql.getTableName(), sql.getContentValues(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case "delete":
                            db.delete(sql.getTableName(), sql.getWhereClause(), sql.getWhereArgs());
                            sql.getSqlResult().setDone(true);
                            break;
                        case "select":
                            // A select queued here stores its cursor only in the SQL result, and
                            // it applies no ordering.
                            Cursor cursor = db.query(sql.getTableName(), sql.getColumns(), sql.getSelection(), sql.getSelectionArgs(), null, null, null);
                            sql.getSqlResult().setSelectResult(cursor);
                            sql.getSqlResult().setDone(true);
                            break;
                        default:
                            break;
                    }
                    db.setTransactionSuccessful();
                }catch(Exception e) {
                	e.printStackTrace();
                } finally {
                    // endTransaction has its own try, so a failure there is logged instead of
                    // escaping the task.
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                    	e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
