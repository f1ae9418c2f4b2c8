/*
 * Binds the device's backup folders, a map from folder to its files, to grid cells and runs rename
 * and delete of a folder as device commands. getView maps a position to a folder through a fresh
 * copy of the map's keys, fills a ViewHolder kept as the view's tag, and starts a half-second
 * refresh of the upload progress. Rename goes from the rename button through RenameFileDialog,
 * mOptHandler, renameCamera and a move command; delete goes from the delete button through
 * CenterDialog and a delete command. The folder and position being worked on are kept in
 * mOptCamera and mOptPosition until the device's reply reaches recallHandleSuccess or the failure
 * callbacks.
 */
package com.SelvoTro.newphonebackup.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SelvoTro.Explorer.FileOperation.Popview.RenameFileDialog;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.dialog.basedialog.IBtnClickListenerRecall;
import com.SelvoTro.newphonebackup.activity.InitPhoneBackupActivity;
import com.SelvoTro.newphonebackup.activity.TransferPhoneActivity;
import com.SelvoTro.newphonebackup.bean.PhoneBackupInfo;
import com.SelvoTro.newphonebackup.database.PhoneBackupSqlManager;
import com.SelvoTro.newphonebackup.transfer.BackupTransferManager;
import com.SelvoTro.newphonebackup.transfer.BackupUploadHandler;
import com.bumptech.glide.Glide;
import com.renvenix.UStorageDeviceCommandAPI;
import com.smartdisk2.application.R;
import com.wd.jnibean.taskreceive.TaskReceive;
import com.wd.jnibean.tasksend.TaskSend;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.sendcommandrelated.devicecommand.WifiDiskWebDavJNIDaoImpl;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.LibRelated.communicatemodule.IRecallHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备上的备份相册: one cell per folder of the phone's backup folder (cover = its first file, name, count),
 * in the order of the map's keys, which BackupTransferManager.getCurUploadCamera also counts in. The folder
 * being uploaded shows the transfer's progress. A long click (upDataItemView) shows the folder's rename and
 * delete buttons; a done rename is told to the owner's handler as RENAME_CAMERA_LIST_SUCC (obj the Integer
 * position), a done delete as DELETE_CAMERA_LIST_SUCC (obj the folder, arg1 the position).
 */
public class TransferPicCameraGridAdapter extends BaseAdapter implements IRecallHandle {

    // RenameFileDialog的回复
    private static final int MSG_RENAME_CAMERA = 10;
    /**
     * Posted by recallHandleError and recallHandleException; handled on the thread that created
     * the adapter, where it hides the progress dialog shown when the command was sent.
     */
    private static final int MSG_OPT_FAIL = 11;

    private Context mContext;
    /**
     * Keys are folder nodes and values their files; positions follow this map's key iteration
     * order.
     */
    private HashMap<FileNode, List<FileNode>> cameraList;
    private Handler mHandler;
    protected String mDeviceIp;
    protected int mDevicePort;
    /**
     * Sends the move and delete commands; replies come back to this adapter through IRecallHandle.
     */
    protected WifiDiskWebDavJNIDaoImpl wifiDJniDaoImpl = new WifiDiskWebDavJNIDaoImpl();
    // 正在重命名或删除的相册
    private FileNode mOptCamera;
    /**
     * The position the folder had when its dialog opened; sent back unchanged to the owner on
     * success.
     */
    private int mOptPosition;
    /**
     * Set by renameCamera before the move is sent and read by getNewCameraPath and
     * renameCameraSucc after the reply, so it must not change while a rename is pending.
     */
    private String mNewName;

    /**
     * new Handler() binds to the looper of the thread that builds the adapter, so the rename
     * answer and the failure toast run there.
     */
    private Handler mOptHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_RENAME_CAMERA:
                    // RenameFileDialog was given this handler and MSG_RENAME_CAMERA, and msg.obj
                    // carries the entered name.
                    renameCamera((String) msg.obj);
                    break;
                case MSG_OPT_FAIL:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    Toast.makeText(mContext, Strings.getString(R.string.PhotoBackup_Camera_Operate_Fail, mContext),
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public TransferPicCameraGridAdapter(Context context, HashMap<FileNode, List<FileNode>> cameraList, Handler handler) {
        mContext = context;
        this.cameraList = cameraList;
        mHandler = handler;
        // The device address is read once; thumbnail URLs and the file URLs rebuilt after a rename
        // use it.
        mDeviceIp = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getDeviceIP();
        mDevicePort = RegistDeviceUserInfoInStance.getInstance().getRegestDeviceUserInfo().getDeviceInfoBean().getPort();
    }

    public void setCameraList(HashMap<FileNode, List<FileNode>> cameraList) {
        this.cameraList = cameraList;
    }

    /**
     * A new list on each call. Positions stay stable only while the map is not changed between
     * calls.
     */
    private List<FileNode> getCameras() {
        return new ArrayList<FileNode>(cameraList.keySet());
    }

    @Override
    public int getCount() {
        return cameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return getCameras().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.transfer_pic_camera_grid_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The folder is found by position in the current key order; the map must still hold it or
        // fileNodes below is null.
        final FileNode camera = getCameras().get(position);
        List<FileNode> fileNodes = cameraList.get(camera);
        // Kept in the holder so methods given only the view (upDataItemView, getVameraName,
        // updateUploadView) know the cell's folder and position.
        viewHolder.camera = camera;
        viewHolder.position = position;
        // Folder names are kept URL-encoded and shown decoded.
        viewHolder.cameraName.setText(UtilTools.getUTF8CodeInfoFromURL(camera.getFileName()));
        viewHolder.cameraCount.setText("(" + fileNodes.size() + ")");
        // An empty folder shows the default image. Glide.clear first cancels a load still bound to
        // a recycled view, which could otherwise replace the default image later.
        if (fileNodes.size() != 0) {
            setThumb(fileNodes.get(0), viewHolder.cover);
        } else {
            Glide.clear(viewHolder.cover);
            viewHolder.cover.setImageResource(R.drawable.ic_explorerview_imagehumb);
        }
        // Set again on each bind so a recycled view acts on its current folder, not the one it
        // showed before.
        viewHolder.rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenameDialog(camera, position);
            }
        });
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(camera, position);
            }
        });
        // A recycled view may still hold a pending tick from its earlier position; removing it
        // keeps at most one tick per view before updateUploadView may post again.
        viewHolder.uploadLayout.removeCallbacks(viewHolder.processRunnable);
        updateUploadView(viewHolder);
        return convertView;
    }

    /**
     * A file of the device: the thumbnail saved on the phone when there is one, else the file from the device.
     */
    private void setThumb(FileNode fileNode, ImageView imageView) {
        String filePath = fileNode.getFilePath();
        // A phone file loads from its own path. A device file uses the thumbnail already saved on
        // the phone when that file exists, else the device's thumbnail URL.
        if (!fileNode.isFileIsLocal()) {
            filePath = fileNode.acceptFileThumbDeviceSavePathWithIP(mDeviceIp, mDevicePort);
            if (new File(fileNode.acceptFileThumbLocalSavePath()).exists()) {
                filePath = fileNode.acceptFileThumbLocalSavePath();
            }
        }
        Glide.with(mContext).load(filePath)
                .placeholder(R.drawable.ic_explorerview_imagehumb)
                .error(R.drawable.ic_explorerview_imagehumb)
                .into(imageView);
    }

    /**
     * While the cell's folder is the one uploaded: the files done of all and the percent of the current
     * file, read again every half second until the transfer ends.
     */
    private void updateUploadView(ViewHolder viewHolder) {
        BackupTransferManager manager = BackupTransferManager.getInstance();
        // Only the cell whose position equals the manager's current upload folder index shows
        // progress.
        if (manager.isUploading() && viewHolder.position == manager.getCurUploadCamera()) {
            BackupUploadHandler uploadHandler = manager.getBackupUploadHandler();
            viewHolder.uploadLayout.setVisibility(View.VISIBLE);
            viewHolder.uploadProgress.setProgress(manager.getProcess());
            // Finished files count both successes and errors: 3 done, 1 failed out of 10 shows
            // "4/10".
            viewHolder.uploadNum.setText((uploadHandler.getSuccNum() + uploadHandler.getErrNum()) + "/"
                    + uploadHandler.getAllNum());
            // processRunnable calls this method again, which posts again only while the upload
            // runs and the position still matches; otherwise the layout hides and the chain stops.
            viewHolder.uploadLayout.postDelayed(viewHolder.processRunnable, 500);
        } else {
            viewHolder.uploadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the cell's rename and delete buttons.
     */
    public void upDataItemView(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Each call flips the edit buttons, so a second long click hides them again.
        if (viewHolder.editLayout.getVisibility() == View.VISIBLE) {
            viewHolder.editLayout.setVisibility(View.GONE);
        } else {
            viewHolder.editLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A file was just uploaded into the cell's folder: it becomes the cover.
     */
    public void upDataItemImage(View view, FileNode fileNode) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        setThumb(fileNode, viewHolder.cover);
        // Also refreshes the progress shown, as a new file means another finished count.
        updateUploadView(viewHolder);
    }

    public void removeFileNode(FileNode fileNode) {
        // Drops the folder and its file list; later folders move up one position at the next bind.
        cameraList.remove(fileNode);
    }

    public boolean isUploading(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Reflects the visibility set at the last bind or tick, not the manager's state at this
        // moment.
        return viewHolder.uploadLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * @return true while the cell shows its rename and delete buttons
     */
    public boolean isVisibility(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        return viewHolder.editLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * @return the folder's own name String (the owner matches the keys by it)
     */
    public String getVameraName(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        return viewHolder.camera.getFileName();
    }

    private void showRenameDialog(FileNode camera, int position) {
        // Any running upload blocks renaming; only a toast is shown.
        if (BackupTransferManager.getInstance().isUploading()) {
            Toast.makeText(mContext, Strings.getString(R.string.PhotoBackup_Backuping_Hold, mContext), Toast.LENGTH_SHORT).show();
            return;
        }
        // Kept for renameCamera, which runs later when the dialog answers through mOptHandler.
        mOptCamera = camera;
        mOptPosition = position;
        String name = UtilTools.getUTF8CodeInfoFromURL(camera.getFileName());
        RenameFileDialog renameFileDialog = new RenameFileDialog(mContext, R.style.wdDialog, mOptHandler,
                Strings.getString(R.string.PhotoBackup_Rename_Camera, mContext), name);
        renameFileDialog.setFileName(name);
        renameFileDialog.setMsgwhat(MSG_RENAME_CAMERA);
        renameFileDialog.setItemposition(position);
        renameFileDialog.setIsLocal(false);
        renameFileDialog.show();
    }

    private void showDeleteDialog(final FileNode camera, final int position) {
        if (BackupTransferManager.getInstance().isUploading()) {
            Toast.makeText(mContext, Strings.getString(R.string.PhotoBackup_Backuping_Hold, mContext), Toast.LENGTH_SHORT).show();
            return;
        }
        final CenterDialog centerDialog = new CenterDialog(mContext,
                Strings.getString(R.string.PhotoBackup_Delete_Camera_Tip, mContext));
        centerDialog.setBtnClickListener(new IBtnClickListenerRecall() {
            @Override
            public void okBtnClickListener() {
                centerDialog.dismiss();
                // Stored only on confirm, so cancelling leaves a pending rename's values
                // untouched.
                mOptCamera = camera;
                mOptPosition = position;
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
                // The reply arrives as task type 2114 in recallHandleSuccess, or through the
                // failure callbacks.
                wifiDJniDaoImpl.deleteFile(camera.getFilePath(), TransferPicCameraGridAdapter.this);
            }

            @Override
            public void cancelBtnClickListener() {
                centerDialog.dismiss();
            }
        });
        centerDialog.show();
    }

    /**
     * Renames the folder on the device (a move, 2116) unless another backup folder has that name.
     */
    private void renameCamera(String newName) {
        // Checks every folder, the renamed one too: keeping the name "A" for folder "A" shows the
        // exists toast and sends nothing.
        for (FileNode camera : cameraList.keySet()) {
            if (newName.equals(UtilTools.getUTF8CodeInfoFromURL(camera.getFileName()))) {
                Toast.makeText(mContext, Strings.getString(R.string.PhotoBackup_Camera_Exist, mContext), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mNewName = newName;
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        // Moves the folder from its encoded old path to the encoded new one; the reply arrives as
        // task type 2116.
        wifiDJniDaoImpl.sendMoveFileCommand(this, mOptCamera.getFilePath(), getNewCameraPath(), 15);
    }

    private String getNewCameraPath() {
        // The base folder is decoded, the plain new name appended after "/", and the whole path
        // encoded again.
        String path = UtilTools.getUTF8CodeInfoFromURL(InitPhoneBackupActivity.uploadDevicePhoneDir) + "/" + mNewName;
        return UtilTools.getURLCodeInfoFromUTF8(path);
    }

    /**
     * The folder and its files take their new paths, and the backup records of the folder its new name.
     */
    private void renameCameraSucc() {
        // Read before setFileName below replaces the name, since the records still hold the old
        // one.
        String oldName = UtilTools.getUTF8CodeInfoFromURL(mOptCamera.getFileName());
        String cameraPath = getNewCameraPath();
        mOptCamera.setFileName(mNewName);
        mOptCamera.setFilePath(cameraPath);
        // As in GetCameraListData's folder nodes: encoded path in filePath, decoded path in
        // fileDevPath.
        mOptCamera.setFileDevPath(UtilTools.getUTF8CodeInfoFromURL(cameraPath));
        for (FileNode fileNode : cameraList.get(mOptCamera)) {
            String fileDevPath = cameraPath + "/" + UtilTools.getURLCodeInfoFromUTF8(fileNode.getFileName());
            fileNode.setFileDevPath(fileDevPath);
            fileNode.setFilePath("http://" + mDeviceIp + ":" + mDevicePort + fileDevPath);
        }
        String sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        for (PhoneBackupInfo info : PhoneBackupSqlManager.getInstance().getAllHasBackupList()) {
            // Records are matched by this device's serial and the decoded folder name they were
            // backed up into.
            if (sn.equals(info.getSn()) && oldName.equals(info.getCameraList())) {
                // Rebuilt with every field the same except the folder name.
                PhoneBackupSqlManager.getInstance().updataCameraList(new PhoneBackupInfo(info.getPhotoId(),
                        info.getSn(), info.getName(), info.getSize(), info.getTime(), mNewName));
            }
        }
    }

    /**
     * The records of the files backed up into the deleted folder go too, so that the next scan offers
     * those files again.
     */
    private void deleteCameraSucc() {
        String name = UtilTools.getUTF8CodeInfoFromURL(mOptCamera.getFileName());
        String sn = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
        for (PhoneBackupInfo info : PhoneBackupSqlManager.getInstance().getAllHasBackupList()) {
            if (sn.equals(info.getSn()) && name.equals(info.getCameraList())) {
                PhoneBackupSqlManager.getInstance().deleteBackupRecord(info.getSn(), info.getName(),
                        info.getSize(), info.getTime());
            }
        }
    }

    @Override
    public void recallHandleSuccess(TaskSend tasksend, TaskReceive taskreceive) {
        int taskTypeID = tasksend.getTaskSendInfo().getTaskTypeID();
        LogWD.writeMsg(this, 32768, "recallHandleSuccess() taskTypeID = " + taskTypeID);
        switch (taskTypeID) {
            case 2116: // 重命名相册
                // The node is updated before the owner is told, so the owner reads the new name
                // and paths.
                renameCameraSucc();
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                // obj is the boxed Integer position.
                mHandler.obtainMessage(TransferPhoneActivity.RENAME_CAMERA_LIST_SUCC, mOptPosition).sendToTarget();
                break;
            case 2114: // 删除相册
                deleteCameraSucc();
                MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                // arg1 is the position and obj the removed folder node, which the owner drops from
                // its map.
                mHandler.obtainMessage(TransferPhoneActivity.DELETE_CAMERA_LIST_SUCC, mOptPosition, 0, mOptCamera)
                        .sendToTarget();
                break;
        }
    }

    @Override
    public void recallHandleError(TaskSend tasksend, TaskReceive taskreceive) {
        // Any failed command, rename or delete, ends the same way: dialog hidden and a failure
        // toast.
        mOptHandler.sendEmptyMessage(MSG_OPT_FAIL);
    }

    @Override
    public void recallHandleException(TaskSend tasksend, TaskReceive taskreceive) {
        mOptHandler.sendEmptyMessage(MSG_OPT_FAIL);
    }

    @Override
    public void recallHandleProcess(TaskSend tasksend, TaskReceive taskreceive) {
    }

    /**
     * One per inflated cell, stored as its tag and reused when the view is recycled.
     */
    private class ViewHolder {
        ImageView cover;
        TextView cameraName, cameraCount, uploadNum, rename, delete;
        View uploadLayout, editLayout;
        ProgressBar uploadProgress;
        FileNode camera;
        int position;
        /**
         * One runnable per holder, so removeCallbacks in getView can cancel exactly this cell's
         * pending tick.
         */
        Runnable processRunnable = new Runnable() {
            @Override
            public void run() {
                updateUploadView(ViewHolder.this);
            }
        };

        public ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.camera_cover);
            cameraName = (TextView) view.findViewById(R.id.camera_name);
            cameraCount = (TextView) view.findViewById(R.id.camera_count);
            uploadLayout = view.findViewById(R.id.camera_upload_layout);
            uploadProgress = (ProgressBar) view.findViewById(R.id.camera_upload_progress);
            uploadNum = (TextView) view.findViewById(R.id.camera_upload_num);
            editLayout = view.findViewById(R.id.camera_edit_layout);
            rename = (TextView) view.findViewById(R.id.camera_rename);
            delete = (TextView) view.findViewById(R.id.camera_delete);
        }
    }
}
