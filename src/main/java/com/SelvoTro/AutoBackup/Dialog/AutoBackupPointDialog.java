/*
 * Shows a dialog that counts down from 4 seconds and then starts a full backup unless the user
 * cancels. initData, run from onCreate, schedules timerTask on a Timer at once and then every 1000
 * ms. Each tick runs on the Timer thread, lowers mTime only while the home page is shown, and
 * posts UPDATA_TIME so that mHandler updates the label on its own thread. When the count reaches
 * zero, or when OK is pressed, the timer is cancelled, the dialog is dismissed and joinAutoBackup
 * starts the backup, with isAutoBackup as the gate after a Cancel.
 */
package com.SelvoTro.AutoBackup.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.BaseButtonDialog;
import com.SelvoTro.newphonebackup.activity.InitPhoneBackupActivity;
import com.SelvoTro.newphonebackup.datasourcehandler.DataSourceManager;
import com.SelvoTro.newphonebackup.transfer.BackupTransferManager;
import com.SelvoTro.newphonebackup.utils.StartBackupClassDataAllUtil;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;
import valsadex.UILogicHandleRelated.VideoPlayer.util.Constant;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoBackupPointDialog extends Dialog implements View.OnClickListener{
    private TextView mTimePoint;
    private TextView mTimePointTitle;
    private BaseButtonDialog mBtnOkOrCancel;
    public static final int UPDATA_TIME = 0;
    /**
     * Seconds left: with the home page shown, ticks at 0, 1, 2 and 3 s bring it to 3, 2, 1 and 0,
     * so the backup starts about three seconds after the dialog is created.
     */
    private int mTime = 4;
    /**
     * Only Cancel clears this. The timer keeps ticking after Cancel, and this flag is what stops
     * the later zero tick from starting a backup.
     */
    private boolean isAutoBackup = true;
    private Context mContext;
    private Timer timer;

    /**
     * Bound to the looper of the thread that builds the dialog, so label changes and dismiss run
     * there rather than on the Timer thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case UPDATA_TIME:
                    mTimePoint.setText(mTime +" s");
                    if (mTime <= 0){
                        timer.cancel();
                        dismiss();
                        joinAutoBackup() ;
                    }
                    break;
            }
        }
    };

    TimerTask timerTask = new TimerTask(){
        @Override
        public void run() {
            // The countdown only advances while the home page is visible
            if (Constant.isHomepageShow){
                mTime -- ;
            }
            // Sent even when mTime did not change, so the label is repainted every second either
            // way.
            mHandler.sendEmptyMessage(UPDATA_TIME);
        }
    };

    public AutoBackupPointDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor stores mContext, which initData reads for the title string and
     * joinAutoBackup passes to the backup starter.
     */
    public AutoBackupPointDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_backup_point_dialog);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTimePoint = (TextView)findViewById(R.id.auto_backup_point_time) ;
        mTimePointTitle = (TextView)findViewById(R.id.auto_backup_point_title) ;
        mBtnOkOrCancel = (BaseButtonDialog)findViewById(R.id.auto_backup_point_button) ;
    }

    private void initData() {
        mTimePointTitle.setText( Strings.getString(R.string.PhotoBackup_Autobackup_MessageTitle, mContext));
        timer = new Timer();
        timer.schedule(timerTask,0,1000);
    }

    private void initListener() {
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel detaches this dialog from the RegistDeviceUserInfoInStance singleton and sets its
        // get-data flag, but it does not cancel the timer.
        if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()){
            RegistDeviceUserInfoInStance.getInstance().setAutoBackupPointDialog(null);
            RegistDeviceUserInfoInStance.getInstance().setGetData(true);
            isAutoBackup = false;
            dismiss();
        }else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()){
            // OK skips the rest of the countdown. Cancelling the timer stops a later tick from
            // calling joinAutoBackup a second time.
            dismiss();
            timer.cancel();
            joinAutoBackup() ;
        }
    }

    private void joinAutoBackup() {
        if (isAutoBackup){
            StartBackupClassDataAllUtil.getInstance().startBackupClassDataAll(mContext);
        }
    }

    /**
     * Backs up only what DataSourceManager reports as not yet backed up, into the DEFAULTCAMERA
     * folder under InitPhoneBackupActivity.uploadDevicePhoneDir. An empty list returns before any
     * folder node is built or the transfer screen is shown.
     */
    private void startAutoBackup() {
        List<FileNode> fileNodes = DataSourceManager.getInstance().getNoBackupData();
        if (fileNodes.size() == 0){
            return;
        }
        FileNode rootPath = new FileNode();
        String dirPath = InitPhoneBackupActivity.uploadDevicePhoneDir+"/"+ InitPhoneBackupActivity.DEFAULTCAMERA;
        // This is the same getUTF8CodeInfoFromURL then getURLCodeInfoFromUTF8 round trip that
        // InitBackupDataInstance applies to device paths before sending them.
        dirPath = UtilTools.getURLCodeInfoFromUTF8(UtilTools.getUTF8CodeInfoFromURL(dirPath));
        rootPath.setFileName(InitPhoneBackupActivity.DEFAULTCAMERA);
        rootPath.setFilePath(dirPath);
        rootPath.setFileDevPath(dirPath);
        MainFrameHandleInstance.getInstance().showBackupPhoneTransferActivity(mContext);
        BackupTransferManager.getInstance().startBackupTransfer(fileNodes,rootPath,mContext,true) ;
    }
}
