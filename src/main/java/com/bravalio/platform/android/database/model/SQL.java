/*
 * Holds one database operation for later running: a prepare method records the operation name
 * ("insert", "update", "delete" or "select"), the table and that operation's arguments, and the
 * getters hand them back. A prepare writes only its own fields, so values that an earlier prepare
 * on the same object set and this one does not touch stay as they were. The attached SqlResult is
 * made once with the object and takes the select's cursor and a done flag.
 */
package com.bravalio.platform.android.database.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * One database operation as XinydDBManager runs it: which operation, on which table, with which
 * values and conditions, and where its result goes.
 */
public class SQL {
    /**
     * Null until a prepare method runs; each prepare sets it to one of four lowercase names.
     */
    private String operation;
    private String tableName;
    private ContentValues contentValues;
    private String whereClause;
    private String[] whereArgs;
    private String[] columns;
    private String selection;
    private String[] selectionArgs;
    /**
     * Made with the object and never replaced, so a reference taken from getSqlResult sees values
     * set later.
     */
    private final SqlResult sqlResult = new SqlResult();

    public void prepareForInsert(String tableName, ContentValues contentValues) {
        this.operation = "insert";
        this.tableName = tableName;
        this.contentValues = contentValues;
    }

    public void prepareForUpdate(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
        this.operation = "update";
        this.tableName = tableName;
        this.contentValues = contentValues;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    public void prepareForDelete(String tableName, String whereClause, String[] whereArgs) {
        this.operation = "delete";
        this.tableName = tableName;
        this.whereClause = whereClause;
        this.whereArgs = whereArgs;
    }

    public void prepareForSelect(String tableName, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        this.operation = "select";
        this.tableName = tableName;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    /**
     * False until a prepare has run with a non-null table name; for example,
     * prepareForDelete(null, ...) leaves it false though the operation is "delete".
     */
    public boolean isPrepared() {
        return operation != null && tableName != null;
    }

    /**
     * Gives "" instead of null before any prepare, so callers can compare or switch on it without
     * a null check.
     */
    public String getOperation() {
        return operation == null ? "" : operation;
    }

    public String getTableName() {
        return tableName;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereArgs;
    }

    public String[] getColumns() {
        return columns;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public SqlResult getSqlResult() {
        return sqlResult;
    }

    public static class SqlResult {
        private Cursor selectResult;
        private boolean done;

        public void setSelectResult(Cursor selectResult) {
            this.selectResult = selectResult;
        }

        public void setDone(boolean done) {
            this.done = done;
        }
    }
}
