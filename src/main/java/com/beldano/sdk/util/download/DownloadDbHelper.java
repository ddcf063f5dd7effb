package com.beldano.sdk.util.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldano.sdk.bean.ProgressBean;

/**
 * Records of downloads (one row per file name) so a download can be resumed and a finished
 * file found again.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "aw_download.db";
    private static final String TABLE = "download";

    public DownloadDbHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (file_name TEXT PRIMARY KEY, url TEXT, path TEXT,"
                + " progress INTEGER NOT NULL DEFAULT 0, size INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // The record of the file, or null when there is none.
    public ProgressBean findProgressByFileName(String fileName) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"url", "path", "progress", "size"},
                "file_name = ?", new String[]{fileName}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ProgressBean bean = new ProgressBean();
            bean.setFileName(fileName);
            bean.setUrl(cursor.getString(0));
            bean.setPath(cursor.getString(1));
            bean.setProgress(cursor.getLong(2));
            bean.setSize(cursor.getLong(3));
            return bean;
        }
    }

    public void saveProgress(ProgressBean bean) {
        ContentValues values = new ContentValues();
        values.put("file_name", bean.getFileName());
        values.put("url", bean.getUrl());
        values.put("path", bean.getPath());
        values.put("progress", bean.getProgress());
        values.put("size", bean.getSize());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
