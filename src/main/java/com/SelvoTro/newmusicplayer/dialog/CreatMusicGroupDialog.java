/*
 * A dialog for naming and creating a song group. The OK button stays disabled until the name field
 * holds a non-blank text. OK trims the name and calls MusicSQLManager.creatMusicGroup. A result of
 * 1 sends the success message; 0 or any other value only shows a toast and keeps the dialog open
 * for another try. Cancel dismisses it.
 */
package com.SelvoTro.newmusicplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.BaseButtonDialog;
import com.SelvoTro.newmusicplayer.adapter.CurrentPlayAdapter;
import com.SelvoTro.newmusicplayer.musichandler.MusicSQLManager;
import com.smartdisk2.application.R;

/**
 * 新建歌曲分组的对话框：新建成功后向句柄发送CurrentPlayAdapter.CREAT_MUSIC_GROUP_SUCC，由句柄关闭对话框
 */
public class CreatMusicGroupDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Handler mHandler;
    private EditText mGroupNameET;
    private BaseButtonDialog mBtnOkOrCancel;

    public CreatMusicGroupDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        mContext = context;
        // Receives CREAT_MUSIC_GROUP_SUCC on success.
        mHandler = handler;
        setContentView(R.layout.creat_music_group_dialog);
        TextView titleTV = (TextView) findViewById(R.id.tv_creat_group_title);
        titleTV.setText(Strings.getString(R.string.MusicPlay_Create_NewGroup, context));
        mGroupNameET = (EditText) findViewById(R.id.et_creat_group_name);
        mGroupNameET.setHint(Strings.getString(R.string.MusicPlay_Hint_GroupName, context));
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.creat_group_button);
        mBtnOkOrCancel.setBtnOnClickListener(this);
        // 名称为空时不能确定
        mBtnOkOrCancel.setBtnOkValid(false);
        mGroupNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming here matches the trim in onClick, so a whitespace-only name keeps OK
                // disabled.
                mBtnOkOrCancel.setBtnOkValid(s.toString().trim().length() > 0);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The BaseButtonDialog getters return view ids, compared against the clicked view's id.
        if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();
        } else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            // Guaranteed non-empty because OK is enabled only for a non-blank name.
            String groupName = mGroupNameET.getText().toString().trim();
            int result = MusicSQLManager.getInstance().creatMusicGroup(groupName);
            // 1 means created, 0 a group with this name already exists; any other value is
            // reported as a general error.
            if (result == 1) {
                // An empty message with no payload; the dialog is not dismissed here.
                mHandler.sendEmptyMessage(CurrentPlayAdapter.CREAT_MUSIC_GROUP_SUCC);
            } else if (result == 0) {
                Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_Msg_GroupExists, mContext), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, Strings.getString(R.string.add_music_group_error, mContext), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
