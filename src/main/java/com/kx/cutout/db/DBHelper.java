/*
 * Stores and reads a local history of image URIs, each with an integer type, in the SQLite table
 * that DBManager creates. The constructor opens the database once, and every method uses that one
 * handle until close is called. Reading the list also prunes it: each row whose URI no longer
 * resolves through the content resolver is deleted as it is met, so one call to getDataEntities
 * can shrink the table.
 */
package com.kx.cutout.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import com.kx.cutout.MyApp;
import com.yc.basis.utils.DataUtils;
import com.yc.basis.utils.Toaster;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
    private SQLiteDatabase db;

    public DBHelper(Context context) {
        DBManager dbManager = new DBManager(context);
        db = dbManager.getReadableDatabase();
    }

    /**
     * Returns rows newest first, by descending id. On any exception it shows a toast and returns
     * whatever was collected before the failure, which may be an empty list.
     */
    public List<HistoryEntity> getDataEntities() {
        List<HistoryEntity> dataEntities = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("select * from history  order by id desc", null)) {
            if (cursor.moveToFirst()) {
                do {
                    HistoryEntity dataEntity = new HistoryEntity();
                    dataEntity.id = cursor.getInt(cursor.getColumnIndex("id"));
                    dataEntity.url = cursor.getString(cursor.getColumnIndex("url"));
                    dataEntity.type = cursor.getInt(cursor.getColumnIndex("type"));
                    // Entries whose image no longer resolves are removed from history
                    if (!DataUtils.isEmpty(dataEntity.url) && imageExists(Uri.parse(dataEntity.url))) {
                        dataEntities.add(dataEntity);
                    } else {
                        // Rows with an empty URL are deleted here as well as rows whose image
                        // query finds no row.
                        delete(dataEntity.id);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toaster.toast("查询历史数据错误");
        }
        return dataEntities;
    }

    /**
     * Taken from the application context on first use and then shared by every instance.
     */
    private static ContentResolver resolver;

    /**
     * Returns true only when the query gives a non-null cursor with at least one row, and the
     * cursor is closed in every case. An exception from the query reaches the caller, and
     * getDataEntities catches it.
     */
    private static boolean imageExists(Uri contentUri) {
        if (resolver == null) {
            resolver = MyApp.context.getContentResolver();
        }
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = resolver.query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return false;
            }
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean save(String url, int type) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("type", type);
        // insert returns the new row id or -1 on failure, so any positive id counts as success.
        return db.insert("history", null, values) > 0;
    }

    public void delete(int id) {
        String sql = "delete from history  where id=" + id;
        db.execSQL(sql);
    }

    public void close() {
        if (db != null)
            db.close();
    }
}
