/*
 * Stores the music player's state in SQLite through one shared instance: the play queue, the
 * single current song, and song groups with their members. Each file becomes one row in the song
 * table, and queue, current-song and group rows point at it by song id. acceptSong reuses the row
 * of a file already seen, keyed by path for local files and by device path otherwise, or inserts
 * one with a new UUID. initDao must run before any other method, because each of them reaches the
 * database through the helper it creates. Rows are turned back into SongsInfo objects by readSong.
 */
package com.SelvoTro.newmusicplayer.musichandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SelvoTro.newmusicplayer.bean.CurrentPlayMusicInfo;
import com.SelvoTro.newmusicplayer.bean.MusicGroupInfo;
import com.SelvoTro.newmusicplayer.bean.SongsInfo;
import com.SelvoTro.newmusicplayer.utils.MusicConstants;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 音乐数据库管理：播放队列、当前歌曲、歌曲分组
 */
public class MusicSQLManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static MusicSQLManager instance;
    /**
     * Null until initDao runs, so calling any database method before it throws a
     * NullPointerException.
     */
    private MusicSQLiteOpenHelper mDBHelper;

    private MusicSQLManager() {
    }

    /**
     * Synchronized so that two threads calling it at the same time cannot create two instances.
     */
    public static synchronized MusicSQLManager getInstance() {
        if (instance == null) {
            instance = new MusicSQLManager();
        }
        return instance;
    }

    /**
     * 打开数据库（首页创建时调用）
     */
    public void initDao(Context context) {
        // A second call keeps the first helper; the application context is used so the helper does
        // not hold on to an activity.
        if (mDBHelper == null) {
            mDBHelper = new MusicSQLiteOpenHelper(context.getApplicationContext());
        }
    }

    /******************    	播放队列    		*******************/

    /**
     * 用一组文件替换播放队列
     *
     * @return 队列中的歌曲，顺序与文件相同
     */
    public List<SongsInfo> saveCurPlayList(List<FileNode> fileNodeList) {
        List<SongsInfo> list = new ArrayList<>();
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // The clear and every insert share one transaction: if any step throws, endTransaction
        // runs without setTransactionSuccessful and the old queue is restored.
        db.beginTransaction();
        try {
            // Only queue rows are removed; song rows stay, so groups that point at the same songs
            // are not affected.
            db.delete(MusicSQLiteOpenHelper.TABLE_CURRENT_PLAY, null, null);
            for (FileNode fileNode : fileNodeList) {
                // A file listed twice gives two queue rows with the same song id.
                SongsInfo songsInfo = acceptSong(db, fileNode);
                ContentValues values = new ContentValues();
                values.put("song_id", songsInfo.getSongId());
                // The queue's autoincrement _id grows in list order, and getCurPlayList sorts on
                // it to return the same order.
                db.insert(MusicSQLiteOpenHelper.TABLE_CURRENT_PLAY, null, values);
                list.add(songsInfo);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return list;
    }

    /**
     * 歌曲表中同一文件只有一条（本地文件按路径，设备文件按设备路径），没有就新建
     */
    private SongsInfo acceptSong(SQLiteDatabase db, FileNode fileNode) {
        Cursor cursor;
        // Local files are matched by file path, device files by device path, so one physical file
        // maps to one song row.
        if (fileNode.isFileIsLocal()) {
            cursor = db.rawQuery("SELECT * FROM " + MusicSQLiteOpenHelper.TABLE_SONG
                    + " WHERE is_local = 1 AND file_path = ?", new String[]{fileNode.getFilePath()});
        } else {
            cursor = db.rawQuery("SELECT * FROM " + MusicSQLiteOpenHelper.TABLE_SONG
                    + " WHERE is_local = 0 AND file_dev_path = ?", new String[]{fileNode.getFileDevPath()});
        }
        try {
            // Only the first matching row is used.
            if (cursor.moveToFirst()) {
                return readSong(cursor);
            }
        } finally {
            cursor.close();
        }
        // No row matched, so the song gets a new UUID and a name that UtilTools derives from the
        // file name.
        SongsInfo songsInfo = new SongsInfo();
        songsInfo.setUuid(UUID.randomUUID().toString());
        songsInfo.setSongName(UtilTools.getUTF8CodeInfoFromURL(fileNode.getFileName()));
        songsInfo.setFileNode(fileNode);
        ContentValues values = new ContentValues();
        values.put("uuid", songsInfo.getUuid());
        values.put("song_name", songsInfo.getSongName());
        values.put("file_name", fileNode.getFileName());
        values.put("file_path", fileNode.getFilePath());
        values.put("file_dev_path", fileNode.getFileDevPath());
        values.put("file_size", fileNode.getFileSize());
        values.put("is_local", fileNode.isFileIsLocal() ? 1 : 0);
        // The new row id becomes the song id that queue and group rows refer to.
        songsInfo.setSongId((int) db.insert(MusicSQLiteOpenHelper.TABLE_SONG, null, values));
        return songsInfo;
    }

    /**
     * Reads columns by name, so it works with both "SELECT *" and "SELECT s.*"; the cursor must
     * already be on a row. file_size is kept as text.
     */
    private SongsInfo readSong(Cursor cursor) {
        FileNode fileNode = new FileNode();
        fileNode.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
        fileNode.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
        fileNode.setFileDevPath(cursor.getString(cursor.getColumnIndex("file_dev_path")));
        fileNode.setFileSize(cursor.getString(cursor.getColumnIndex("file_size")));
        fileNode.setFileIsLocal(cursor.getInt(cursor.getColumnIndex("is_local")) == 1);
        SongsInfo songsInfo = new SongsInfo();
        songsInfo.setSongId(cursor.getInt(cursor.getColumnIndex("_id")));
        songsInfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
        songsInfo.setSongName(cursor.getString(cursor.getColumnIndex("song_name")));
        songsInfo.setFileNode(fileNode);
        return songsInfo;
    }

    /**
     * @return 上次保存的播放队列
     */
    public List<SongsInfo> getCurPlayList() {
        List<SongsInfo> list = new ArrayList<>();
        // The inner join drops queue rows whose song row no longer exists, and ORDER BY c._id
        // gives back the order in which the queue was saved.
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT s.* FROM " + MusicSQLiteOpenHelper.TABLE_CURRENT_PLAY
                + " c JOIN " + MusicSQLiteOpenHelper.TABLE_SONG + " s ON c.song_id = s._id ORDER BY c._id", null);
        try {
            while (cursor.moveToNext()) {
                list.add(readSong(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 从播放队列中移除一首歌
     */
    public void deleteCurPlaySong(SongsInfo songsInfo) {
        // Removes every queue row with this song id, so a song queued twice disappears both times.
        mDBHelper.getWritableDatabase().delete(MusicSQLiteOpenHelper.TABLE_CURRENT_PLAY, "song_id = ?",
                new String[]{String.valueOf(songsInfo.getSongId())});
    }

    /******************    	当前歌曲    		*******************/

    public void saveCurSong(SongsInfo songsInfo) {
        ContentValues values = new ContentValues();
        // A fixed _id of 1 with CONFLICT_REPLACE keeps the table at one row at most; each call
        // overwrites the previous current song.
        values.put("_id", 1);
        values.put("song_id", songsInfo.getSongId());
        mDBHelper.getWritableDatabase().insertWithOnConflict(MusicSQLiteOpenHelper.TABLE_CURRENT_SONG, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 播放队列清空后不再有当前歌曲
     */
    public void clearCurSong() {
        // Empties the table, after which getCurSong returns null.
        mDBHelper.getWritableDatabase().delete(MusicSQLiteOpenHelper.TABLE_CURRENT_SONG, null, null);
    }

    /**
     * @return 当前（最后）播放的歌曲，没有时为null
     */
    public CurrentPlayMusicInfo getCurSong() {
        // Returns no row, and so null, when nothing was saved or the saved song row is gone.
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT s._id, s.uuid, s.song_name FROM "
                + MusicSQLiteOpenHelper.TABLE_CURRENT_SONG + " c JOIN " + MusicSQLiteOpenHelper.TABLE_SONG
                + " s ON c.song_id = s._id", null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            CurrentPlayMusicInfo info = new CurrentPlayMusicInfo();
            // Read by position, matching the order of the SELECT list: _id, uuid, song_name.
            info.setSongId(cursor.getInt(0));
            info.setUuid(cursor.getString(1));
            info.setSongName(cursor.getString(2));
            return info;
        } finally {
            cursor.close();
        }
    }

    /******************    	歌曲分组    		*******************/

    public List<MusicGroupInfo> getAllGroupList() {
        List<MusicGroupInfo> list = new ArrayList<>();
        // Ordered by _id, which is the order the groups were created in.
        Cursor cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT _id, group_name, group_type FROM "
                + MusicSQLiteOpenHelper.TABLE_GROUP + " ORDER BY _id", null);
        try {
            while (cursor.moveToNext()) {
                MusicGroupInfo info = new MusicGroupInfo();
                info.setGroupId(cursor.getInt(0));
                info.setGroupName(cursor.getString(1));
                info.setGroupType(cursor.getInt(2));
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 新建自建分组
     *
     * @return 0 同名分组已存在，1 新建成功，2 失败
     */
    public int creatMusicGroup(String groupName) {
        // Only groups of the self-created type are made here; a name already used by that type
        // returns 0 without inserting.
        int groupType = MusicConstants.GroupType.OtherGroupType.getGroupType();
        if (acceptGroupId(groupType, groupName) != -1) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("group_name", groupName);
        values.put("group_type", groupType);
        // insert returns -1 when it fails, which is reported as 2.
        return mDBHelper.getWritableDatabase().insert(MusicSQLiteOpenHelper.TABLE_GROUP, null, values) == -1 ? 2 : 1;
    }

    /**
     * 把歌曲加入分组。“我喜欢的”分组只有一个，按类型查找，第一次加入时以groupName新建；自建分组按类型和名称查找。
     *
     * @return 0 已在分组中，1 加入成功，2 失败
     */
    public int addSong2Group(int songId, int groupType, String uuid, String groupName) {
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        long groupId;
        // The "love" group is looked up by type alone; groupName matters only when that group does
        // not exist yet and is created here.
        if (groupType == MusicConstants.GroupType.LoveGroupType.getGroupType()) {
            groupId = acceptGroupId(groupType, null);
            if (groupId == -1) {
                ContentValues values = new ContentValues();
                values.put("group_name", groupName);
                values.put("group_type", groupType);
                groupId = db.insert(MusicSQLiteOpenHelper.TABLE_GROUP, null, values);
            }
        } else {
            // Other types need an exact type and name match; a missing group is not created, so it
            // ends in the error return below.
            groupId = acceptGroupId(groupType, groupName);
        }
        if (groupId == -1) {
            LogWD.writeMsg(this, 2, "addSong2Group() no group " + groupName);
            return 2;
        }
        // A song counts as already in the group only when group id, song id and uuid all match.
        Cursor cursor = db.rawQuery("SELECT _id FROM " + MusicSQLiteOpenHelper.TABLE_GROUP_SONG
                        + " WHERE group_id = ? AND song_id = ? AND uuid = ?",
                new String[]{String.valueOf(groupId), String.valueOf(songId), uuid});
        try {
            if (cursor.moveToFirst()) {
                return 0;
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("song_id", songId);
        values.put("uuid", uuid);
        // Same convention as creatMusicGroup: -1 from insert means 2, otherwise 1.
        return db.insert(MusicSQLiteOpenHelper.TABLE_GROUP_SONG, null, values) == -1 ? 2 : 1;
    }

    /**
     * @param groupName 为null时只按类型查找
     * @return 分组ID，没有时为-1
     */
    private long acceptGroupId(int groupType, String groupName) {
        Cursor cursor;
        // A null name returns the first group of that type, whatever its name.
        if (groupName == null) {
            cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT _id FROM " + MusicSQLiteOpenHelper.TABLE_GROUP
                    + " WHERE group_type = ?", new String[]{String.valueOf(groupType)});
        } else {
            cursor = mDBHelper.getReadableDatabase().rawQuery("SELECT _id FROM " + MusicSQLiteOpenHelper.TABLE_GROUP
                    + " WHERE group_type = ? AND group_name = ?", new String[]{String.valueOf(groupType), groupName});
        }
        try {
            // -1 means no group; the finally block closes the cursor even after returning.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
