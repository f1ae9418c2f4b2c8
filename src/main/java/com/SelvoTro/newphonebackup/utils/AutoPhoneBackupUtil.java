package com.SelvoTro.newphonebackup.utils;

import android.content.Context;
import android.content.Intent;

import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.transfer.BackupTransferManager;

import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 自动备份: backs up every file not yet backed up, category by category (StartBackupClassDataAllUtil), and
 * stops the backup when the device goes away. The home page turns its backup icon between
 * ACTION_BACKUP_START and the end of the upload (ACTION_UPLOAD_FINISH, or ACTION_BACKUP_FINISH when there
 * was nothing to back up).
 */
public class AutoPhoneBackupUtil {
    public static final String ACTION_BACKUP_START = "ACTION_BACKUP_START";
    public static final String ACTION_BACKUP_FINISH = "ACTION_BACKUP_FINISH";

    private static AutoPhoneBackupUtil instance;

    private AutoPhoneBackupUtil() {
    }

    public static synchronized AutoPhoneBackupUtil getInstance() {
        if (instance == null) {
            instance = new AutoPhoneBackupUtil();
        }
        return instance;
    }

    public void startBackup(Context context) {
        LogWD.writeMsg(this, 32768, "startBackup()");
        if (DataSourceManager.getInstance().getNoBackupData().size() == 0) {
            context.sendBroadcast(new Intent(ACTION_BACKUP_FINISH));
            return;
        }
        context.sendBroadcast(new Intent(ACTION_BACKUP_START));
        StartBackupClassDataAllUtil.getInstance().startBackupClassDataAll(context);
    }

    public void stopBackup() {
        LogWD.writeMsg(this, 32768, "stopBackup()");
        BackupTransferManager.getInstance().cancelBackupTransfer();
    }
}
