/*
 * Keeps a list of collected files in a local SQLite table, keyed in practice by absolute path, and
 * offers static insert, delete, lookup, count and list operations over it. Every public method
 * first checks its arguments, then takes the shared CollectSQLHelper.LOCK_DB monitor, opens a
 * fresh helper and connection, runs one statement and closes the connection in finally. Methods
 * call each other while holding that lock, which works because Java monitors are reentrant.
 * Failures are caught and reported as false, 0 or null rather than thrown.
 */
package com.privorix.sdclip.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privorix.sdclip.bean.BaseFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CollectFileInfoDao {

    /**
     * Adds each entry whose path is not stored yet, so paths stay unique only as long as rows come
     * in through here. For a list of three entries where one path already has a row, two rows are
     * written and true is returned. True is also returned when every entry is skipped. No
     * transaction wraps the loop, so on an exception the rows written before it remain and false
     * is returned.
     */
    public static boolean insert(Context context, List<BaseFileInfo> infos) {
        if (context == null || infos == null || infos.size() == 0) {
            return false;
        }

        SQLiteDatabase db = null;
        synchronized (CollectSQLHelper.LOCK_DB) {
            try {
                db = new CollectSQLHelper(context).getWritableDatabase();
                for (BaseFileInfo info : infos) {
                    ContentValues cv = new ContentValues();
                    // fileIsExits takes the same lock again on this thread and opens and closes
                    // its own connection, so each entry costs an extra query.
                    if (fileIsExits(context, info.getPath())) {
                        continue;
                    }

                    cv.put(CollectSQLHelper.ORIGINAL_PATH, info.getPath());
                    cv.put(CollectSQLHelper.CREATE_TIME, info.getLastModifyTime());
                    cv.put(CollectSQLHelper.FILE_SIZE, info.getSize());
                    cv.put(CollectSQLHelper.FILE_NAME, info.getFilename());
                    db.insert(CollectSQLHelper.FILE_INFO_TABLE, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                close(db);
            }
        }
        return true;
    }

    /**
     * Empties the table but keeps its schema; any exception is swallowed without a trace and
     * reported as false.
     */
    public static boolean deleteAll(Context context) {
        if (context == null) {
            return false;
        }

        SQLiteDatabase db = null;
        synchronized (CollectSQLHelper.LOCK_DB) {
            try {
                db = new CollectSQLHelper(context).getWritableDatabase();
                StringBuffer sql = new StringBuffer();
                sql.append("delete from ");
                sql.append(CollectSQLHelper.FILE_INFO_TABLE);
                db.execSQL(sql.toString());
            } catch (Exception e) {
                return false;
            } finally {
                close(db);
            }
        }
        return true;
    }

    /**
     * Removes every row with this path; a null path binds SQL NULL, which "= ?" never matches, so
     * nothing is deleted and true is still returned.
     */
    public static boolean deleteFile(Context context, String path) {
        if (context == null) {
            return false;
        }

        SQLiteDatabase db = null;
        synchronized (CollectSQLHelper.LOCK_DB) {
            try {
                db = new CollectSQLHelper(context).getWritableDatabase();
                StringBuffer sql = new StringBuffer();
                sql.append("DELETE  FROM ");
                sql.append(CollectSQLHelper.FILE_INFO_TABLE);
                sql.append(" WHERE ");
                sql.append(CollectSQLHelper.ORIGINAL_PATH).append(" = ?");
                db.execSQL(sql.toString(), new Object[]{path});
            } catch (Exception e) {
                return false;
            } finally {
                close(db);
            }
        }

        return true;
    }

    /**
     * Returns true as soon as one row has the given path; a return inside try still runs finally,
     * so the cursor and connection are closed first. Errors are printed and read as "not stored".
     */
    public static boolean fileIsExits(Context context, String path) {
        if (path == null || context == null) {
            return false;
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (CollectSQLHelper.LOCK_DB) {
            try {
                db = new CollectSQLHelper(context).getReadableDatabase();
                StringBuffer sql = new StringBuffer();
                sql.append(" select * ");
                sql.append(" from ");
                sql.append(CollectSQLHelper.FILE_INFO_TABLE);
                sql.append(" WHERE ");
                sql.append(CollectSQLHelper.ORIGINAL_PATH).append(" = ?");
                cursor = db.rawQuery(sql.toString(), new String[]{path});
                if (null != cursor && cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    close(db);
                }
            }
        }

        return false;
    }

    /**
     * Counts rows by fetching every row and reading the cursor size, so the cost grows with the
     * table; 0 means empty, a null context or an error.
     */
    public static int getFileCount(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        synchronized (CollectSQLHelper.LOCK_DB) {
            try {
                db = new CollectSQLHelper(context).getReadableDatabase();
                StringBuffer sql = new StringBuffer();
                sql.append(" select * ");
                sql.append(" from ");
                sql.append(CollectSQLHelper.FILE_INFO_TABLE);
                // A null argument array is allowed because the statement has no placeholders.
                cursor = db.rawQuery(sql.toString(), null);
                if (null != cursor && cursor.getCount() > 0) {
                    result = cursor.getCount();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    close(db);
                }
            }
        }
        return result;
    }

    /**
     * Builds the list of stored files that still exist on disk and deletes the rows of those that
     * no longer do, so reading also prunes the table. Returns an empty list for an empty table,
     * and null for a null context or any exception.
     */
    public static ArrayList<BaseFileInfo> getAllInfos(Context context) {
        if (context != null) {
            SQLiteDatabase db = null;
            Cursor c = null;
            ArrayList<BaseFileInfo> result = new ArrayList<BaseFileInfo>();
            synchronized (CollectSQLHelper.LOCK_DB) {
                try {
                    db = new CollectSQLHelper(context).getReadableDatabase();
                    StringBuffer sql = new StringBuffer();
                    // The column order chosen here fixes the indexes 0 to 4 read below: path,
                    // time, size, source, name.
                    sql.append(" select ");
                    sql.append(CollectSQLHelper.ORIGINAL_PATH);
                    sql.append(" , ");
                    sql.append(CollectSQLHelper.CREATE_TIME);
                    sql.append(" , ");
                    sql.append(CollectSQLHelper.FILE_SIZE);
                    sql.append(" , ");
                    sql.append(CollectSQLHelper.FILE_SOURCE);
                    sql.append(" , ");
                    sql.append(CollectSQLHelper.FILE_NAME);
                    sql.append(" from ");
                    sql.append(CollectSQLHelper.FILE_INFO_TABLE);

                    c = db.rawQuery(sql.toString(), null);
                    if (null != c && c.getCount() > 0) {
                        BaseFileInfo info = null;
                        while (c.moveToNext()) {
                            String path = c.getString(0);
                            // deleteFile runs on its own connection while this cursor is still
                            // open; it reuses the lock this thread already holds.
                            if (!new File(path).exists()) {
                                // 删除文件夹数据库条目
                                deleteFile(context, path);
                            } else {
                                info = new BaseFileInfo();
                                info.setPath(c.getString(0));
                                info.setLastModifyTime(c.getLong(1));
                                info.setSize(c.getLong(2));
                                info.setSource(c.getString(3));
                                info.setFilename(c.getString(4));
                                result.add(info);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        close(db);
                    }
                }
            }

            return result;
        }
        return null;
    }

    /**
     * Looks up one stored file by path without checking the disk. Returns null when no row
     * matches, on a null argument or on an exception.
     */
    public static BaseFileInfo getInfo(Context context, String path) {
        if (path != null && context != null) {
            SQLiteDatabase db = null;
            Cursor c = null;
            BaseFileInfo result = null;
            synchronized (CollectSQLHelper.LOCK_DB) {
                try {
                    db = new CollectSQLHelper(context).getReadableDatabase();
                    StringBuffer sql = new StringBuffer();
                    sql.append(" select ");
                    sql.append(CollectSQLHelper.ORIGINAL_PATH);
                    sql.append(" , ");
                    sql.append(CollectSQLHelper.CREATE_TIME);
                    sql.append(" , ");
                    sql.append(CollectSQLHelper.FILE_SIZE);
                    sql.append(" , ");
                    sql.append(CollectSQLHelper.FILE_SOURCE);
                    sql.append(" , ");
                    sql.append(CollectSQLHelper.FILE_NAME);
                    sql.append(" from ");
                    sql.append(CollectSQLHelper.FILE_INFO_TABLE);
                    sql.append(" WHERE ");
                    sql.append(CollectSQLHelper.ORIGINAL_PATH).append(" = ?");
                    c = db.rawQuery(sql.toString(), new String[]{path});
                    // If several rows share the path, the loop overwrites the same object, so the
                    // last row read wins. Column 4 is passed to setFullName here, whereas
                    // getAllInfos passes it to setFilename.
                    if (null != c && c.getCount() > 0) {
                        result = new BaseFileInfo();
                        while (c.moveToNext()) {
                            result.setPath(c.getString(0));
                            result.setLastModifyTime(c.getLong(1));
                            result.setSize(c.getLong(2));
                            result.setSource(c.getString(3));
                            result.setFullName(c.getString(4));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                    if (db != null) {
                        close(db);
                    }
                }
            }

            return result;
        }
        return null;
    }

    /**
     * Null-safe, since an exception before the connection opens leaves db null.
     */
    private static void close(SQLiteDatabase db) {
        if (db != null) {
            db.close();
        }
    }
}
