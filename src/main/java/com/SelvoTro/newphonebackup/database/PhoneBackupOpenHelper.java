/*
 * Creates and opens the SQLite database file that holds one row per backed-up item, identified by
 * device serial, file name, size and time. onUpgrade is empty, so raising the version alone leaves
 * existing tables unchanged.
 */
package com.SelvoTro.newphonebackup.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 备份记录信息存储在sqlite数据库上
 */
public class PhoneBackupOpenHelper extends SQLiteOpenHelper {
    public static final String name = "ustorage_backup.db";
    private static final int version = 1;

    public PhoneBackupOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns are declared varchar, so SQLite's text affinity stores the numeric size and
        // time as text, which is what lets PhoneBackupOpt match them with string arguments.
        String phoneBackupSql = "create table phonebackup(_id integer primary key autoincrement, " +
                "photoid varchar(20), " +
                "sn varchar(20), " +
                "name varchar(50), " +
                "size varchar(20), " +
                "time varchar(20), " +
                "cameralist varchar(20))";
        db.execSQL(phoneBackupSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
