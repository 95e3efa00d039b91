/*
 * Opens the History.db database at schema version 1 and creates its single history table on first
 * open; id is filled in automatically, while url and type come from callers.
 */
package com.kx.cutout.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBManager extends SQLiteOpenHelper {

    public DBManager(Context context) {
        super(context, "History.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = " create table history (id integer primary key autoincrement,url varchar(200),type integer)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
