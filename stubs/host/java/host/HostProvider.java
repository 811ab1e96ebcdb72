/*
 * Stand-in for the host's content providers that Robolectric lacks (media store, contacts, SMS):
 * each is an in-memory SQLite database whose tables and views carry the columns that the app
 * reads, so that the app's own selections, sort orders and inserts really run.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class HostProvider extends ContentProvider {

    public static final String MEDIA = "media";
    public static final String CONTACTS = "com.android.contacts";
    public static final String SMS = "sms";

    /** Rows of {uri path prefix, table or view to query, table to insert into}, longest first. */
    private final String[][] routes;
    /**
     * An in-memory database, so rows live only as long as this provider object, unlike the
     * platform providers, which keep their data on the device.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    private HostProvider(String[] schema, String[][] routes) {
        for (String sql : schema) {
            db.execSQL(sql);
        }
        this.routes = routes;
    }

    /** The media store; media_type 1 image, 2 audio, 3 video, 0 any other file. */
    public static HostProvider media() {
        return new HostProvider(new String[]{
                "CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                        + " _display_name TEXT, mime_type TEXT, title TEXT, media_type INTEGER DEFAULT 0,"
                        + " date_modified INTEGER, date_added INTEGER, artist TEXT, album_id INTEGER,"
                        + " duration INTEGER, title_key TEXT)",
                "CREATE VIEW images AS SELECT * FROM files WHERE media_type = 1",
                "CREATE VIEW audio AS SELECT * FROM files WHERE media_type = 2",
                "CREATE VIEW video AS SELECT * FROM files WHERE media_type = 3",
                "CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_art TEXT)"},
                new String[][]{
                        {"external/images/media", "images", "files"},
                        {"external/video/media", "video", "files"},
                        {"external/audio/media", "audio", "files"},
                        {"external/audio/albums", "albums", "albums"},
                        {"external/file", "files", "files"}});
    }

    /** Contacts: raw contacts and their data rows, with the phone and postal views. */
    public static HostProvider contacts() {
        return new HostProvider(new String[]{
                "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, deleted INTEGER DEFAULT 0)",
                "CREATE TABLE data_rows (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT,"
                        + " data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT)",
                "CREATE VIEW data AS SELECT d.*, (SELECT n.data1 FROM data_rows n"
                        + " WHERE n.raw_contact_id = d.raw_contact_id"
                        + " AND n.mimetype = 'vnd.android.cursor.item/name') AS display_name FROM data_rows d",
                "CREATE VIEW phones AS SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/phone_v2'",
                "CREATE VIEW postals AS SELECT * FROM data"
                        + " WHERE mimetype = 'vnd.android.cursor.item/postal-address_v2'"},
                new String[][]{
                        {"raw_contacts", "raw_contacts", "raw_contacts"},
                        {"data/phones", "phones", "data_rows"},
                        {"data/postals", "postals", "data_rows"},
                        {"data", "data", "data_rows"}});
    }

    /** SMS, content://sms/. */
    public static HostProvider sms() {
        return new HostProvider(new String[]{
                "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, body TEXT,"
                        + " date INTEGER, type INTEGER, read INTEGER DEFAULT 0)"},
                new String[][]{{"", "sms", "sms"}});
    }

    private String[] route(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath().replaceAll("^/+|/+$", "");
        for (String[] route : routes) {
            if (path.startsWith(route[0])) {
                return route;
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    /** A numeric last segment selects that row. */
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            return DatabaseUtils.concatenateWhere("_id = " + last, selection);
        }
        return selection;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(route(uri)[1], projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(route(uri)[2], "_id", values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(route(uri)[2], where(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(route(uri)[2], values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas the platform's media, contacts and SMS providers return a MIME
        // type for the URIs they know.
        return null;
    }
}
