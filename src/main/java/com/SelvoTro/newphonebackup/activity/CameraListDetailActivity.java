/*
 * Builds the day-grouped grid from the folder node and file list that DataSourceManager holds,
 * then runs a select-and-move flow on top of it. The selection lives in each FileNode's selected
 * flag, and the adapter's hide state tells whether select mode is on. The count on the move button
 * is recounted from mFileNodes on every change, whether it comes from a cell click here or from a
 * day tick reported through mHandler. Moving first checks that no upload is running and that
 * something is chosen, then lets the user pick another folder in a dialog, opens the transfer
 * screen and starts the transfer with the chosen nodes. The screen closes when a device-status
 * broadcast reports anything but online.
 */
package com.SelvoTro.newphonebackup.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.newphonebackup.adapter.CameraListDetailAdapter;
import com.SelvoTro.newphonebackup.adapter.PicCameraAdapter;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.transfer.BackupTransferManager;
import com.SelvoTro.newphonebackup.utils.SortFileUtil;
import com.SelvoTro.sortFile.SortFile;
import com.SelvoTro.stickygridheaders.StickyGridHeadersGridView;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.bumptech.glide.Glide;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.common.utils.AppSrceenInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 设备相册详情: the files of one backup folder of the device (DataSourceManager's temp folder and files,
 * set by MainFrameHandleInstance.showBackupPhoneCameraListActivity) by day. In select mode the chosen files
 * can be moved into another backup folder; the move runs on the transfer screen, which this screen gives way
 * to.
 */
public class CameraListDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // CameraListDetailAdapter: a day's tick changed the selection
    private static final int GROUP_SELECT_CHANGE = 2;

    private ColorImageView mBackBtn;
    private TextView mTitle;
    private TextView mMultiSelect;
    private View mBottomBar;
    private TextView mMove;
    private StickyGridHeadersGridView mGridView;
    private CameraListDetailAdapter mAdapter;
    private FileNode mCameraNode;
    private List<FileNode> mFileNodes;
    /**
     * Filled by SortFileUtil.sortByDate and given to the adapter; onItemClick indexes it by grid
     * position.
     */
    private List<SortFile> sortFiles = new ArrayList<SortFile>();
    /**
     * Holds the same files grouped by a string key and is filled by the same call; LinkedHashMap
     * keeps the groups in the order they were added.
     */
    private LinkedHashMap<String, LinkedList<SortFile>> sortFileGroups = new LinkedHashMap<String, LinkedList<SortFile>>();

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GROUP_SELECT_CHANGE:
                    updateSelectView();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this, 32768, "onCreate()");
        setContentView(R.layout.activity_camera_list_detail);
        UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
        // initView runs first because initData writes the title and sets the adapter on those
        // views; the receiver registered last is unregistered in onDestroy.
        initView();
        initData();
        registReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWD.writeMsg(this, 32768, "onDestroy()");
        unregisterReceiver(deviceReceiver);
        // Drops Glide's in-memory image cache when the grid goes away.
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    private void initView() {
        mBackBtn = (ColorImageView) findViewById(R.id.iv_topBar_backbtn);
        mTitle = (TextView) findViewById(R.id.tv_topBar_showTitle);
        mMultiSelect = (TextView) findViewById(R.id.tv_topBar_multi_select);
        mBottomBar = findViewById(R.id.camera_list_bottom);
        mMove = (TextView) findViewById(R.id.camera_list_move);
        mGridView = (StickyGridHeadersGridView) findViewById(R.id.camera_list_gridview);
        mBackBtn.setImageResource(R.drawable.phone_explore_back_btn);
        mMultiSelect.setText(Strings.getString(R.string.PhotoBackup_Select, this));
        mBackBtn.setOnClickListener(this);
        mMultiSelect.setOnClickListener(this);
        mMove.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        // The grid has four columns on phones and six otherwise.
        mGridView.setNumColumns(AppSrceenInfo.getInstance().isPhoneVersion() ? 4 : 6);
    }

    private void initData() {
        // DataSourceManager must already hold the folder and its files before this screen starts;
        // the title is the folder name passed through getUTF8CodeInfoFromURL.
        mCameraNode = DataSourceManager.getInstance().getTempFileNode();
        mFileNodes = DataSourceManager.getInstance().getFtempFleNodes();
        mTitle.setText(UtilTools.getUTF8CodeInfoFromURL(mCameraNode.getFileName()));
        // Every node is unticked first, so the screen always opens with nothing selected.
        for (FileNode fileNode : mFileNodes) {
            fileNode.setFileIsSelected(false);
        }
        SortFileUtil.sortByDate(mFileNodes, sortFiles, sortFileGroups);
        mAdapter = new CameraListDetailAdapter(this, sortFiles, mGridView, mHandler, sortFileGroups, true);
        mGridView.setAdapter(mAdapter);
    }

    private List<FileNode> getSelectData() {
        // Scans all of mFileNodes on each call, in list order, so the count and the move list both
        // come from the flags and not from separately kept state.
        List<FileNode> selectData = new ArrayList<FileNode>();
        for (FileNode fileNode : mFileNodes) {
            if (fileNode.isFileIsSelected()) {
                selectData.add(fileNode);
            }
        }
        return selectData;
    }

    private void updateSelectView() {
        // Example: with three files ticked, the button reads the Move To text followed by (3).
        mMove.setText(Strings.getString(R.string.PhotoBackup_Move_To, this) + "(" + getSelectData().size() + ")");
    }

    /**
     * Select mode shows the ticks and the move bar; leaving it clears the selection.
     */
    private void setSelectModel(boolean isSelect) {
        // Ticks are cleared before the redraw only when leaving select mode, so the cells come
        // back unticked; entering keeps the existing flags, which initData or the last exit
        // already cleared.
        if (!isSelect) {
            for (FileNode fileNode : mFileNodes) {
                fileNode.setFileIsSelected(false);
            }
        }
        // The adapter's hide flag is the mode itself: hidden means browsing.
        mAdapter.setIsHide(!isSelect);
        mAdapter.notifyDataSetChanged();
        mBottomBar.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        mMultiSelect.setText(Strings.getString(isSelect ? R.string.App_Button_Cancel : R.string.PhotoBackup_Select, this));
        updateSelectView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBar_backbtn:
                finish();
                break;
            case R.id.tv_topBar_multi_select:
                // isHide() is true while browsing, so passing it enters select mode and false
                // leaves it, which makes this one button a toggle.
                setSelectModel(mAdapter.isHide());
                break;
            case R.id.camera_list_move:
                // A running upload is checked before the selection, so its toast wins even when
                // nothing is ticked.
                if (BackupTransferManager.getInstance().isUploading()) {
                    Toast.makeText(this, Strings.getString(R.string.PhotoBackup_Backuping_Hold, this), Toast.LENGTH_SHORT).show();
                } else if (getSelectData().size() == 0) {
                    Toast.makeText(this, Strings.getString(R.string.PhotoBackup_NotSelect_Tip, this), Toast.LENGTH_SHORT).show();
                } else {
                    showMoveDialog();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cell clicks do nothing outside select mode.
        if (!mAdapter.isHide()) {
            // position is used directly as an index into sortFiles.
            FileNode fileNode = sortFiles.get(position).getFileNode();
            fileNode.setFileIsSelected(!fileNode.isFileIsSelected());
            // The clicked flag is kept equal to the selected flag.
            fileNode.setClicked(fileNode.isFileIsSelected());
            mAdapter.notifyDataSetChanged();
            updateSelectView();
        }
    }

    /**
     * The other backup folders to move the chosen files into.
     */
    private void showMoveDialog() {
        // The move targets are the keys of DataSourceManager's camera list, copied into a new
        // list, with this folder removed by equals.
        final List<FileNode> cameras = new ArrayList<FileNode>(DataSourceManager.getInstance().getCameraListDatas().keySet());
        cameras.remove(mCameraNode);
        final Dialog dialog = new Dialog(this, R.style.wdDialog);
        dialog.setContentView(R.layout.camera_move_dialog);
        ((TextView) dialog.findViewById(R.id.camera_move_title)).setText(Strings.getString(R.string.PhotoBackup_Move_To, this));
        ListView listView = (ListView) dialog.findViewById(R.id.camera_move_list);
        listView.setAdapter(new PicCameraAdapter(this, cameras));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the move starts, because the move opens another
                // screen.
                dialog.dismiss();
                moveFiles(cameras.get(position));
            }
        });
        dialog.show();
    }

    private void moveFiles(FileNode camera) {
        LogWD.writeMsg(this, 32768, "moveFiles() camera = " + camera.getFileName());
        // The selection is collected first; then the transfer screen opens and the transfer starts
        // with that list, the chosen folder and the application context.
        List<FileNode> selectData = getSelectData();
        MainFrameHandleInstance.getInstance().showBackupPhoneTransferActivity(this);
        BackupTransferManager.getInstance().startBackupTransfer(selectData, camera, getApplicationContext(), false);
    }

    private void registReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DeviceStatusChangeNotifyReflash");
        registerReceiver(deviceReceiver, intentFilter);
    }

    private BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing DeviceStatus extra reads as 0 and is treated like any other status that is
            // not online.
            if (intent.getIntExtra("DeviceStatus", 0) != RegistDeviceUserInfoInStance.DEVICE_STATUS_ONLINE) {
                finish();
            }
        }
    };
}
