/*
 * Process-wide singleton that forwards each backup-record operation to one PhoneBackupOpt. initDao
 * must be called with a Context before any other method, because mPhoneBackupOpt stays null until
 * then and every forwarder would throw NullPointerException. The isHasBackup methods turn a lookup
 * into a yes or no, either opening the database per call or using one the caller holds open.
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
     * Set by initDao; a later initDao replaces it with a new PhoneBackupOpt.
     */
    private PhoneBackupOpt mPhoneBackupOpt;
    // 添加线程锁,防止多线程数据出错
    private static Lock mLock = new ReentrantLock();
    // 创建单例
    private static PhoneBackupSqlManager instance = null;
    private PhoneBackupSqlManager() {

    }

    /**
     * Double-checked creation under the lock: the second null check stops two threads that both
     * saw null from each creating an instance.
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
        return mPhoneBackupOpt.addHasBackupList(phoneBackupInfo);
    }


    /**
     * 更新cameralist字段
     * @param phoneBackupInfo
     * @return
     */
    public boolean updataCameraList(PhoneBackupInfo phoneBackupInfo){
        return mPhoneBackupOpt.updataCameraList(phoneBackupInfo);
    }

    public boolean deleteBackupRecord(String sn, String name, long size, long time) {
        return mPhoneBackupOpt.deleteBackupRecord(sn, name, size, time);
    }

    public PhoneBackupInfo getPhoneBackupInfo(String sn, String name, long size, long time){
        return mPhoneBackupOpt.getPhoneBackupInfo(sn, name, size, time);
    }

    /**
     * True when a record matches all four keys; the database is opened and released for this
     * single check.
     */
    public boolean isHasBackup(String sn, String name, long size, long time){
        PhoneBackupInfo phoneBackupInfo = mPhoneBackupOpt.getPhoneBackupInfo(sn, name, size, time);
        return phoneBackupInfo != null;
    }

    /**
     * Uses the caller's open database, so many files can be checked between one getDataBase and
     * one closeDataBase.
     */
    public boolean isHasBackup(String sn, String name, long size, long time, SQLiteDatabase db){
        PhoneBackupInfo phoneBackupInfo = mPhoneBackupOpt.getPhoneBackupInfo(sn, name, size, time, db);
        return phoneBackupInfo != null;
    }

    public List<PhoneBackupInfo> getAllHasBackupList(){
        return mPhoneBackupOpt.getAllHasBackupList();
    }

    public SQLiteDatabase getDataBase() {
        return mPhoneBackupOpt.getDataBase();
    }

    public void closeDataBase() {
        mPhoneBackupOpt.closeDataBase();
    }

}
