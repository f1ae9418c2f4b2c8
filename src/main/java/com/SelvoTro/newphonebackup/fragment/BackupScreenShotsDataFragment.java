/*
 * Supplies the shared tab with DataSourceManager's "截图" category. Its upload goes to the
 * StartBackupClassDataAllUtil.SCREENSHOTS_PIC_PATH folder, which the base class finds or creates
 * before the transfer starts.
 */
package com.SelvoTro.newphonebackup.fragment;

import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.utils.StartBackupClassDataAllUtil;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

/**
 * 未备份的截图.
 */
public class BackupScreenShotsDataFragment extends BackupClassifyDataFragment {

    @Override
    protected List<FileNode> getBackupData() {
        return DataSourceManager.getInstance().getClassifyData("截图");
    }

    @Override
    protected String getCameraName() {
        return StartBackupClassDataAllUtil.SCREENSHOTS_PIC_PATH;
    }
}
