/*
 * Defines the collected-files SQLite database: its file name, version, table and column names, and
 * the shared lock object. CollectFileInfoDao builds every statement from these constants and
 * synchronizes on LOCK_DB. onCreate builds the table on first open; onUpgrade drops and rebuilds
 * it, so raising DB_VERSION discards every stored row.
 */
package com.privorix.sdclip.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectSQLHelper extends SQLiteOpenHelper {

    /**
     * Used only as a monitor; string literals are interned, so every synchronized block on this
     * constant shares one lock.
     */
    public final static String LOCK_DB = "lock_db";
    public final static String DB_NAME = "collect.db";

    public final static int DB_VERSION = 1;

    public final static String FILE_INFO_TABLE = "fileInfo";

    public final static String ID = "id";

    public final static String ORIGINAL_PATH = "path";

    /**
     * Holds the file's last-modified time as written by the DAO, whatever the constant's name
     * suggests.
     */
    public final static String CREATE_TIME = "motifyTime";

    public final static String FILE_SIZE = "size";

    public final static String FILE_SOURCE = "source";

    public final static String FILE_NAME = "filename";

    public CollectSQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public CollectSQLHelper(Context context) {
        this(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        // Size is declared text and time long; SQLite stores the size with text affinity, and
        // Cursor.getLong converts it back when read.
        sql.append("CREATE TABLE IF NOT EXISTS ").append(FILE_INFO_TABLE).append(" ( ").append(ID)
                .append("  integer primary key autoincrement,").append(ORIGINAL_PATH).append(" text , ")
                .append(FILE_SIZE).append(" text , ").append(CREATE_TIME).append(" long ,")
                .append(FILE_SOURCE).append(" text ,").append(FILE_NAME).append(" text ")
                .append(" ) ");
        db.execSQL(sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        StringBuffer sql = new StringBuffer();
        // Drop the table and create it again
        sql.append("DROP TABLE IF EXISTS ").append(FILE_INFO_TABLE);
        db.execSQL(sql.toString());
        // Clears the buffer so the CREATE statement is not appended to the DROP statement.
        sql.delete(0, sql.length());

        sql.append("CREATE TABLE IF NOT EXISTS ").append(FILE_INFO_TABLE).append(" ( ").append(ID)
                .append("  integer primary key autoincrement,").append(ORIGINAL_PATH).append(" text , ")
                .append(FILE_SIZE).append(" text , ").append(CREATE_TIME).append(" long ,")
                .append(FILE_SOURCE).append(" text ,").append(FILE_NAME).append(" text ")
                .append(" ) ");
        db.execSQL(sql.toString());
    }

}
