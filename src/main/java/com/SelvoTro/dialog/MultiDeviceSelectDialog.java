/*
 * Lists the LAN disks found by the device search and logs in to the one tapped. show() rebuilds
 * the rows from a copy of the search results, and the click handler reads that same copy by
 * position, so each row matches its device. A tap closes the dialog before the registration
 * starts. Cancel goes through cancel(), so the cancel listener reports dialogDismiss.
 */
package com.SelvoTro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.SelvoTro.dialog.devicecheck.InputAdminPWDDialog;
import com.smartdisk2.application.R;
import com.wd.jnibean.DeviceInfo;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.LibRelated.searchmodule.DeviceSearchTotalInstantence;

import java.util.ArrayList;
import java.util.List;

/**
 * Shown when the search found several disks on the LAN: lists them, and the one tapped is
 * logged in to as the default user (a wrong password then brings the admin password dialog).
 * Cancel (or back) reports dialogDismiss to the page.
 */
public class MultiDeviceSelectDialog extends Dialog {

    private InputAdminPWDDialog.IDialogIsDismiss mDismissListener;
    private ListView mDeviceLV;
    /**
     * This is the snapshot taken in show(): row position i is element i. It stays null until
     * show() first runs.
     */
    private List<DeviceInfo> mDeviceList;

    public MultiDeviceSelectDialog(Context context, InputAdminPWDDialog.IDialogIsDismiss dismissListener) {
        super(context, R.style.wdDialog);
        mDismissListener = dismissListener;
        setContentView(R.layout.multi_device_select_dialog);
        mDeviceLV = (ListView) findViewById(R.id.multi_device_select_list);
        mDeviceLV.setOnItemClickListener(deviceItemClick);
        findViewById(R.id.multi_device_select_cancelbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button calls cancel() rather than dismiss() so that the OnCancelListener
                // fires and the page is told.
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Runs for the Cancel button and for back, but not for the dismiss() after a
                // device is picked.
                mDismissListener.dialogDismiss();
            }
        });
    }

    /**
     * Lists the disks of the latest search each time the dialog is shown.
     */
    @Override
    public void show() {
        // Copied into a new list so the positions stay fixed against the rows shown while the
        // dialog is open.
        mDeviceList = new ArrayList<>(DeviceSearchTotalInstantence.getInstance().getLanDeviceInfoList(null).getmListDeviceInfo());
        List<String> showNames = new ArrayList<>();
        for (DeviceInfo deviceInfo : mDeviceList) {
            showNames.add(deviceInfo.getmName() + " (" + deviceInfo.getmIp() + ")");
        }
        mDeviceLV.setAdapter(new ArrayAdapter<>(getContext(), R.layout.multi_device_select_item, showNames));
        super.show();
    }

    private AdapterView.OnItemClickListener deviceItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DeviceInfo deviceInfo = mDeviceList.get(position);
            LogWD.writeMsg(this, 2, "onItemClick() devSN = " + deviceInfo.getmId() + " devIP = " + deviceInfo.getmIp());
            // Closed first, so the page does not get dialogDismiss while the login runs.
            dismiss();
            // 局域网(1)默认用户登录
            MainFrameHandleInstance.getInstance().getDeviceRegHandle().registerDeviceForDefault(
                    deviceInfo.getmId(), deviceInfo.getmIp(), deviceInfo.getSSID(), 1);
        }
    };
}
