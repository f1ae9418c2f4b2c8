/*
 * Process-wide singleton that forwards backup-record operations to one PhoneBackupOpt. initDao
 * must be called with a Context before any other method, because each method dereferences the
 * PhoneBackupOpt that initDao creates. isHasBackup turns a record lookup into a yes or no by
 * checking for a non-null result.
 */
package com.SelvoTro.newphonebackup.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.SelvoTro.newphonebackup.bean.PhoneBackupInfo;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * 手机端缓存已经备份数据的管理类
 *
 */
public class PhoneBackupSqlManager {
    /**
     * Null until initDao runs; each initDao call replaces it.
     */
    private PhoneBackupOpt mPhoneBackupOpt;
    // 添加线程锁,防止多线程数据出错
    private static Lock mLock = new ReentrantLock();
    // 创建单例
    private static PhoneBackupSqlManager instance = null;
    private PhoneBackupSqlManager() {

    }

    /**
     * The lock is taken only while instance is still null. The second check inside it stops two
     * threads that both saw null from each creating an instance.
     */
    public static PhoneBackupSqlManager getInstance(){
        if(instance == null){
            mLock.lock();
            if(instance == null){
                instance = new PhoneBackupSqlManager();
            }
            mLock.unlock();
        }
        return instance;
    }

    // 初始化有关
    public void initDao(Context context){
        mPhoneBackupOpt = new PhoneBackupOpt(context);
    }

    public boolean addHasBackupList(PhoneBackupInfo phoneBackupInfo){
        boolean isSucc = mPhoneBackupOpt.addHasBackupList(phoneBackupInfo);
        return  isSucc;
    }


    /**
     * 更新cameralist字段
     * @param phoneBackupInfo
     * @return
     */
    public boolean updataCameraList(PhoneBackupInfo phoneBackupInfo){
        boolean isSucc = mPhoneBackupOpt.updataCameraList(phoneBackupInfo);
        return isSucc;
    }

    public boolean deleteBackupRecord(String sn, String name, long size, long time) {
        boolean isSucc = mPhoneBackupOpt.deleteBackupRecord(sn, name, size, time);
        return isSucc;
    }

    public PhoneBackupInfo getPhoneBackupInfo(String sn, String name, long size, long time){
        PhoneBackupInfo phoneBackupInfo = mPhoneBackupOpt.getPhoneBackupInfo(sn, name, size, time);
        return phoneBackupInfo;
    }

    /**
     * Opens and releases its own handle through PhoneBackupOpt for a single check.
     */
    public boolean isHasBackup(String sn, String name, long size, long time){
        PhoneBackupInfo phoneBackupInfo = mPhoneBackupOpt.getPhoneBackupInfo(sn, name, size, time);
        return phoneBackupInfo != null;
    }

    /**
     * Batch variant for a handle obtained from getDataBase; the caller closes it afterwards with
     * closeDataBase.
     */
    public boolean isHasBackup(String sn, String name, long size, long time, SQLiteDatabase db){
        PhoneBackupInfo phoneBackupInfo = mPhoneBackupOpt.getPhoneBackupInfo(sn, name, size, time, db);
        return phoneBackupInfo != null;
    }

    public List<PhoneBackupInfo> getAllHasBackupList(){
        List<PhoneBackupInfo> allHasBackupList = mPhoneBackupOpt.getAllHasBackupList();
        return allHasBackupList;
    }

    public SQLiteDatabase getDataBase() {
        SQLiteDatabase db = mPhoneBackupOpt.getDataBase();
        return db;
    }

    public void closeDataBase() {
        mPhoneBackupOpt.closeDataBase();
    }

}
