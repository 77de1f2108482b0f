/*
 * Creates and upgrades the SQLite alarm table. A fresh install runs onCreate, which builds the
 * version-1 columns and then calls onUpgrade(1, 2), so new and upgraded databases end with the
 * same schema. An existing version-1 database gets the four extra columns through onUpgrade alone.
 */
package com.fendalin.cn.fendalin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        // Database "alarm.db" at version 2 (sleep, call, userid, mobile). Changing the schema needs
        // a higher version number here.
        super(context, "alarm.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String alarminfo = "create table alarminfo (id integer primary key autoincrement, hour integer, minute integer, repeat varchar(20), weeks varchar(20), tag varchar(20), ringName varchar(60), ringUrl varchar(60), vibrate integer, onOff integer)";
        db.execSQL(alarminfo);
        onUpgrade(db, 1, 2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Keep each step guarded by oldVersion, because SQLite rejects ADD COLUMN for a column
        // that already exists.
        if (oldVersion < 2) {
            db.execSQL("alter table alarminfo add column sleep integer default 0");
            db.execSQL("alter table alarminfo add column call integer default 0");
            db.execSQL("alter table alarminfo add column userid varchar(20)");
            db.execSQL("alter table alarminfo add column mobile varchar(20)");
        }
    }
}
