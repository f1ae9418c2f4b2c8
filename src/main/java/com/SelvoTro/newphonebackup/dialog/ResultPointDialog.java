package com.SelvoTro.newphonebackup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

/**
 * 备份结果: how many files the transfer that just ended has backed up (or moved) and how many failed, and
 * whether it was stopped before the end.
 */
public class ResultPointDialog extends Dialog {

    public ResultPointDialog(Context context, int theme, int succNum, int errNum, boolean isCancel) {
        super(context, theme);
        setContentView(R.layout.result_point_dialog);
        int resId = isCancel ? R.string.PhotoBackup_Result_Cancel : R.string.PhotoBackup_Result_Finish;
        ((TextView) findViewById(R.id.result_point_info)).setText(
                String.format(Strings.getString(resId, context), succNum, errNum));
        findViewById(R.id.result_point_okbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
