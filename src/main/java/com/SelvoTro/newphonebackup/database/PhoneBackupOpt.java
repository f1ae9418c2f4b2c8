/*
 * Stores and looks up records of files already backed up, in a SQLite table named phonebackup,
 * where one record is found by the four values sn, name, size and time together. Most methods
 * initialize the shared DatabaseManager with this object's helper, open a database, run one
 * insert, update, delete or query, and release it through DatabaseManager again. For many lookups
 * in a row, a caller can open once with getDataBase, pass that database to the getPhoneBackupInfo
 * overload that takes it, and release it with closeDataBase. Size and time are bound into the
 * where clause as decimal strings.
 */
package com.SelvoTro.newphonebackup.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.SelvoTro.newphonebackup.bean.PhoneBackupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地备份列表存储
 */
public class PhoneBackupOpt {
    /**
     * Helper handed to DatabaseManager.initializeInstance before each open; it is created once per
     * PhoneBackupOpt.
     */
    private PhoneBackupOpenHelper mHelper;

    public PhoneBackupOpt(Context context){
        mHelper = new PhoneBackupOpenHelper(context);
    }
    private final String tableName = "phonebackup";

    // 获取一个数据库进行操作,不过需要手动关闭
    public SQLiteDatabase getDataBase() {
        // initializeInstance must run before getInstance. Each database returned here has to be
        // released with closeDataBase.
        DatabaseManager.initializeInstance(mHelper);
        return DatabaseManager.getInstance().getReadableDatabase();
    }

    // 关闭数据库
    public void closeDataBase() {
        DatabaseManager.getInstance().closeDatabase();
    }

    // 存入已经备份的项目信息
    public boolean addHasBackupList(PhoneBackupInfo phoneBackupInfo){
        boolean flag = false;
        try {
            DatabaseManager.initializeInstance(mHelper);
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("photoid", phoneBackupInfo.getPhotoId());
            values.put("sn", phoneBackupInfo.getSn());
            values.put("name", phoneBackupInfo.getName());
            values.put("size", phoneBackupInfo.getSize());
            values.put("time", phoneBackupInfo.getTime());
            values.put("cameralist", phoneBackupInfo.getCameraList());
            // insert gives the new row id, or -1 when the row could not be written, so the result
            // is true only for a real row. Any exception, for example from a null phoneBackupInfo,
            // is printed and leaves the result false.
            long temp = db.insert(tableName, null, values);
            DatabaseManager.getInstance().closeDatabase();
            if (temp != -1) {
                flag = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 更新表中某一个记录的cameralist字段
     * @param phoneBackupInfo
     * @return
     */
    public boolean updataCameraList(PhoneBackupInfo phoneBackupInfo){
        String cameralist = phoneBackupInfo.getCameraList();
        String sn = phoneBackupInfo.getSn();
        String name = phoneBackupInfo.getName();
        long size = phoneBackupInfo.getSize();
        long time = phoneBackupInfo.getTime();
        DatabaseManager.initializeInstance(mHelper);
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put("cameralist", cameralist);
        // Only cameralist changes, and only on rows where all four keys match; size and time
        // become strings, so a size of 2048 is bound as "2048".
        int temp = db.update(tableName, values, "sn=? and name=? and size=? and time=?", new String[]{sn, name, size + "", time + ""});
        DatabaseManager.getInstance().closeDatabase();
        // update returns the number of rows changed, so no matching row is a failure.
        return temp > 0;
    }

    // 删除数据库中的已经备份了的文件的记录
    public boolean deleteBackupRecord(String sn, String name, long size, long time){
        DatabaseManager.initializeInstance(mHelper);
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        // delete gives the number of rows removed, so a call that matches no row still returns
        // true here.
        int temp = db.delete(tableName, "sn=? and name=? and size=? and time=?", new String[]{sn, name, size + "", time + ""});
        DatabaseManager.getInstance().closeDatabase();
        return temp != -1;
    }

    // 获取表中的某个记录的信息,根据sn name size time
    public PhoneBackupInfo getPhoneBackupInfo(String sn, String name, long size, long time) {
        PhoneBackupInfo phoneBackupInfo = null;
        DatabaseManager.initializeInstance(mHelper);
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        // Only photoid and cameralist are read from the row; sn, name, size and time in the result
        // come from the arguments.
        Cursor cursor = db.query(tableName, new String[]{"photoid", "cameralist"}, "sn=? and name=? and size=? and time=?",
                new String[]{sn, name, size + "", time + ""}, null, null, null);
        if (cursor != null) {
            // If several rows match, the last one read wins; with no match the result stays null.
            while (cursor.moveToNext()) {
                int photoId = cursor.getInt(cursor.getColumnIndex("photoid"));
                String cameraList = cursor.getString(cursor.getColumnIndex("cameralist"));
                phoneBackupInfo = new PhoneBackupInfo(photoId, sn, name, size, time, cameraList);
            }
        }
        // The cursor is closed before the database is released.
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return phoneBackupInfo;
    }

    /**
     * Same lookup as above, but on a database the caller has opened; it neither opens nor closes
     * it, so the caller keeps ownership until closeDataBase.
     */
    public PhoneBackupInfo getPhoneBackupInfo(String sn, String name, long size, long time, SQLiteDatabase db) {
        PhoneBackupInfo phoneBackupInfo = null;
        Cursor cursor = db.query(tableName, new String[]{"photoid", "cameralist"}, "sn=? and name=? and size=? and time=?",
                new String[]{sn, name, size + "", time + ""}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int photoId = cursor.getInt(cursor.getColumnIndex("photoid"));
                String cameraList = cursor.getString(cursor.getColumnIndex("cameralist"));
                phoneBackupInfo = new PhoneBackupInfo(photoId, sn, name, size, time, cameraList);
            }
        }
        cursor.close();
        return phoneBackupInfo;
    }

    // 获得全部已经备份的项目的信息
    public List<PhoneBackupInfo> getAllHasBackupList() {
        // Gives an empty list when the table has no rows; no sort order is given, so rows come
        // back in whatever order the query yields.
        List<PhoneBackupInfo> hasBackupList = new ArrayList<PhoneBackupInfo>();
        DatabaseManager.initializeInstance(mHelper);
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        // A null selection reads every row of the table.
        Cursor cursor = db.query(tableName, new String[]{"photoid", "sn", "name", "size", "time", "cameralist"},
                null, null, null, null, null);
        if (cursor != null){
            while (cursor.moveToNext()){
                int photoId = cursor.getInt(cursor.getColumnIndex("photoid"));
                String sn = cursor.getString(cursor.getColumnIndex("sn"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                long size = cursor.getLong(cursor.getColumnIndex("size"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                String cameraList = cursor.getString(cursor.getColumnIndex("cameralist"));
                PhoneBackupInfo phoneBackupInfo = new PhoneBackupInfo(photoId, sn, name, size, time, cameraList);
                hasBackupList.add(phoneBackupInfo);
            }
        }
        cursor.close();
        DatabaseManager.getInstance().closeDatabase();
        return hasBackupList;
    }
}
