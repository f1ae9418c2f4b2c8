/*
 * Supplies the shared tab with DataSourceManager's "QQ" category. Its upload goes to the
 * StartBackupClassDataAllUtil.QQ_SAVE_PIC_PATH folder, which the base class finds or creates
 * before the transfer starts.
 */
package com.SelvoTro.newphonebackup.fragment;

import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.utils.StartBackupClassDataAllUtil;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

/**
 * 未备份的QQ保存的图片.
 */
public class BackupQQSaveDataFragment extends BackupClassifyDataFragment {

    @Override
    protected List<FileNode> getBackupData() {
        return DataSourceManager.getInstance().getClassifyData("QQ");
    }

    @Override
    protected String getCameraName() {
        return StartBackupClassDataAllUtil.QQ_SAVE_PIC_PATH;
    }
}
