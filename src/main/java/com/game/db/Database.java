package com.game.db;

// SKELETON: issue 6 finishes this class.
public final class Database {
    public void open(int which) { }
    public QueryResult query(String sql) { throw new UnsupportedOperationException(); }
    public void close() { }
}
