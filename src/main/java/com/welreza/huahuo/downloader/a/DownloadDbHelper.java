/*
 * Opens the SQLite database that holds one row per download task and publishes the table and
 * column names the DAO builds its queries from. One shared instance is created lazily from the
 * application context, and upgrades drop and recreate the table, so rows saved under an older
 * version are lost.
 */
package com.welreza.huahuo.downloader.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DownloadDbHelper extends SQLiteOpenHelper {

    /**
     * Private so callers go through getInstance; SQLiteOpenHelper does not open the file until a
     * readable or writable database is requested.
     */
    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	db.execSQL(DB_DROP);
        onCreate(db);
    }

    public static final String DB_NAME = "downloadtask.db";
    
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which deletes every
     * stored task.
     */
    public static final int DB_VERSION = 1;
    
    public static final String TABLE_NAME = "downloadtask";
    
    public static final String COL_ID="_id";
    
    public static final String COL_UUID="uuid";
    
    public static final String COL_URL="url";
    
    public static final String COL_LABEL="label";
    
    public static final String COL_CONTENTTYPE="contenttype";
    
    public static final String COL_VIDEOID="videoid";
    
    public static final String COL_FILENAME="filename";
    
    public static final String COL_DIRECTORY="directory";
    
    public static final String COL_ISFINISHED="isfinished";
    
    public static final String COL_SIZE="size";
    
    public static final String COL_CURLENGTH="curlength";
    
    public static final String COL_TYPE="type";
    
    public static final String COL_HEADER="header";
    
    /**
     * _id is an integer primary key, so SQLite assigns it and insert returns it as the row id;
     * isfinished holds the text "true" or "false".
     */
    public static final String DB_CREATE = "create table "
            +TABLE_NAME+" ("
            +COL_ID+" integer primary key, "
            +COL_UUID+" TEXT, "
            +COL_URL+" TEXT, "
            +COL_DIRECTORY+" TEXT, "
            +COL_LABEL+" TEXT, "
            +COL_CONTENTTYPE+" integer, "
            +COL_VIDEOID+" integer, "
            +COL_FILENAME+" TEXT, "
            +COL_ISFINISHED+" TEXT, "
            +COL_SIZE+" integer, "
            +COL_CURLENGTH+" integer, "
            +COL_TYPE+" TEXT, "
            +COL_HEADER+" TEXT "
            +")";
    
    public static final String DB_DROP= "drop table if exists "+ TABLE_NAME;
    private static DownloadDbHelper instance;

    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // hold on to an Activity.
            instance = new DownloadDbHelper(context.getApplicationContext());
        }
        return instance;
    }

}
