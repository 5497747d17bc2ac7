/*
 * Stores one row per download task in a SQLite table keyed by task id, so saving a task again
 * replaces its earlier row. Every instance goes through one shared SQLiteOpenHelper made from the
 * application context, and each read or write holds that helper's lock, so calls from download
 * threads and other callers run one at a time. Loading rebuilds Downloader objects through their
 * Builder from the stored columns.
 */
package com.lorvotra.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dcproxy.framework.utils.x;
import com.lorvotra.utils.download.Downloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务记录，保存在应用的 SQLite 数据库中：
 * 任务 id、下载地址、文件目录、文件名、总长度、已下载长度、是否完成。
 */
public class DownloaderDB {

    private static final String DB_NAME = "lorvotra_download.db";
    /**
     * Raising this version runs onUpgrade, which drops the table and every saved record in it.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE = "downloader";
    private static final String COL_TASK_ID = "task_id";
    private static final String COL_URL = "url";
    private static final String COL_FILE_PATH = "file_path";
    private static final String COL_FILE_NAME = "file_name";
    private static final String COL_TOTAL = "total_length";
    private static final String COL_DOWNLOADED = "download_length";
    private static final String COL_DONE = "down_done";

    /**
     * Shared by all instances and replaced only when helperFor is given a different application
     * object.
     */
    private static DbHelper sHelper;

    private final DbHelper mHelper;

    public DownloaderDB() {
        mHelper = helperFor(x.app());
    }

    /** 同一个应用只打开一个 helper；应用对象换了（如重新启动）就为新的应用重新打开 */
    private static synchronized DbHelper helperFor(Context context) {
        if (context == null) {
            throw new IllegalStateException("application context is not ready");
        }
        // Falls back to the given context only when it reports no application context.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compares by identity; the previous helper is closed before the new one is opened.
        if (sHelper == null || sHelper.app != app) {
            if (sHelper != null) {
                sHelper.close();
            }
            sHelper = new DbHelper(app);
        }
        return sHelper;
    }

    /** 写入或更新一个任务的记录 */
    public void saveDownloader(Downloader downloader) {
        ContentValues values = new ContentValues();
        values.put(COL_TASK_ID, downloader.getTaskId());
        values.put(COL_URL, downloader.getUrl());
        values.put(COL_FILE_PATH, downloader.getFilePath());
        values.put(COL_FILE_NAME, downloader.getFileName());
        values.put(COL_TOTAL, downloader.getTotalLength());
        values.put(COL_DOWNLOADED, downloader.getDownloadLength());
        // isDownDone also checks the file on disk, so a task flagged done whose file is missing or
        // has the wrong length is saved as 0.
        values.put(COL_DONE, downloader.isDownDone() ? 1 : 0);
        synchronized (mHelper) {
            // task_id is the primary key, so CONFLICT_REPLACE overwrites the whole row of a known
            // task instead of failing.
            mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** 按任务 id 读出记录，重建为 Downloader（没有记录时为空列表） */
    public List<Downloader> loadDownLoaderByTaskId(String taskId) {
        List<Downloader> result = new ArrayList<>();
        // A null id returns an empty list without touching the database.
        if (taskId == null) {
            return result;
        }
        synchronized (mHelper) {
            // The projection order fixes the column indexes 0 to 6 read below, and the primary key
            // means the list holds at most one Downloader.
            Cursor cursor = mHelper.getReadableDatabase().query(TABLE,
                    new String[]{COL_TASK_ID, COL_URL, COL_FILE_PATH, COL_FILE_NAME, COL_TOTAL, COL_DOWNLOADED, COL_DONE},
                    COL_TASK_ID + " = ?", new String[]{taskId}, null, null, null);
            try {
                while (cursor.moveToNext()) {
                    result.add(new Downloader.Builder()
                            .taskId(cursor.getString(0))
                            .url(cursor.getString(1))
                            .filePath(cursor.getString(2))
                            .fileName(cursor.getString(3))
                            .totalLength(cursor.getLong(4))
                            .downloadLength(cursor.getLong(5))
                            .downDone(cursor.getInt(6) == 1)
                            .build());
                }
            } finally {
                // Closed in finally so an exception raised while reading rows does not leave the
                // cursor open.
                cursor.close();
            }
        }
        return result;
    }

    private static final class DbHelper extends SQLiteOpenHelper {
        final Context app;

        DbHelper(Context app) {
            super(app, DB_NAME, null, DB_VERSION);
            this.app = app;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COL_TASK_ID + " TEXT PRIMARY KEY, "
                    + COL_URL + " TEXT, "
                    + COL_FILE_PATH + " TEXT, "
                    + COL_FILE_NAME + " TEXT, "
                    + COL_TOTAL + " INTEGER, "
                    + COL_DOWNLOADED + " INTEGER, "
                    + COL_DONE + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
