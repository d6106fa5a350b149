package com.game.db;

// SKELETON: issue 6 finishes this class.
public final class QueryResult {
    public boolean next() { return false; }
    public String getString(String column) { return null; }
    public int getInt(String column) { return 0; }
    public long getLong(String column) { return 0; }
    public void close() { }
}
