/*
 * Screen that starts a backup through OneSaveBackupHandle and shows its callbacks. The start
 * button disables itself and resets the bar before calling startBackup. backupFinish enables the
 * button again, so this button can't start a second run while one is going. Both callbacks may
 * come from other threads and are moved to the UI thread with runOnUiThread. onDestroy calls
 * cancelBackup so the device stops.
 */
package com.SelvoTro.backupsdcard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.smartdisk2.application.R;

/**
 * 一键备份: backs up the disk's SD card to its hard disk on the device, with the progress and the
 * result. Leaving the screen stops the backup.
 */
public class OneSaveActivity extends Activity implements OneSaveBackupHandle.IOneSaveRecall {
    private TextView statusTV, startBtnTV;
    private ProgressBar backupPB;
    private OneSaveBackupHandle mBackupHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_save);
        ((TextView) findViewById(R.id.top_tool_title_textview)).setText(Strings.getString(R.string.OneSaveActivity_OneSave, this));
        findViewById(R.id.top_tool_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusTV = (TextView) findViewById(R.id.onesave_status_tv);
        backupPB = (ProgressBar) findViewById(R.id.onesave_progress_pb);
        startBtnTV = (TextView) findViewById(R.id.onesave_start_tv);
        statusTV.setText(Strings.getString(R.string.OneSaveActivity_Tip, this));
        startBtnTV.setText(Strings.getString(R.string.OneSaveActivity_Start, this));
        startBtnTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEventUtil.onOneSaveModulEvent(OneSaveActivity.this, UMengEventUtil.newMap("开始备份", "开始备份"));
                startBtnTV.setEnabled(false);
                backupPB.setProgress(0);
                statusTV.setText(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, OneSaveActivity.this));
                mBackupHandle.startBackup();
            }
        });
        // Created last, but the click listener reads it only when clicked, after onCreate has
        // returned.
        mBackupHandle = new OneSaveBackupHandle(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the handle's cancel flag, so device replies checked after this are dropped instead
        // of updating a destroyed screen.
        mBackupHandle.cancelBackup();
    }

    @Override
    public void backupProgress(final int index, final int count, final int percent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The format string takes index, count and percent in that order, for example
                // entry 2 of 4 at 37 percent.
                backupPB.setProgress(percent);
                statusTV.setText(String.format(Strings.getString(R.string.OneSaveActivity_Progress, OneSaveActivity.this),
                        index, count, percent));
            }
        });
    }

    @Override
    public void backupFinish(final int result, final String savePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // RESULT_FAIL and any unknown code show the generic failure text; only success
                // fills the bar to 100.
                if (result == OneSaveBackupHandle.RESULT_SUCCESS) {
                    backupPB.setProgress(100);
                    statusTV.setText(String.format(Strings.getString(R.string.OneSaveActivity_Success, OneSaveActivity.this), savePath));
                } else if (result == OneSaveBackupHandle.RESULT_NO_SDCARD) {
                    statusTV.setText(Strings.getString(R.string.Error_MSG_No_Sdcard, OneSaveActivity.this));
                } else {
                    statusTV.setText(Strings.getString(R.string.OneSaveActivity_Fail, OneSaveActivity.this));
                }
                startBtnTV.setEnabled(true);
            }
        });
    }
}
