/*
 * Supplies the shared tab with DataSourceManager's "其它" category. Its upload goes to the
 * StartBackupClassDataAllUtil.OTHER_PIC_PATH folder, which the base class finds or creates before
 * the transfer starts.
 */
package com.SelvoTro.newphonebackup.fragment;

import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.utils.StartBackupClassDataAllUtil;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

/**
 * 未备份的其它图片.
 */
public class BackupOtherDataFragment extends BackupClassifyDataFragment {

    @Override
    protected List<FileNode> getBackupData() {
        return DataSourceManager.getInstance().getClassifyData("其它");
    }

    @Override
    protected String getCameraName() {
        return StartBackupClassDataAllUtil.OTHER_PIC_PATH;
    }
}
