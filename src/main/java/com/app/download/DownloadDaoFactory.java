/*
 * createDao ignores the manager and opens "download.db" with the RuntimeData context. Rows are
 * found by COLUMN_URL, which is UNIQUE, so save, update and remove all match on a task's current
 * url. toValues and fromCursor convert between a row and a DownloadInfo, storing the url list as
 * one newline-joined string. createTask only builds a DownloadInfo; nothing is written until it is
 * saved.
 */
package com.app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.app.model.RuntimeData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Makes the DownloadDao that DownloadConfig uses when no Builder supplied one: the tasks are kept in
 * a SQLite table whose columns are the DownloadInfo.COLUMN_* names.
 */
public class DownloadDaoFactory {

    public static DownloadDao createDao(DownloadManager manager) {
        return new SqliteDownloadDao(RuntimeData.getInstance().getContext());
    }

    private static class SqliteDownloadDao extends SQLiteOpenHelper implements DownloadDao {
        private static final String TABLE = "download_task";
        /**
         * The list is joined with this and split on it: [a, b] is stored as "a\nb" and read back
         * as [a, b].
         */
        private static final String URL_SEPARATOR = "\n";

        SqliteDownloadDao(Context context) {
            // Version 1; a higher version passed here runs onUpgrade.
            super(context, "download.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because url is UNIQUE, a second insert of the same url fails: SQLiteDatabase.insert
            // returns -1 instead of throwing.
            db.execSQL("CREATE TABLE " + TABLE + " (" + DownloadInfo.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + DownloadInfo.COLUMN_ID_FIELD + " INTEGER, " + DownloadInfo.COLUMN_FOLDER + " TEXT, "
                    + DownloadInfo.COLUMN_NAME + " TEXT, " + DownloadInfo.COLUMN_URL + " TEXT UNIQUE, "
                    + DownloadInfo.COLUMN_ETAG + " TEXT, " + DownloadInfo.COLUMN_ERROR_CODE + " INTEGER, "
                    + DownloadInfo.COLUMN_URLS + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every stored task and starts with an empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }

        private ContentValues toValues(DownloadInfo task) {
            ContentValues values = new ContentValues();
            // The task's id goes to COLUMN_ID_FIELD, which is apart from the autoincrement
            // COLUMN_ID row key.
            values.put(DownloadInfo.COLUMN_ID_FIELD, task.getId());
            values.put(DownloadInfo.COLUMN_FOLDER, task.getFolder());
            values.put(DownloadInfo.COLUMN_NAME, task.getName());
            values.put(DownloadInfo.COLUMN_URL, task.getUrl());
            values.put(DownloadInfo.COLUMN_ETAG, task.getEtag());
            values.put(DownloadInfo.COLUMN_ERROR_CODE, task.getErrorCode());
            // A null list is stored as NULL and an empty list as "".
            values.put(DownloadInfo.COLUMN_URLS, task.getUrls() == null ? null : TextUtils.join(URL_SEPARATOR, task.getUrls()));
            return values;
        }

        private DownloadInfo fromCursor(Cursor c) {
            DownloadInfo task = new DownloadInfo();
            String urls = c.getString(c.getColumnIndex(DownloadInfo.COLUMN_URLS));
            if (urls != null) {
                // setUrls moves the last url into url; the stored current url is set after it
                task.setUrls(new ArrayList<>(Arrays.asList(urls.split(URL_SEPARATOR))));
            }
            task.setFolder(c.getString(c.getColumnIndex(DownloadInfo.COLUMN_FOLDER)));
            task.setName(c.getString(c.getColumnIndex(DownloadInfo.COLUMN_NAME)));
            task.setUrl(c.getString(c.getColumnIndex(DownloadInfo.COLUMN_URL)));
            task.setEtag(c.getString(c.getColumnIndex(DownloadInfo.COLUMN_ETAG)));
            // A NULL error code reads back as 0.
            task.setErrorCode(c.getInt(c.getColumnIndex(DownloadInfo.COLUMN_ERROR_CODE)));
            return task;
        }

        /** Inserts the task, or updates the row of its url when there is one. */
        @Override
        public void save(DownloadInfo task) {
            // A task is judged present only by its url; a null url is never found, so that task is
            // inserted.
            if (queryByUrl(task.getUrl()) == null) {
                insert(task);
            } else {
                update(task);
            }
        }

        @Override
        public List<DownloadInfo> queryAll() {
            List<DownloadInfo> list = new ArrayList<>();
            // Ordered by the autoincrement key, which is the order the rows were inserted.
            Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, DownloadInfo.COLUMN_ID);
            try {
                while (c.moveToNext()) {
                    list.add(fromCursor(c));
                }
            } finally {
                c.close();
            }
            return list;
        }

        @Override
        public DownloadInfo queryByUrl(String url) {
            // A null selection argument would make the query throw, so null returns at once.
            if (url == null) {
                return null;
            }
            Cursor c = getReadableDatabase().query(TABLE, null, DownloadInfo.COLUMN_URL + "=?", new String[]{url}, null, null, null);
            try {
                // The UNIQUE url allows at most one matching row.
                return c.moveToFirst() ? fromCursor(c) : null;
            } finally {
                c.close();
            }
        }

        @Override
        public void insert(DownloadInfo info) {
            getWritableDatabase().insert(TABLE, null, toValues(info));
        }

        @Override
        public void update(DownloadInfo info) {
            // Matches on the current url, so a task whose url changed since it was saved updates
            // no row.
            getWritableDatabase().update(TABLE, toValues(info), DownloadInfo.COLUMN_URL + "=?", new String[]{info.getUrl()});
        }

        @Override
        public void remove(DownloadInfo t) {
            getWritableDatabase().delete(TABLE, DownloadInfo.COLUMN_URL + "=?", new String[]{t.getUrl()});
        }

        /**
         * A new task for realUrl (or, without it, the last of urls); the other urls stay as the
         * fallbacks nextUrl() hands out, saved to the folder under the name the parts give.
         */
        @Override
        public DownloadInfo createTask(String[] urls, String folder, String[] fileParts, String fileSize, String etag, String realUrl) {
            DownloadInfo task = new DownloadInfo();
            // A mutable copy is passed, because setUrls moves the last url out of the list; null
            // urls give an empty list.
            List<String> list = urls == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(urls));
            task.setUrls(list);
            if (!TextUtils.isEmpty(realUrl)) {
                // realUrl, when given, replaces the url that setUrls chose.
                task.setUrl(realUrl);
            }
            task.setFolder(folder);
            // Parts {"video", ".mp4"} give "video.mp4"; with no parts the name comes from the url.
            task.setName(fileParts == null || fileParts.length == 0 ? FileNameUtil.fromUrl(task.getUrl()) : TextUtils.join("", fileParts));
            if (!TextUtils.isEmpty(fileSize)) {
                try {
                    // " 1024 " is trimmed and gives 1024, and "abc" gives 0; a null or empty size
                    // leaves the total unset.
                    task.setTotalSize(Long.parseLong(fileSize.trim()));
                } catch (NumberFormatException e) {
                    task.setTotalSize(0);
                }
            }
            task.setEtag(etag);
            return task;
        }
    }
}
