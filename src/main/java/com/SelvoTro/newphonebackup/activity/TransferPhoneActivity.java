/*
 * Shows the phone's photos as a grid of groups, each group a key node mapped to its photo nodes,
 * while they are backed up to a device. It also tracks how much already-backed-up local data could
 * be freed and deletes those local copies on request. onCreate builds the views, wires the
 * listeners, loads the group map from DataSourceManager into the grid adapter and registers a
 * broadcast receiver. Upload broadcasts update the freeable size and count and the uploading tile,
 * and a finish broadcast shows a result dialog and recomputes everything. Deletion runs on a
 * worker thread that reports back through mHandler.
 */
package com.SelvoTro.newphonebackup.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.basicframe.interfaces.IThumbImageHandleNotifyDelegate;
import com.SelvoTro.newphonebackup.adapter.TransferPicCameraGridAdapter;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.dialog.ReleaseLocalFileDialog;
import com.SelvoTro.newphonebackup.dialog.ResultPointDialog;
import com.SelvoTro.newphonebackup.transfer.BackupTransferManager;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.bumptech.glide.Glide;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.AppSrceenInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.localmedia.data.operate.OperateLocalMedia;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.thumbnails.ThumbImageParserHandle;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own click, item-click and long-click listener, so onClick dispatches on view id. As
 * the thumbnail delegate it receives refreshThumbImageShowForFileNode callbacks from
 * ThumbImageParserHandle.
 */
public class TransferPhoneActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, IThumbImageHandleNotifyDelegate {

    /**
     * These are the message codes for mHandler, which is handed to the grid adapter and the
     * release dialog. For RENAME the obj is the grid position. For DELETE_CAMERA_LIST the obj is
     * the removed key node and arg1 is its position.
     */
    public static final int RENAME_CAMERA_LIST_SUCC = 0;
    public static final int DELETE_CAMERA_LIST_SUCC = 1;
    public static final int DELETE_HAS_BACKUP_LOCAL = 2;
    public static final int DELETE_HAS_BACKUP_LOCAL_File = 3;
    /**
     * Each key is one grid tile and maps to that group's photo nodes. The field is replaced by
     * DataSourceManager's current map in initData, onStart and onNewIntent.
     */
    private HashMap<FileNode, List<FileNode>> cameraListDatas;
    private TransferPicCameraGridAdapter mTransferPicCameraGridAdapter;
    private TextView mTitle;
    private ColorImageView mAddIcon;
    private ColorImageView mBackHome;
    private GridView mGridView;
    /**
     * Running byte total of backed-up photos that can be deleted locally. setHasBackupData seeds
     * it, updataHasBackupData grows it per uploaded file, and the DELETE_HAS_BACKUP_LOCAL message
     * sets it to zero. Release starts only while it is above zero.
     */
    private long allHasBackupDataSize;
    private TextView mReleaseMemory;
    private TextView mReleaseMemorySize;
    /**
     * Its visibility doubles as the release-in-progress flag: it is hidden while files are being
     * deleted. Back, the top-bar buttons and tile clicks refuse to proceed while it is not
     * VISIBLE.
     */
    private ImageView mStartRelease;
    private ProgressBar mWaitingBar;
    private TextView mReleasePic;
    /**
     * Built during construction on the main thread with the no-argument constructor, so it is
     * bound to the main looper. Messages sent from the delete thread therefore update views here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            LogWD.writeMsg(this, 4, "mHandler dispatchMessage() msgWhat = " + msg.what);
            switch (msg.what) {
                case RENAME_CAMERA_LIST_SUCC:
                    // obj must hold the Integer grid position, which is unboxed here.
                    int position = (int) msg.obj;
                    View view = getViewByPosition(position, mGridView);
                    mTransferPicCameraGridAdapter.upDataItemView(view);
                    mTransferPicCameraGridAdapter.notifyDataSetChanged();
                    break;
                case DELETE_CAMERA_LIST_SUCC:
                    FileNode deleteFileNode = (FileNode) msg.obj;
                    // The group is removed from both this activity's map and the adapter, so the
                    // map used for click lookups and the tiles stay in step.
                    cameraListDatas.remove(deleteFileNode);
                    mTransferPicCameraGridAdapter.removeFileNode(deleteFileNode);
                    int pos = msg.arg1;
                    View view2 = getViewByPosition(pos, mGridView);
                    mTransferPicCameraGridAdapter.upDataItemView(view2);
                    mTransferPicCameraGridAdapter.notifyDataSetChanged();
                    break;
                case DELETE_HAS_BACKUP_LOCAL:
                    // Reached from the delete thread after every file has been tried. Showing the
                    // button again also re-enables navigation.
                    mWaitingBar.setVisibility(View.GONE);
                    mStartRelease.setVisibility(View.VISIBLE);
                    // After a release the labels and the cached size are set to zero directly
                    // instead of being recomputed.
                    allHasBackupDataSize = 0;
                    mReleaseMemorySize.setText("0.0B");
                    mReleasePic.setText(Strings.getString(R.string.PhotoBackup_Can_DeletePhoto_Count, TransferPhoneActivity.this) + "(0)");
                    break;
                case DELETE_HAS_BACKUP_LOCAL_File:
                    // ReleaseLocalFileDialog holds mHandler, and this message is the path by which
                    // the actual deletion is started.
                    releaseMemory();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this, 4, "onCreate()");
        setContentView(R.layout.activity_transfer_phone);
        UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        // Sends the finish action before any UI is built, so other screens listening for it can
        // close. This activity's own receiver does not include that action.
        finishActivity();
        initView();
        initListener();
        initData();
        // Registered last, after the adapter and grid exist, because the receiver's callbacks use
        // both.
        initRegister();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the group map when the activity is reused with a new intent. The null check
        // skips the reload if no adapter is present.
        if (mTransferPicCameraGridAdapter != null) {
            cameraListDatas = DataSourceManager.getInstance().getCameraListDatas();
            mTransferPicCameraGridAdapter.setCameraList(cameraListDatas);
            mTransferPicCameraGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogWD.writeMsg(this, 4, "onStart()");
        // onStart also runs right after onCreate, so the first start reloads the map initData just
        // loaded. Later starts pick up groups changed on other screens.
        if (mTransferPicCameraGridAdapter != null) {
            cameraListDatas = DataSourceManager.getInstance().getCameraListDatas();
            mTransferPicCameraGridAdapter.setCameraList(cameraListDatas);
            mTransferPicCameraGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWD.writeMsg(this, 4, "onDestroy()");
        // Unregistering comes before clearMemory, because the receiver uses the adapter and grid
        // that clearMemory sets to null.
        unregisterReceiver(uploadReciver);
        clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking; onPause and onResume are kept as a pair.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every case, so the default finish never runs. The screen closes only
        // when no upload is running and no release is in progress; otherwise a toast explains why.
        // Other keys get the default handling.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (BackupTransferManager.getInstance().isUploading()) {
                Toast.makeText(this, Strings.getString(R.string.PhotoBackup_Backuping_Hold, this), Toast.LENGTH_SHORT).show();
            } else {
                if (mStartRelease.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    Toast.makeText(this, Strings.getString(R.string.PhotoBackup_DeleteLocalePhoto, this), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    private void initView() {
        LogWD.writeMsg(this, 4, "initView()");
        mBackHome = (ColorImageView) findViewById(R.id.iv_topBar_backbtn);
        mAddIcon = (ColorImageView) findViewById(R.id.iv_phone_backup_usb);
        mTitle = (TextView) findViewById(R.id.tv_topBar_showTitle);
        mBackHome.setImageResource(R.drawable.phone_explore_back_btn);
        mAddIcon.setImageResource(R.drawable.ic_add_icon);
        mTitle.setText(Strings.getString(R.string.PhotoBackup_AddPhotoBackup_Title, this));
        mReleaseMemory = (TextView) findViewById(R.id.transfer_delete_memory);
        mReleasePic = (TextView) findViewById(R.id.transfer_delete_pic_able);
        mReleaseMemorySize = (TextView) findViewById(R.id.delete_memory_size);
        mStartRelease = (ImageView) findViewById(R.id.start_transfer_delete_memory);
        mWaitingBar = (ProgressBar) findViewById(R.id.transfer_release_waiting);
        mGridView = (GridView) findViewById(R.id.pic_camera_gridview);
    }

    private void initListener() {
        LogWD.writeMsg(this, 4, "initListener()");
        mBackHome.setOnClickListener(this);
        mAddIcon.setOnClickListener(this);
        mStartRelease.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnItemLongClickListener(this);
    }

    private void initData() {
        LogWD.writeMsg(this, 4, "initData()");
        mReleaseMemory.setText(Strings.getString(R.string.PhotoBackup_Can_ReleaseSize, this));
        setHasBackupData();
        cameraListDatas = DataSourceManager.getInstance().getCameraListDatas();
        mTransferPicCameraGridAdapter = new TransferPicCameraGridAdapter(this, cameraListDatas, mHandler);
        mGridView.setAdapter(mTransferPicCameraGridAdapter);
        // Two columns on phone-sized screens, three otherwise.
        if (AppSrceenInfo.getInstance().isPhoneVersion()) {
            mGridView.setNumColumns(2);
        } else {
            mGridView.setNumColumns(3);
        }

    }

    /**
     * @Description 设置已备份的文件大小和个数信息
     */

    private void setHasBackupData() {
        LogWD.writeMsg(this, 4, "setHasBackupData()");
        // Recomputes both labels from DataSourceManager. The byte total is formatted by
        // FormetFileSize from its decimal string, and the count label shows the number of
        // backed-up nodes, for example the label followed by "(3)" for three nodes.
        allHasBackupDataSize = DataSourceManager.getInstance().getAllHasBackupDataSize();
        String size = UtilTools.FormetFileSize(allHasBackupDataSize + "");
        mReleaseMemorySize.setText(size);
        List<FileNode> hasBackupData = DataSourceManager.getInstance().getHasBackupData();
        mReleasePic.setText(Strings.getString(R.string.PhotoBackup_Can_DeletePhoto_Count, this) + "(" + hasBackupData.size() + ")");
    }

    /**
     * @Description 更新数据大小
     */

    private void updataHasBackupData(FileNode fileNode) {
        // Adds one uploaded file's size to the running total instead of recomputing it, and only
        // while the transfer manager reports an upload. For example, a total of 1000 plus a file
        // size of "500" gives 1500, which is then formatted. The size is not added when the
        // backed-up list is empty. If parsing throws, the exception is printed and the total stays
        // as it was, though the count label has already been updated.
        try {
            LogWD.writeMsg(this, 4, "updataHasBackupData()");
            if (BackupTransferManager.getInstance().isUpload()) {
                List<FileNode> hasBackupData = DataSourceManager.getInstance().getHasBackupData();
                mReleasePic.setText(Strings.getString(R.string.PhotoBackup_Can_DeletePhoto_Count, this) + "(" + hasBackupData.size() + ")");
                if (hasBackupData.size() != 0) {
                    allHasBackupDataSize += Long.parseLong(fileNode.getFileSize());
                    String size = UtilTools.FormetFileSize(allHasBackupDataSize + "");
                    mReleaseMemorySize.setText(size);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the first photo of each non-empty group as its cover and asks ThumbImageParserHandle
     * to build thumbnails for indices 0 through n-1. Each finished thumbnail comes back through
     * refreshThumbImageShowForFileNode.
     */
    private void startHandlerThumbImage() {
        LogWD.writeMsg(this, 4, "startHandlerThumbImage()");
        List<FileNode> thumbList = new ArrayList<>();
        // This local map shadows the field and is read fresh from DataSourceManager.
        HashMap<FileNode, List<FileNode>> cameraListDatas = DataSourceManager.getInstance().getCameraListDatas();
        Set<FileNode> fileNodes = cameraListDatas.keySet();
        for (FileNode fileNode : fileNodes) {
            List<FileNode> fileNodeList = cameraListDatas.get(fileNode);
            if (fileNodeList.size() != 0) {
                thumbList.add(fileNodeList.get(0));
            }
        }
        FileNodeArrayManage fileArray = new FileNodeArrayManage();
        fileArray.setFileNodeArray(thumbList);
        ThumbImageParserHandle.getInstance().beginFileArrayThumbImagehandleProcess(fileArray, 0, thumbList.size() - 1, 2, this);
    }

    private void initRegister() {
        LogWD.writeMsg(this, 4, "initRegister()");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.i4seasons.action.ACTION_UPLOAD_FILE");
        intentFilter.addAction("com.i4seasons.action.ACTION_UPLOAD_FINISH");
        intentFilter.addAction("com.i4seasons.action.FINISH_TRANSFER_ACTIVITY");
        intentFilter.addAction("DeviceStatusChangeNotifyReflash");
        // Only senders that hold the app's own signature permission (the app itself) reach it
        registerReceiver(uploadReciver, intentFilter, getPackageName() + ".permission.BROADCAST", null);
    }

    private BroadcastReceiver uploadReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 4, "uploadReciver onReceive() action = " + action);
            switch (action) {
                case "com.i4seasons.action.ACTION_UPLOAD_FILE":
                    // Per-file progress: the node serialized under FILENODE is added to the
                    // freeable total, and the tile of the group currently uploading gets its image
                    // updated.
                    FileNode fileNode = (FileNode) intent.getExtras().getSerializable("FILENODE");
                    if (fileNode != null) {
                        updataHasBackupData(fileNode);
                        int position = BackupTransferManager.getInstance().getCurUploadCamera();
                        View view = getViewByPosition(position, mGridView);
                        mTransferPicCameraGridAdapter.upDataItemImage(view, fileNode);
                    }
                    break;
                case "com.i4seasons.action.ACTION_UPLOAD_FINISH":
                    Bundle bundle = intent.getExtras();
                    // Missing extras fall back to the Bundle defaults: 0 for the counts and false
                    // for the cancel flag.
                    int succNum = bundle.getInt("SUCC_SIZE");
                    int errNum = bundle.getInt("ERR_SIZE");
                    boolean backup_is_cancel = bundle.getBoolean("BACKUP_IS_CANCEL");
                    ResultPointDialog resultPointDialog = new ResultPointDialog(TransferPhoneActivity.this, R.style.wdDialog, succNum, errNum, backup_is_cancel);
                    resultPointDialog.show();
                    // Once the batch ends, covers are rebuilt and both totals are recomputed from
                    // scratch, replacing the per-file sums.
                    startHandlerThumbImage();
                    mTransferPicCameraGridAdapter.notifyDataSetChanged();
                    setHasBackupData();
                    //如果Center窗口已经显示的 隐藏
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    break;
                case "com.i4seasons.action.FINISH_TRANSFER_ACTIVITY":
                    finish();
                    break;
                case "DeviceStatusChangeNotifyReflash":
                    // A missing extra defaults to 0. Any status other than online closes this
                    // screen.
                    int deviceSatuse = intent.getIntExtra("DeviceStatus", 0);
                    if (deviceSatuse != RegistDeviceUserInfoInStance.DEVICE_STATUS_ONLINE) {
                        finish();
                    }
                    break;

            }

        }
    };

    /**
     * For a visible position it returns the attached child. For example, with first visible
     * position 4 and 6 children the visible range is 4 to 9, so position 6 is child 2. For an
     * off-screen position it asks the adapter for a new view with no convertView; that view is not
     * part of the grid.
     */
    public View getViewByPosition(int pos, GridView listView) {
        LogWD.writeMsg(this, 4, "getViewByPosition()");
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
        if ((pos >= firstListItemPosition) && (pos <= lastListItemPosition)) {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        } else {
            return listView.getAdapter().getView(pos, null, listView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBar_backbtn:
                // Same rule as the hardware back key: an upload or a running release keeps the
                // screen open and shows a toast instead.
                if (BackupTransferManager.getInstance().isUploading()) {
                    Toast.makeText(this, Strings.getString(R.string.PhotoBackup_Backuping_Hold, this), Toast.LENGTH_SHORT).show();
                } else {
                    if (mStartRelease.getVisibility() == View.VISIBLE) {
                        finish();
                    } else {
                        Toast.makeText(this, Strings.getString(R.string.PhotoBackup_DeleteLocalePhoto, this), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.iv_phone_backup_usb:
                if (BackupTransferManager.getInstance().isUploading()) {
                    Toast.makeText(TransferPhoneActivity.this, Strings.getString(R.string.PhotoBackup_Backuping_Hold, this), Toast.LENGTH_SHORT).show();
                } else {
                    // Opens the not-yet-backed-up page only when no release is in progress. The
                    // analytics event is sent whether the page opens or a toast is shown, but not
                    // while an upload runs.
                    int visib = mStartRelease.getVisibility();
                    if (visib == View.VISIBLE) {
                        showNotBackupPage();
                    } else {
                        Toast.makeText(this, Strings.getString(R.string.PhotoBackup_DeleteLocalePhoto, this), Toast.LENGTH_SHORT).show();
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("备份详情界面", "备份详情界面");
                    UMengEventUtil.onBackupModulEvent(this, map);
                }
                break;
            case R.id.start_transfer_delete_memory:
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("释放相册空间", "释放相册空间");
                UMengEventUtil.onBackupModulEvent(this, map1);
                boolean uploading = BackupTransferManager.getInstance().isUploading();
                if (uploading) {
                    Toast.makeText(this, Strings.getString(R.string.PhotoBackup_Backuping_Hold, this), Toast.LENGTH_SHORT).show();
                } else {
                    // A release needs a positive freeable total. The dialog cannot be dismissed by
                    // touching outside it, so the user must choose.
                    if (allHasBackupDataSize > 0) {
                        ReleaseLocalFileDialog releaseLocalFileDialog = new ReleaseLocalFileDialog(this, R.style.wdDialog, mHandler);
                        releaseLocalFileDialog.show();
                        releaseLocalFileDialog.setCanceledOnTouchOutside(false);
                    } else {
                        Toast.makeText(this, Strings.getString(R.string.PhotoBackup_Not_Can_ReleaseSize, this), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Per-tile state lives on the tile view: a tile marked as uploading blocks the click, and
        // a tile for which isVisibility is true is ignored.
        View view2 = getViewByPosition(position, mGridView);
        boolean visibility = mTransferPicCameraGridAdapter.isUploading(view2);
        if (visibility) {
            Toast.makeText(this, Strings.getString(R.string.PhotoBackup_Backuping_Hold, this), Toast.LENGTH_SHORT).show();
        } else {
            if (mStartRelease.getVisibility() == View.VISIBLE) {
                boolean isVisibility = mTransferPicCameraGridAdapter.isVisibility(view2);
                if (!isVisibility) {
                    Set<FileNode> keySet = cameraListDatas.keySet();
                    FileNode nameNode = null;
                    ArrayList<FileNode> fileNodes = null;
                    // The group key is found by matching the tile's name against each key's file
                    // name. If nothing matches, nameNode and fileNodes stay null and are passed on
                    // as they are.
                    String vameraName = mTransferPicCameraGridAdapter.getVameraName(view2);
                    for (FileNode fileNode : keySet) {
                        if (vameraName == fileNode.getFileName()) {
                            nameNode = fileNode;
                            fileNodes = (ArrayList<FileNode>) cameraListDatas.get(fileNode);
                        }
                    }
                    // The chosen group is stored in DataSourceManager and also passed directly to
                    // the next activity.
                    DataSourceManager.getInstance().setTempFileNode(nameNode);
                    DataSourceManager.getInstance().setFtempFleNodes(fileNodes);
                    MainFrameHandleInstance.getInstance().showBackupPhoneCameraListActivity(this, nameNode, fileNodes);
                }
            } else {
                Toast.makeText(this, Strings.getString(R.string.PhotoBackup_DeleteLocalePhoto, this), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press only asks the adapter to update that tile's view. Returning true consumes
        // the event, so no item click follows.
        View view2 = getViewByPosition(position, mGridView);
        mTransferPicCameraGridAdapter.upDataItemView(view2);
        return true;
    }

    @Override
    public void refreshThumbImageShowForFileNode(int index) {
        LogWD.writeMsg(this, 4, "refreshThumbImageShowForFileNode() index = " + index);
        // The refresh is posted to the UI thread because the callback comes from the thumbnail
        // handler. The null check covers callbacks that arrive after clearMemory.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTransferPicCameraGridAdapter != null) {
                    mTransferPicCameraGridAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * @Description 显示未备份界面
     */

    private void showNotBackupPage() {
        LogWD.writeMsg(this, 4, "showNotBackupPage()");
        List<FileNode> noBackupData = DataSourceManager.getInstance().getNoBackupData();
        // A null or empty list shows a toast instead of opening the detail page.
        if (noBackupData == null || noBackupData.size() == 0) {
            Toast.makeText(this, Strings.getString(R.string.PhotoBackup_NotYetBackup_SubTitle, this), Toast.LENGTH_SHORT).show();
        } else {
            MainFrameHandleInstance.getInstance().showDetailBackupPhoneActivity(this);
        }
    }

    /**
     * @Description 释放内存
     */

    private void releaseMemory() {
        LogWD.writeMsg(this, 4, "releaseMemory()");
        if (allHasBackupDataSize > 0) {
            // The spinner replaces the button before the thread starts. This also blocks
            // navigation until DELETE_HAS_BACKUP_LOCAL restores the button.
            mWaitingBar.setVisibility(View.VISIBLE);
            mStartRelease.setVisibility(View.GONE);
            List<FileNode> hasBackupData = DataSourceManager.getInstance().getHasBackupData();
            deleteBackupFile(hasBackupData);
        } else {
            Toast.makeText(this, Strings.getString(R.string.PhotoBackup_Not_Can_ReleaseSize, this), Toast.LENGTH_SHORT).show();
        }
    }

    private void deleteBackupFile(final List<FileNode> hasBackupData) {
        LogWD.writeMsg(this, 4, "deleteBackupFile()");
        // On a worker thread, each node's path is decoded from URL form and the file is deleted if
        // it exists. After a successful delete, the media database is told about it using the path
        // re-encoded. Missing or undeletable files are skipped without notice, and the given list
        // is cleared in place once the loop ends.
        new Thread() {
            @Override
            public void run() {
                for (FileNode fileNode : hasBackupData) {
                    String filePath = UtilTools.getUTF8CodeInfoFromURL(fileNode.getFilePath());
                    File file = new File(filePath);
                    if (file.exists()) {
                        boolean deleteSucc = file.delete();
                        if (deleteSucc) {
                            updateLocalMediaLib(UtilTools.getURLCodeInfoFromUTF8(filePath));
                        }
                    }
                }
                hasBackupData.clear();
                mHandler.sendEmptyMessage(DELETE_HAS_BACKUP_LOCAL);
            }
        }.start();

    }

    /**
     * @Description 通知刷新系统相册数据库
     */

    public void updateLocalMediaLib(String deletepath) {
        LogWD.writeMsg(this, 4, "updateLocalMediaLib() deletepath = " + deletepath);
        // A path containing this prefix is rebased onto the external storage root. For example,
        // "/mnt/sdcard/DCIM/a.jpg" with root "/storage/emulated/0" becomes
        // "/storage/emulated/0/DCIM/a.jpg". The rewritten path is then passed to the media
        // database update.
        String mntroot = "/mnt/sdcard";
        if (deletepath.contains(mntroot)) {
            String root = Environment.getExternalStorageDirectory().toString();
            deletepath = root + deletepath.substring(mntroot.length());
        }
        OperateLocalMedia.getInstance().updateDeleteMediaSqlite(WDApplication.getInstance().getApplicationContext(), deletepath);
    }

    private void finishActivity() {
        // Sends the finish action with no extras and no permission requirement; any receiver
        // listening for it reacts.
        Intent intent = new Intent();
        intent.setAction("Activity_Finish");
        sendBroadcast(intent);
    }

    private void clearMemory() {
        LogWD.writeMsg(this, 4, "clearMemory()");
        // Releases the adapter and grid references, requests a collection, then clears Glide's
        // in-memory cache. Glide requires that last call on the main thread, which onDestroy
        // provides.
        mTransferPicCameraGridAdapter = null;
        mGridView = null;
        System.gc();
        Glide.get(this).clearMemory();
    }

}
