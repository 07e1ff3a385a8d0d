/*
 * Stores media file paths in SQLite through a nested SQLiteOpenHelper, with a media table keyed by
 * an autoincrement id and also a settings table of three integer columns. Each public method opens
 * the database, runs one query or statement, and closes it before returning, so no connection
 * stays open between calls. Rows are read back by column index, which relies on the column order
 * of the CREATE statements. Raising DB_VERSION makes the helper drop both tables and recreate
 * them, losing all stored rows.
 */
package grant.thumbnail.maker.two.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import grant.thumbnail.maker.two.model.Media;

import java.util.ArrayList;

public class MediaDB {
    public static final String DB_ID = "recordings.db";
    public static final int DB_VERSION = 1;

    public static final String MEDIA_TABLE = "media";
    public static final String MEDIA_ID = "media_id";
    public static final String MEDIA_FILE_PATH = "media_file_path";
    /**
     * Indices into a SELECT * row; they hold only while the table keeps id first and path second,
     * as CREATE_MEDIA_TABLE defines.
     */
    public static final int MEDIA_ID_COL = 0;
    public static final int MEDIA_FILE_PATH_COL = 1;

    public static final String SETTING_TABLE = "settings";
    public static final String AUTO_RECORD = "auto_record";
    public static final String FORMAT = "format";
    public static final String BITRATE = "bitrate";
    /**
     * Column positions for the settings table; no method in this class reads or writes that table.
     */
    public static final int AUTO_RECORD_COL = 0;
    public static final int FORMAT_COL = 1;
    public static final int BITRATE_COL = 2;

    public static final String CREATE_MEDIA_TABLE =
            "CREATE TABLE " + MEDIA_TABLE + " (" +
                    MEDIA_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    MEDIA_FILE_PATH + " TEXT" + ");";

    public static final String DROP_MEDIA_TABLE =
            "DROP TABLE IF EXISTS " + MEDIA_TABLE;

    public static final String QUERY_MEDIA_TABLE =
            "SELECT * FROM " + MEDIA_TABLE;

    public static final String CREATE_SETTING_TABLE =
            "CREATE TABLE " + SETTING_TABLE + " (" +
                    AUTO_RECORD + " INTEGER," +
                    FORMAT + " INTEGER," +
                    BITRATE + " INTEGER" + ");";

    public static final String DROP_SETTING_TABLE =
            "DROP TABLE IF EXISTS " + SETTING_TABLE;

    public static final String QUERY_SETTING_TABLE =
            "SELECT * FROM " + SETTING_TABLE;


    /**
     * Reassigned by every open call and closed at the end of each public method.
     */
    private SQLiteDatabase db;
    private DBHelper dbHelper;

    public MediaDB(Context context) {
        dbHelper = new DBHelper(context, DB_ID, null, DB_VERSION);
    }

    private void openReadableDB() {
        db = dbHelper.getReadableDatabase();
    }

    private void openWriteableDB() {
        db = dbHelper.getWritableDatabase();
    }

    /**
     * The null check covers closing before any open has run.
     */
    private void closeDB() {
        if (db!= null)
            db.close();
    }

    public ArrayList<Media> getMedias() {
        ArrayList<Media> medias = new ArrayList<Media>();
        this.openReadableDB();

        Cursor cursor = db.rawQuery(QUERY_MEDIA_TABLE, null);
        while (cursor.moveToNext()) {
            Media media = new Media();
            media.MEDIA_ID = cursor.getInt(MEDIA_ID_COL);
            media.MEDIA_FILE_PATH = cursor.getString(MEDIA_FILE_PATH_COL);
            medias.add(media);
        }
        if (cursor != null) {
            cursor.close();
        }
        this.closeDB();

        return medias;
    }

    public Media getMedia(String MEDIA_FILE_PATH) {
        // If no row matches, a Media with default field values is returned; if several rows share
        // the path, the last row read wins.
        Media m = new Media();
        this.openReadableDB();
        // the path is bound as an argument, not concatenated into the SQL
        String CUSTOM_QUERY = "SELECT * FROM " + MEDIA_TABLE + " WHERE " + MediaDB.MEDIA_FILE_PATH + "=?";
        Cursor cursor = db.rawQuery(CUSTOM_QUERY, new String[]{MEDIA_FILE_PATH});

        while (cursor.moveToNext()) {
            m.MEDIA_ID = cursor.getInt(MEDIA_ID_COL);
            m.MEDIA_FILE_PATH = cursor.getString(MEDIA_FILE_PATH_COL);
        }
        if (cursor != null) {
            cursor.close();
        }
        this.closeDB();

        return m;
    }

    public long updateMedia(Media m) {
        ContentValues cv = new ContentValues();
        // Only the path is written; the id selects which row changes, and the return value is the
        // number of rows updated.
        cv.put(MEDIA_FILE_PATH, m.MEDIA_FILE_PATH);

        this.openWriteableDB();
        // The int id is turned into a string by concatenation because selection arguments must be
        // strings.
        long rowCount = db.update(MEDIA_TABLE, cv, MEDIA_ID + " = ?",
                new String[]{"" + m.MEDIA_ID});
        this.closeDB();

        return rowCount;
    }

    public long insertMedia(Media m) {
        ContentValues cv = new ContentValues();
        cv.put(MEDIA_FILE_PATH, m.MEDIA_FILE_PATH);

        this.openWriteableDB();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long rowID = db.insert(MEDIA_TABLE, null, cv);
        this.closeDB();

        return rowID;
    }

    public int deleteMedia(Media m) {
        this.openWriteableDB();
        // Returns 0 when no row has that id.
        int rowCount = db.delete(MEDIA_TABLE, MEDIA_ID + " = ?",
                new String[]{"" + m.MEDIA_ID});
        this.closeDB();
        return rowCount;
    }

    public int deleteMediaByName(String MEDIA_FILE_PATH) {
        this.openWriteableDB();
        // Removes every row whose path equals the argument exactly, so duplicate entries for one
        // path all go.
        int rowCount = db.delete(MEDIA_TABLE, MediaDB.MEDIA_FILE_PATH + " = ?",
                new String[]{MEDIA_FILE_PATH});
        this.closeDB();
        return rowCount;
    }

    /**
     * Inner class for data base helper
     */
    private static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context, String ID, SQLiteDatabase.CursorFactory factory,
                        int version) {
            // A null CursorFactory makes queries return the default cursor type.
            super(context, ID, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet, creating both tables.
            db.execSQL(CREATE_MEDIA_TABLE);
            db.execSQL(CREATE_SETTING_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("App DB", "Upgrading db from version " + oldVersion + " to " + newVersion);
            Log.d("App DB", "Deleting all data!");
            // Any version change that reaches onUpgrade drops both tables and rebuilds them empty
            // through onCreate.
            db.execSQL(DROP_MEDIA_TABLE);
            db.execSQL(DROP_SETTING_TABLE);
            onCreate(db);
        }
    }
}
