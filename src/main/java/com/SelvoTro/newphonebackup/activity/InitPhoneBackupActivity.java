/*
 * Drives the backup set-up as a chain of messages on one handler. SCAN_DATA_COUNT repaints the
 * found count and reposts itself every 300 ms while isScanning holds. The end of the scan, or a
 * compare percent, stops that loop and shows the percent; CLASSIFY_DATA_FINISH stores the device
 * folder, shows the picture wall and asks DataSourceManager for the backup folders;
 * GET_CAMERA_LIST_FINISH opens the transfer screen. The scan either starts here or, if one is
 * already running, is redirected to this handler. A broadcast receiver can end the screen at any
 * time, so the steps from CLASSIFY_DATA_FINISH onward check isFinishing before acting.
 */
package com.SelvoTro.newphonebackup.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SelvoTro.AutoBackup.Util.InitBackupDataInstance;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.newphonebackup.adapter.ShowBackupDataAdapter;
import com.SelvoTro.newphonebackup.database.PhoneBackupSqlManager;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.datasourcehandler.GetCameraListData;
import com.SelvoTro.newphonebackup.transfer.BackupTransferManager;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机备份入口: makes sure the phone's backup folder exists on the device, scans the phone's pictures and
 * videos and sorts out those not yet backed up (InitBackupDataInstance, or the scan the home page's auto
 * backup is already running), reads the backup folders of the device, and then opens the transfer screen,
 * whose start closes this one ("Activity_Finish"). Meanwhile it shows the count found, the percent compared
 * and then a wall of the pictures not yet backed up. While a backup runs it goes straight to the transfer
 * screen.
 */
public class InitPhoneBackupActivity extends Activity implements View.OnClickListener {

    /**
     * 手机在设备上的备份目录(URL编码): <root>/Backup/Phone Backup/<model>(<MAC>)
     */
    public static String uploadDevicePhoneDir = "";
    /**
     * 默认相册: the folder that the "All" tab backs up into
     */
    public static String DEFAULTCAMERA = "Camera";

    // InitBackupDataInstance / ContrastDataIsBackup / GetCameraListData的消息
    private static final int CLASSIFY_DATA_FINISH = 0;
    private static final int SCAN_ALL_DATA_FINISH = 1;
    private static final int CONTRAST_DATA_PROCESS = 5;
    private static final int SCAN_DATA_COUNT = 6;

    private ColorImageView mBackBtn;
    private TextView mTitle;
    private TextView mStateInfo;
    private ProgressBar mProgressBar;
    private GridView mShowGridView;
    /**
     * True from the start until the scan ends or the first compare percent arrives; while it
     * holds, the count loop keeps reposting itself.
     */
    private boolean isScanning = true;

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case SCAN_DATA_COUNT:
                    if (isScanning) {
                        mStateInfo.setText(String.format(Strings.getString(R.string.PhotoBackup_Init_Scan, InitPhoneBackupActivity.this),
                                DataSourceManager.getInstance().getCurrentFindData()));
                        // The message reposts itself, so the count refreshes about three times a
                        // second until isScanning is cleared or onDestroy removes the pending
                        // message.
                        sendEmptyMessageDelayed(SCAN_DATA_COUNT, 300);
                    }
                    break;
                case SCAN_ALL_DATA_FINISH:
                    isScanning = false;
                    // The end of the scan shows 0 percent at once, before the first compare
                    // update.
                    setContrastProcess(0);
                    break;
                case CONTRAST_DATA_PROCESS:
                    isScanning = false;
                    // msg.obj must be an Integer percent; for 40, the bar is set to 40 and the
                    // text is formatted with 40.
                    setContrastProcess((Integer) msg.obj);
                    break;
                case CLASSIFY_DATA_FINISH:
                    // This step is skipped once the screen is finishing, because the scan can
                    // answer after the user has left.
                    if (!isFinishing()) {
                        // The folder is copied into the static field, where other code can read it
                        // without this activity.
                        uploadDevicePhoneDir = InitBackupDataInstance.getInstance().uploadDevicePhoneDir;
                        showGroupData();
                        // Reading the backup folders reports no percent, so the bar turns
                        // indeterminate.
                        mProgressBar.setIndeterminate(true);
                        mStateInfo.setText(Strings.getString(R.string.PhotoBackup_Init_GetCamera, InitPhoneBackupActivity.this));
                        // The answer comes back to this same handler as GET_CAMERA_LIST_FINISH.
                        DataSourceManager.getInstance().initCameraListData(mHandler);
                    }
                    break;
                case GetCameraListData.GET_CAMERA_LIST_FINISH:
                    if (!isFinishing()) {
                        // Opening the transfer screen leads to Activity_Finish, which closes this
                        // screen through finishReceiver.
                        MainFrameHandleInstance.getInstance().showBackupPhoneTransferActivity(InitPhoneBackupActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this, 32768, "onCreate()");
        setContentView(R.layout.activity_init_phone_backup);
        UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
        // 备份记录数据库: the scan compares with it and the upload writes to it
        PhoneBackupSqlManager.getInstance().initDao(getApplicationContext());
        initView();
        // The receiver is registered before initData, because initData may open the transfer
        // screen at once, and that screen's Activity_Finish must find this screen already
        // listening.
        registReceiver();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWD.writeMsg(this, 32768, "onDestroy()");
        unregisterReceiver(finishReceiver);
        // Stops the count loop; the later messages are not removed here because they are guarded
        // by isFinishing.
        mHandler.removeMessages(SCAN_DATA_COUNT);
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
        mStateInfo = (TextView) findViewById(R.id.init_backup_state);
        mProgressBar = (ProgressBar) findViewById(R.id.init_backup_progress);
        mShowGridView = (GridView) findViewById(R.id.init_backup_show_gridview);
        mBackBtn.setImageResource(R.drawable.phone_explore_back_btn);
        mTitle.setText(Strings.getString(R.string.Main_Label_Photo_backup, this));
        mBackBtn.setOnClickListener(this);
    }

    private void initData() {
        // While a backup is running, nothing is scanned and no count loop starts.
        if (BackupTransferManager.getInstance().isUploading()) {
            MainFrameHandleInstance.getInstance().showBackupPhoneTransferActivity(this);
            return;
        }
        if (InitBackupDataInstance.getInstance().isGetData()) {
            // 首页的自动备份正在扫描: its messages come here from now on
            InitBackupDataInstance.getInstance().setmHandler(mHandler);
            // DataSourceManager is redirected as well, so both senders of the running scan reach
            // this handler.
            DataSourceManager.getInstance().changHandler(mHandler);
        } else {
            InitBackupDataInstance.getInstance().initBackupData(this, mHandler);
        }
        // Starts the count loop in both cases, which repaints the found count at once.
        mHandler.sendEmptyMessage(SCAN_DATA_COUNT);
    }

    private void setContrastProcess(int process) {
        mProgressBar.setProgress(process);
        // The same percent goes into the bar and, through the format string, into the text.
        mStateInfo.setText(String.format(Strings.getString(R.string.PhotoBackup_Init_Contrast, this), process));
    }

    /**
     * 照片墙: the first picture of each group of DataSourceManager's show data.
     */
    private void showGroupData() {
        List<FileNode> showDatas = new ArrayList<FileNode>();
        for (List<FileNode> fileNodes : DataSourceManager.getInstance().getGroupShowData().values()) {
            // Each group list must hold at least one node, because its first entry is taken
            // without a size check.
            showDatas.add(fileNodes.get(0));
        }
        mShowGridView.setAdapter(new ShowBackupDataAdapter(this, showDatas));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topBar_backbtn:
                finish();
                break;
        }
    }

    private void registReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Activity_Finish");
        intentFilter.addAction("DeviceStatusChangeNotifyReflash");
        registerReceiver(finishReceiver, intentFilter);
    }

    /**
     * The transfer screen has opened, or the device went offline.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 32768, "finishReceiver onReceive() action = " + action);
            // Activity_Finish closes the screen; the other registered action closes it only when
            // DeviceStatus is not online, with a missing extra reading as 0.
            if (action.equals("Activity_Finish")) {
                finish();
            } else if (intent.getIntExtra("DeviceStatus", 0) != RegistDeviceUserInfoInStance.DEVICE_STATUS_ONLINE) {
                finish();
            }
        }
    };
}
