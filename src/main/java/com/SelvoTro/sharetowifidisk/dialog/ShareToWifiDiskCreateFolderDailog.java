/*
 * Collects a new folder name in a dialog, checks it and hands it to a caller's handler. Typing
 * drives onTextChanged, which enables the OK button only for a plausible name. Pressing OK runs
 * the character check. A passing name dismisses the dialog and is posted to the handler given to
 * the second constructor. A failing name posts to an internal handler, which toasts the error text
 * the check left in mErrorMsg. Cancel clears the stored name and dismisses.
 */
package com.SelvoTro.sharetowifidisk.dialog;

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

public class ShareToWifiDiskCreateFolderDailog extends Dialog implements TextWatcher {

	private TextView renamefile_dialog_title;
	private EditText renamefile_dialog_text;
	private TextView wd_input_dialog_describe;
	private TextView renamefile_label_limit_length;

	private BaseButtonDialog renamefile_btns;
	private Context context;
	private Handler mHandler;
	private String fnameStr = "";
	private String title = "";
	private String describe = "";
	private String oldFileName = "";
	/**
	 * Error text for the next toast; the name check writes it and the internal handler reads it
	 * later, so the toast shows the outcome of the latest check.
	 */
	private String mErrorMsg = " ";
	private int itemposition;
	private static final int MSG_FILE_OPERATE_CREATE_FILE_ERROR = 1;

	public ShareToWifiDiskCreateFolderDailog(Context context) {
		super(context);
		this.context = context;
	}

	public ShareToWifiDiskCreateFolderDailog(Context context, int theme, Handler mHandler, String title, String describe) {
		super(context, theme);
		this.context = context;
		this.mHandler = mHandler;
		this.title = title;
		this.describe = describe;
	}

	public void dialogDismiss() {
		dismiss();
	}

	public int getItemposition() {
		return itemposition;
	}

	public void setItemposition(int itemposition) {
		this.itemposition = itemposition;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renamefile_dialog);
		renamefile_dialog_title = (TextView) findViewById(R.id.renamefile_dialog_title);
		wd_input_dialog_describe = (TextView) findViewById(R.id.renamefile_dialog_describe);
		renamefile_dialog_text = (EditText) findViewById(R.id.renamefile_dialog_text);
		renamefile_label_limit_length = (TextView) findViewById(R.id.renamefile_label_limit_length);
		// The hint lists the characters the name check rejects, and the check reuses the same text
		// as its error message.
		String showMsg = Strings.getString(R.string.Explorer_Label_limit_length,context) + " \\ / : * ? \"< > |";
		renamefile_label_limit_length.setText(showMsg);
		renamefile_dialog_text.setText("");
		renamefile_dialog_text.addTextChangedListener(this);
		renamefile_btns = (BaseButtonDialog) findViewById(R.id.renamefile_button);

		renamefile_dialog_title.setText(title);
		wd_input_dialog_describe.setText(describe);

		renamefile_btns.setBtnOnClickListener(on_Click);
		// OK starts disabled because the field is empty until onTextChanged enables it.
		renamefile_btns.setBtnOkValid(false);

	}

	@Override
	public void show() {
		if (renamefile_dialog_text != null && !renamefile_dialog_text.getText().equals("")){
			renamefile_dialog_text.setText("");
		}
		super.show();
		return;
	}

	private void cancelTypeHandle() {
		fnameStr = "";
		dialogDismiss();
	}

	View.OnClickListener on_Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == renamefile_btns.getBaseDialogCancelbtn()) {
				hideKeyboard(context, v);
				cancelTypeHandle();
			} else if (v.getId() == renamefile_btns.getBaseDialogOKbtn()) {
				hideKeyboard(context, v);
				if (isNameContainSpecChar()) {
					okTypeHandleDevice();
				} else {
					showSpecCharError(itemposition);
				}
			}
		}
	};

	/**
	 * Returns true only when the typed name passes. A leading dot sets the format error. Any of \
	 * / : * " < > | ? or a leading or trailing space sets the character-limit error. Only
	 * otherwise is the message cleared. For example "my:docs" fails on the colon and ".cache"
	 * fails on the dot.
	 */
	private boolean isNameContainSpecChar() {
		boolean haveFlag = false;
		fnameStr = renamefile_dialog_text.getText().toString();
		if (fnameStr.startsWith(".")){
			mErrorMsg = Strings.getString(R.string.Explorer_MSG_FileName_Format_Error,context);
		}else if (fnameStr.contains("\\")
				|| fnameStr.contains("/") || fnameStr.contains(":")
				|| fnameStr.contains("*") || fnameStr.contains("\"")
				|| fnameStr.contains("<") || fnameStr.contains(">")
				|| fnameStr.contains("|") || fnameStr.contains("?")
				|| fnameStr.startsWith(" ") || fnameStr.endsWith(" ")) {
			mErrorMsg = Strings.getString(R.string.Explorer_Label_limit_length,context) + " \\ / : * ? \"< > |";
		} else {
			haveFlag = true;
			mErrorMsg = "";
		}
		return haveFlag;
	}

	/**
	 * Dismisses first, then posts message code 9 with both args at -1 and the raw typed name as
	 * obj; fnameStr is emptied after sending.
	 */
	private void okTypeHandleDevice() {
		dialogDismiss();
		Message msg = new Message();
		msg.what = 9;
		msg.arg1 = -1;
		msg.arg2 = -1;
		msg.obj = fnameStr;
		mHandler.sendMessage(msg);
		fnameStr = "";
	}

	public String getFnameStr() {
		return UtilTools.getURLCodeInfoFromUTF8(fnameStr);
	}

	public void setFileName(String filename) {
		oldFileName = filename;
	}

	public void hideKeyboard(Context context, View view) {
		InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputmanger != null) {
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Takes the text after the last slash; with no slash lastIndexOf gives -1 and substring starts
	 * at 0, so "a/b/c.txt" gives "c.txt" and "c.txt" stays "c.txt".
	 */
	public String getNameFromPath(String path) {
		int index = path.lastIndexOf("/");
		return path.substring(index + 1, path.length());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Enables OK only when the text differs from the name set by setFileName, is at most 200
	 * characters long and is not blank after trimming; three spaces, for instance, keep OK
	 * disabled.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!s.toString().equals(oldFileName) && s.length() <= 200 && !s.toString().trim().equals("")) {
			renamefile_btns.setBtnOkValid(true);
		} else {
			renamefile_btns.setBtnOkValid(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void failRenameAndCreate(int itemposition) {
		showSpecCharError(itemposition);
	}

	private void showSpecCharError(int itemposition) {
		handlerError.sendEmptyMessage(MSG_FILE_OPERATE_CREATE_FILE_ERROR);
	}

	/**
	 * Built without an explicit Looper, so it is bound to the thread that created the dialog, and
	 * the toast is raised on that thread whichever thread calls showSpecCharError.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerError = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_FILE_OPERATE_CREATE_FILE_ERROR:
					WDApplication.getInstance().showToastMsg(mErrorMsg, Toast.LENGTH_SHORT);
					break;
				default:
					break;
			}
		}
	};
}
