/*
 * Supplies the shared tab with DataSourceManager's "视频" category. Its upload goes to the
 * StartBackupClassDataAllUtil.CAMERA_VIDEO_PATH folder, which the base class finds or creates
 * before the transfer starts.
 */
package com.SelvoTro.newphonebackup.fragment;

import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.utils.StartBackupClassDataAllUtil;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;

/**
 * 未备份的相机拍的视频.
 */
public class BackupCameraVideoDataFragment extends BackupClassifyDataFragment {

    @Override
    protected List<FileNode> getBackupData() {
        return DataSourceManager.getInstance().getClassifyData("视频");
    }

    @Override
    protected String getCameraName() {
        return StartBackupClassDataAllUtil.CAMERA_VIDEO_PATH;
    }
}
