package com.SelvoTro.setting;

import android.content.Context;
import android.os.Handler;

import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.smartdisk2.application.R;

/**
 * 重启提示对话框: a Wi-Fi setting of the disk was changed and takes effect when the disk restarts.
 * OK tells the settings screen (SmartHDDWifiSettingActivity.MSG_RESTART_DIALOG_OK) to apply it;
 * Cancel only closes the dialog.
 */
public class WifiRestartDialog extends CenterDialog {

    private Handler mHandler;

    public WifiRestartDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        mHandler = handler;
        setShowInfo(R.string.Settings_Msg_WiFi_Restart_Tip);
    }

    @Override
    public void btnOkHandle() {
        dismiss();
        mHandler.sendEmptyMessage(SmartHDDWifiSettingActivity.MSG_RESTART_DIALOG_OK);
    }
}
