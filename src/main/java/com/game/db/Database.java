package com.game.db;

import android.database.sqlite.SQLiteDatabase;

import com.badlogic.gdx.Gdx;
import com.pelbedor.BinTexture;

/**
 * One of the game's read-only databases, opened from external storage under BinTexture.basePath,
 * where DatabaseCopyTask's copy puts them.
 */
public final class Database {

    /** The files open(which) picks from: 0 the game data, 1 the looks of the battle. */
    private static final String[] files = { "database/clientdata.db", "database/clientres.db" };

    private SQLiteDatabase db = null;

    /**
     * Opens database/clientdata.db for 0 and database/clientres.db for 1, read-only.
     */
    public void open(int which) {
        String path = Gdx.files.external(BinTexture.basePath + files[which]).file().getPath();
        db = SQLiteDatabase.openDatabase(path, null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Runs the given SQL as it is; the rows are read through the result, which the caller closes.
     */
    public QueryResult query(String sql) {
        return new QueryResult(db.rawQuery(sql, null));
    }

    public void close() {
        db.close();
    }
}
