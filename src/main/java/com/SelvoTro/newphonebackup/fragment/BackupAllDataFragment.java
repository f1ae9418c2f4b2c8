/*
 * Supplies the shared category tab with every file DataSourceManager has not backed up, not just
 * one category. It sends the upload to the InitPhoneBackupActivity.DEFAULTCAMERA folder under the
 * phone's backup folder.
 */
package com.SelvoTro.newphonebackup.fragment;

import com.SelvoTro.newphonebackup.activity.InitPhoneBackupActivity;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

/**
 * 所有未备份的文件, uploaded into the default folder.
 */
public class BackupAllDataFragment extends BackupClassifyDataFragment {

    @Override
    protected List<FileNode> getBackupData() {
        return DataSourceManager.getInstance().getNoBackupData();
    }

    @Override
    protected String getCameraName() {
        return InitPhoneBackupActivity.DEFAULTCAMERA;
    }
}
