package com.SelvoTro.dialog;

import android.content.Context;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

/**
 * 正在初始化文件系统: shown by MainFrameHandleInstance while the plugged USB storage device (or a
 * card put into it) gets its file system ready; the home page closes it when the SDK reports the end.
 */
public class InitFileSystemDialog extends CenterProgressDialog {

	public InitFileSystemDialog(Context context) {
		super(context, Strings.getString(R.string.HomePage_Msg_InitFileSystem, context));
		setCancelable(false);
	}
}
