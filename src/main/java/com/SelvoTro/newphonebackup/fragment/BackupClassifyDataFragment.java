/*
 * Drives one category tab from its list of files not yet backed up to a running upload. showPage
 * builds the day-sorted grid once per view, then takes over the activity's shared select-all and
 * Backup views, so their clicks reach whichever tab last ran showPage. Selection lives on the
 * FileNode flags themselves, and every change ends in updateSelectView refreshing both labels. On
 * Backup, a depth-0 PROPFIND asks whether the target folder exists, and an error there triggers
 * MKCOL. The device callbacks only post to mHandler, which either starts BackupTransferManager or
 * shows a failure toast.
 */
package com.SelvoTro.newphonebackup.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.newphonebackup.activity.InitPhoneBackupActivity;
import com.SelvoTro.newphonebackup.activity.PhoneBackupDetailActivity;
import com.SelvoTro.newphonebackup.adapter.BackupClassifyAdapter;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.transfer.BackupTransferManager;
import com.SelvoTro.newphonebackup.utils.SortFileUtil;
import com.SelvoTro.sortFile.SortFile;
import com.SelvoTro.stickygridheaders.StickyGridHeadersGridView;
import com.smartdisk2.application.R;
import com.wd.jnibean.sendstruct.sendwebdavstruct.PropFindFile;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.AppSrceenInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.DeviceCommunicateJniLibInstance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 一个分类的未备份文件: one tab of PhoneBackupDetailActivity. It shows the category's files by day (all
 * selected at first); a cell click or a day's tick changes the selection, the top bar's select-all label
 * selects or clears them all, and the activity's Backup button uploads the selected files into the
 * category's folder under the phone's backup folder, which is created first when the device lacks it.
 * The grid is filled when the tab is first shown.
 */
public abstract class BackupClassifyDataFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener, IRecallHandle {

    // BackupClassifyAdapter: a day's tick changed the selection
    private static final int GROUP_SELECT_CHANGE = 0;
    /**
     * Posted by the success callback once the target folder exists, so the upload starts from the
     * handler rather than inside the callback.
     */
    private static final int CAMERA_READY = 1;
    /**
     * Posted when the folder creation fails or any request reports an exception. It hides the
     * progress dialog and shows a toast.
     */
    private static final int CAMERA_FAIL = 2;

    private StickyGridHeadersGridView mGridView;
    private BackupClassifyAdapter mAdapter;
    /**
     * Kept from the first showPage. The selected count and select-all are measured against this
     * list, while the grid indexes sortFiles.
     */
    private List<FileNode> mBackupData;
    /**
     * Flat date-ordered list that the adapter draws and onItemClick indexes by grid position.
     * SortFileUtil.sortByDate fills it together with sortFileGroups.
     */
    private List<SortFile> sortFiles = new ArrayList<SortFile>();
    /**
     * Day groups for the sticky headers; the LinkedHashMap keeps them in the order sortByDate
     * inserts them.
     */
    private LinkedHashMap<String, LinkedList<SortFile>> sortFileGroups = new LinkedHashMap<String, LinkedList<SortFile>>();
    // 备份到的设备相册(URL编码)
    private String mCameraPath;
    /**
     * Set by the success callback just before CAMERA_READY is posted, so startBackup reads the
     * folder resolved for this request.
     */
    private FileNode mCameraNode;
    /**
     * Used here only to send MKCOL when the existence query fails.
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();

    /**
     * dispatchMessage is overridden, so every message lands here directly; a message with an
     * unknown what is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GROUP_SELECT_CHANGE:
                    updateSelectView();
                    break;
                case CAMERA_READY:
                    startBackup();
                    break;
                case CAMERA_FAIL:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    Toast.makeText(getActivity(), Strings.getString(R.string.PhotoBackup_Creat_Camera_Fail, getActivity()),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * @return the category's files not yet backed up, a live list of DataSourceManager
     */
    protected abstract List<FileNode> getBackupData();

    /**
     * @return the name of the category's folder under the phone's backup folder
     */
    protected abstract String getCameraName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_backup_classify, container, false);
        mGridView = (StickyGridHeadersGridView) view.findViewById(R.id.backup_classify_gridview);
        mGridView.setNumColumns(AppSrceenInfo.getInstance().isPhoneVersion() ? 4 : 6);
        mGridView.setOnItemClickListener(this);
        // setUserVisibleHint(true) can arrive before the view exists, and is then skipped by its
        // null check, so a tab that is already visible fills itself here.
        if (getUserVisibleHint()) {
            showPage();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check skips hints that come before onCreateView or after onDestroyView.
        if (isVisibleToUser && mGridView != null) {
            showPage();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the adapter makes the next showPage read and sort the data again for the new
        // view.
        mGridView = null;
        mAdapter = null;
    }

    /**
     * The shown tab owns the activity's select-all label and Backup button.
     */
    private void showPage() {
        // Runs once per view; later visits reuse the adapter and the sorted lists, and only rebind
        // the buttons and refresh the labels.
        if (mAdapter == null) {
            mBackupData = getBackupData();
            SortFileUtil.sortByDate(mBackupData, sortFiles, sortFileGroups);
            mAdapter = new BackupClassifyAdapter(getActivity(), sortFiles, mGridView, mHandler, sortFileGroups);
            mGridView.setAdapter(mAdapter);
        }
        PhoneBackupDetailActivity activity = (PhoneBackupDetailActivity) getActivity();
        // Replacing the listeners moves the activity's shared views to this tab, so the other tabs
        // stop receiving their clicks.
        activity.getmSelectAll().setOnClickListener(this);
        activity.getmStartBackup().setOnClickListener(this);
        updateSelectView();
    }

    private List<FileNode> getSelectData() {
        List<FileNode> selectData = new ArrayList<FileNode>();
        // Walks mBackupData, so the result keeps the source's order, not the grid's order.
        for (FileNode fileNode : mBackupData) {
            if (fileNode.isFileIsSelected()) {
                selectData.add(fileNode);
            }
        }
        return selectData;
    }

    private void updateSelectView() {
        PhoneBackupDetailActivity activity = (PhoneBackupDetailActivity) getActivity();
        int selectNum = getSelectData().size();
        // The equal-count test also covers the empty list, where 0 == 0 shows the clear-all text.
        // For example, 10 files with 10 selected show clear-all, while 9 selected show select-all.
        if (selectNum == mBackupData.size()) {
            activity.getmSelectAll().setText(Strings.getString(R.string.Explorer_Button_File_Operate_Unselect_All, activity));
        } else {
            activity.getmSelectAll().setText(Strings.getString(R.string.PhotoBackup_Select_All, activity));
        }
        // The Backup label text is followed by the count, so three selected files show the label
        // and "(3)".
        activity.getmStartBackup().setText(Strings.getString(R.string.Backup_Label, activity) + "(" + selectNum + ")");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes sortFiles, the grid's order, not mBackupData. The node is the same
        // object in both lists, so the flag change shows in both.
        FileNode fileNode = sortFiles.get(position).getFileNode();
        fileNode.setFileIsSelected(!fileNode.isFileIsSelected());
        // setClicked is kept equal to the selection flag, as the select-all branch also does.
        fileNode.setClicked(fileNode.isFileIsSelected());
        mAdapter.notifyDataSetChanged();
        updateSelectView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_topBar_multi_select:
                // 全部已选时全部取消,否则全选
                boolean isSelect = getSelectData().size() != mBackupData.size();
                // With 10 files and 7 selected, isSelect is true and all ten become selected. With
                // all 10 selected, it is false and all are cleared.
                for (FileNode fileNode : mBackupData) {
                    fileNode.setFileIsSelected(isSelect);
                    fileNode.setClicked(isSelect);
                }
                mAdapter.notifyDataSetChanged();
                updateSelectView();
                break;
            case R.id.start_back_phone_data:
                // A running transfer blocks a new one, because BackupTransferManager holds only
                // one handler and one set of state.
                if (BackupTransferManager.getInstance().isUploading()) {
                    Toast.makeText(getActivity(), Strings.getString(R.string.PhotoBackup_Backuping_Hold, getActivity()),
                            Toast.LENGTH_SHORT).show();
                } else if (getSelectData().size() == 0) {
                    Toast.makeText(getActivity(), Strings.getString(R.string.PhotoBackup_NotSelect_Tip, getActivity()),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Only the folder check starts here; the upload itself follows from the
                    // callbacks.
                    propFindCameraExist();
                }
                break;
        }
    }

    // 查看相册目录是否存在
    private void propFindCameraExist() {
        mCameraPath = InitPhoneBackupActivity.uploadDevicePhoneDir + "/" + getCameraName();
        // The joined path goes through UtilTools' pair of conversions so that mCameraPath holds
        // one coded form, used for both the query and MKCOL.
        mCameraPath = UtilTools.getURLCodeInfoFromUTF8(UtilTools.getUTF8CodeInfoFromURL(mCameraPath));
        LogWD.writeMsg(this, 32768, "propFindCameraExist() path = " + mCameraPath);
        // Stays up until the CAMERA_READY or CAMERA_FAIL handling hides it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        PropFindFile findFile = new PropFindFile(mCameraPath,
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP(),
                RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort());
        // Depth 0 asks about the folder itself without listing its children, which is all an
        // existence check needs.
        findFile.setDepth(0);
        // This fragment receives the result, and 2101 is the task type that the callbacks switch
        // on.
        DeviceCommunicateJniLibInstance.getInstance().sendTaskSendcommand(this, 2101, 11, findFile);
    }

    /**
     * The folder's node in the camera list, added when the list does not have it yet.
     */
    private FileNode getCameraNode() {
        // This is DataSourceManager's shared map, so a node added here is the one
        // BackupTransferManager later looks up by path.
        HashMap<FileNode, List<FileNode>> cameraListDatas = DataSourceManager.getInstance().getCameraListDatas();
        for (FileNode node : cameraListDatas.keySet()) {
            // Names in the map are decoded before they are compared with the plain getCameraName
            // value.
            if (getCameraName().equals(UtilTools.getUTF8CodeInfoFromURL(node.getFileName()))) {
                return node;
            }
        }
        FileNode node = new FileNode();
        node.setFileName(getCameraName());
        node.setFilePath(mCameraPath);
        node.setFileDevPath(UtilTools.getUTF8CodeInfoFromURL(mCameraPath));
        // The new folder starts with an empty file list, which makes it a key that the transfer
        // manager's position lookup can find.
        cameraListDatas.put(node, new ArrayList<FileNode>());
        return node;
    }

    /**
     * The transfer screen is opened over the home of the backup (this screen closes) and shows the upload.
     */
    private void startBackup() {
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
        // The selection is read before the transfer screen opens. startBackupTransfer copies it,
        // and the true argument asks for an upload rather than a move.
        List<FileNode> selectData = getSelectData();
        MainFrameHandleInstance.getInstance().showBackupPhoneTransferActivity(getActivity());
        BackupTransferManager.getInstance().startBackupTransfer(selectData, mCameraNode,
                getActivity().getApplicationContext(), true);
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        // Success on the query means the folder exists, and success on the creation means it now
        // does, so both end the same way.
        switch (tasksend.getTaskSendInfo().getTaskTypeID()) {
            case 2101: //目录已存在
            case 2115: //目录已创建
                // The node is resolved before posting, so startBackup never reads a null or
                // earlier mCameraNode.
                mCameraNode = getCameraNode();
                mHandler.sendEmptyMessage(CAMERA_READY);
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        switch (tasksend.getTaskSendInfo().getTaskTypeID()) {
            case 2101: //目录不存在，创建目录
                // The MKCOL result comes back through these same callbacks as task 2115.
                wifiDJniDaoImpl.sendMkcolFolderCommand(mCameraPath, this);
                break;
            case 2115:
                mHandler.sendEmptyMessage(CAMERA_FAIL);
                break;
        }
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        // An exception from either the query or the creation ends in the failure toast.
        mHandler.sendEmptyMessage(CAMERA_FAIL);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }
}
