/*
 * Stores one download-progress row per file name in a small SQLite database. DownloadManager reads
 * the row before a download to decide whether to resume, and writes it during and after the
 * transfer. The file name is the key, so two downloads with the same name share one record.
 */
package com.beldano.sdk.util.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldano.sdk.bean.ProgressBean;

/**
 * 下载进度记录（按文件名），用于断点续传和判断本地安装包是否下载完整
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "aw_download.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "download_progress";

    public DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // file_name is the primary key, which lets saveProgress replace an existing row instead of
        // adding a second one.
        db.execSQL("CREATE TABLE " + TABLE + " (file_name TEXT PRIMARY KEY, url TEXT, path TEXT, progress INTEGER, size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return 没有记录时为 null
     */
    public ProgressBean findProgressByFileName(String fileName) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"file_name", "url", "path", "progress", "size"},
                "file_name = ?", new String[]{fileName}, null, null, null);
        try {
            // An empty cursor means there is no row; the finally block still closes the cursor on
            // this early return.
            if (!cursor.moveToFirst()) {
                return null;
            }
            ProgressBean bean = new ProgressBean();
            // Column indexes 0 to 4 follow the order of the projection array above.
            bean.setFileName(cursor.getString(0));
            bean.setUrl(cursor.getString(1));
            bean.setPath(cursor.getString(2));
            bean.setProgress(cursor.getLong(3));
            bean.setSize(cursor.getLong(4));
            return bean;
        } finally {
            cursor.close();
        }
    }

    public void saveProgress(ProgressBean bean) {
        ContentValues values = new ContentValues();
        values.put("file_name", bean.getFileName());
        values.put("url", bean.getUrl());
        values.put("path", bean.getPath());
        values.put("progress", bean.getProgress());
        values.put("size", bean.getSize());
        // CONFLICT_REPLACE makes this an upsert: saving the same file name again overwrites url,
        // path, progress and size.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
