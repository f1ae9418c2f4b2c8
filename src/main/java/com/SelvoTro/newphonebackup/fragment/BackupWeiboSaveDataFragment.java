/*
 * Supplies the shared tab with DataSourceManager's "微博" category. Its upload goes to the
 * StartBackupClassDataAllUtil.WEIBO_SAVE_PATH folder, which the base class finds or creates before
 * the transfer starts.
 */
package com.SelvoTro.newphonebackup.fragment;

import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.utils.StartBackupClassDataAllUtil;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

/**
 * 未备份的微博保存的图片.
 */
public class BackupWeiboSaveDataFragment extends BackupClassifyDataFragment {

    @Override
    protected List<FileNode> getBackupData() {
        return DataSourceManager.getInstance().getClassifyData("微博");
    }

    @Override
    protected String getCameraName() {
        return StartBackupClassDataAllUtil.WEIBO_SAVE_PATH;
    }
}
