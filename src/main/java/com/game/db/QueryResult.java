package com.game.db;

import android.database.Cursor;

/**
 * The rows of one Database.query, read one at a time with next and by column name.
 */
public final class QueryResult {

    private final Cursor cursor;

    QueryResult(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Moves to the next row; false once the rows are used up. Call it before reading the first row.
     */
    public boolean next() {
        return cursor.moveToNext();
    }

    /** The named column of the current row; null for a NULL value. */
    public String getString(String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /** The named column of the current row; 0 for a NULL value. */
    public int getInt(String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    /** The named column of the current row; 0 for a NULL value. */
    public long getLong(String column) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(column));
    }

    public void close() {
        cursor.close();
    }
}
