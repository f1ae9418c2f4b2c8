package com.SelvoTro.Explorer.FileOperation.Popview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.dialog.basedialog.BaseButtonDialog;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.UtilTools;

import java.io.File;

/**
 * Asks for a file or folder name, for a new folder or a rename. OK is enabled only for a name
 * that differs from the old one; an accepted name is sent to the handler as the message set with
 * setMsgwhat (arg1 the item position, obj the name) and stays readable through getFnameStr.
 */
public class RenameFileDialog extends Dialog implements TextWatcher {

	private TextView renamefile_dialog_title;
	private EditText renamefile_dialog_text;
	private TextView renamefile_dialog_describe;
	private TextView renamefile_label_limit_length;
	private BaseButtonDialog renamefile_btns;

	private Context context;
	private Handler mHandler;
	private String title = "";
	private String describe = "";
	private String fnameStr = "";
	private String oldFileName = "";
	/** 当前文件夹路径（URL编码），本地时用来检查重名 */
	private String filePath = "";
	private boolean isLocal = false;
	private int msgwhat;
	private int itemposition;
	private String mErrorMsg = " ";
	private static final int MSG_FILE_OPERATE_NAME_ERROR = 1;

	public RenameFileDialog(Context context, int theme, Handler mHandler, String title, String describe) {
		super(context, theme);
		this.context = context;
		this.mHandler = mHandler;
		this.title = title;
		this.describe = describe;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renamefile_dialog);
		renamefile_dialog_title = (TextView) findViewById(R.id.renamefile_dialog_title);
		renamefile_dialog_describe = (TextView) findViewById(R.id.renamefile_dialog_describe);
		renamefile_dialog_text = (EditText) findViewById(R.id.renamefile_dialog_text);
		renamefile_label_limit_length = (TextView) findViewById(R.id.renamefile_label_limit_length);
		renamefile_btns = (BaseButtonDialog) findViewById(R.id.renamefile_button);

		// The hint lists the characters that isNameContainSpecChar rejects.
		renamefile_label_limit_length.setText(Strings.getString(R.string.Explorer_Label_limit_length, context) + " \\ / : * ? \"< > |");
		renamefile_dialog_title.setText(title);
		renamefile_dialog_describe.setText(describe);
		renamefile_dialog_text.setText(oldFileName);
		renamefile_dialog_text.setSelection(oldFileName.length());
		renamefile_dialog_text.addTextChangedListener(this);

		renamefile_btns.setBtnOnClickListener(on_Click);
		// OK starts disabled; onTextChanged enables it once the text qualifies.
		renamefile_btns.setBtnOkValid(false);
	}

	View.OnClickListener on_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			if (v.getId() == renamefile_btns.getBaseDialogCancelbtn()) {
				fnameStr = "";
				dismiss();
			} else if (v.getId() == renamefile_btns.getBaseDialogOKbtn()) {
				if (isNameContainSpecChar() && !isNameExist()) {
					okTypeHandle();
				} else {
					handlerError.sendEmptyMessage(MSG_FILE_OPERATE_NAME_ERROR);
				}
			}
		}
	};

	/**
	 * Rejects a leading dot, any of \ / : * " < > | ?, and a leading or trailing space. It also
	 * copies the typed text into fnameStr and sets mErrorMsg.
	 */
	private boolean isNameContainSpecChar() {
		boolean haveFlag = false;
		fnameStr = renamefile_dialog_text.getText().toString();
		if (fnameStr.startsWith(".")) {
			mErrorMsg = Strings.getString(R.string.Explorer_MSG_FileName_Format_Error, context);
		} else if (fnameStr.contains("\\")
				|| fnameStr.contains("/") || fnameStr.contains(":")
				|| fnameStr.contains("*") || fnameStr.contains("\"")
				|| fnameStr.contains("<") || fnameStr.contains(">")
				|| fnameStr.contains("|") || fnameStr.contains("?")
				|| fnameStr.startsWith(" ") || fnameStr.endsWith(" ")) {
			mErrorMsg = Strings.getString(R.string.Explorer_Label_limit_length, context) + " \\ / : * ? \"< > |";
		} else {
			haveFlag = true;
			mErrorMsg = "";
		}
		return haveFlag;
	}

	/**
	 * On the phone a name already used in the folder is refused here; the device refuses it itself.
	 */
	private boolean isNameExist() {
		if (isLocal && new File(UtilTools.getUTF8CodeInfoFromURL(filePath), fnameStr).exists()) {
			mErrorMsg = Strings.getString(R.string.Explorer_MSG_File_Exist, context);
			return true;
		}
		return false;
	}

	private void okTypeHandle() {
		dismiss();
		Message msg = mHandler.obtainMessage(msgwhat, itemposition, -1, fnameStr);
		mHandler.sendMessage(msg);
	}

	/**
	 * Returns the name URL-encoded, as device paths are.
	 */
	public String getFnameStr() {
		return UtilTools.getURLCodeInfoFromUTF8(fnameStr);
	}

	/**
	 * The name being renamed: it fills the text and OK stays disabled until it is changed.
	 */
	public void setFileName(String filename) {
		oldFileName = filename;
	}

	public void setMsgwhat(int msgwhat) {
		this.msgwhat = msgwhat;
	}

	public void setItemposition(int itemposition) {
		this.itemposition = itemposition;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setIsLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	private void hideKeyboard(View view) {
		InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputmanger != null) {
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// OK is valid only when the text differs from the old name, is at most 200 characters and
		// is not blank.
		renamefile_btns.setBtnOkValid(!s.toString().equals(oldFileName) && s.length() <= 200
				&& !s.toString().trim().equals(""));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerError = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_FILE_OPERATE_NAME_ERROR) {
				WDApplication.getInstance().showToastMsg(mErrorMsg, Toast.LENGTH_SHORT);
			}
		}
	};
}
