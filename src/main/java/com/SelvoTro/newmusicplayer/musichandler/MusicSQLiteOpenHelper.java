/*
 * Names the music database file and creates its five tables the first time the database is opened.
 * MusicSQLManager builds its SQL from the public table-name constants. The song table is the
 * central table, and the other tables refer to it by song_id without a declared foreign key.
 */
package com.SelvoTro.newmusicplayer.musichandler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 音乐数据库：歌曲表、播放队列表、当前歌曲表、分组表和分组歌曲表
 */
public class MusicSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "music.db";
    /**
     * SQLiteOpenHelper compares this value with the version stored on the device and calls
     * onUpgrade when it is higher.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_SONG = "song_info";
    public static final String TABLE_CURRENT_PLAY = "current_play";
    public static final String TABLE_CURRENT_SONG = "current_song";
    public static final String TABLE_GROUP = "music_group";
    public static final String TABLE_GROUP_SONG = "group_song";

    public MusicSQLiteOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 歌曲：一个文件一条，分组和播放队列都引用它
        db.execSQL("CREATE TABLE " + TABLE_SONG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, song_name TEXT, "
                + "file_name TEXT, file_path TEXT, file_dev_path TEXT, file_size TEXT, is_local INTEGER)");
        // 播放队列：按_id排序
        db.execSQL("CREATE TABLE " + TABLE_CURRENT_PLAY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id INTEGER)");
        // 当前歌曲：只有一行
        db.execSQL("CREATE TABLE " + TABLE_CURRENT_SONG + " (_id INTEGER PRIMARY KEY, song_id INTEGER)");
        // group_type holds the values of MusicConstants.GroupType.
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_name TEXT, group_type INTEGER)");
        // Each membership stores both the song id and its uuid; addSong2Group matches on both when
        // it checks for duplicates.
        db.execSQL("CREATE TABLE " + TABLE_GROUP_SONG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, song_id INTEGER, uuid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
