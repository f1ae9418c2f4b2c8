/*
 * Two buttons start the backup or the restore job, and both go through confirmJob. That method
 * requires the device to be online and both contacts permissions to be granted, and then shows a
 * ContactBackupDialog whose confirmation comes back to mHandler. Backup reads and exports the
 * contacts on a thread, then starts the upload from the main thread; the upload's end shows the
 * count kept in mContactCount and sends the csv. Restore downloads first, then a thread adds the
 * contacts from the vcf. All results return to mHandler, and showResult ends the working state
 * that each job set when it started.
 */
package com.SelvoTro.newContactBackup.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.newContactBackup.bean.ContactBean;
import com.SelvoTro.newContactBackup.contacthandler.ConstantsFileDownload;
import com.SelvoTro.newContactBackup.contacthandler.ConstantsFileUpload;
import com.SelvoTro.newContactBackup.contacthandler.PhoneContactsHandler;
import com.SelvoTro.newContactBackup.util.CsvHelper;
import com.SelvoTro.newContactBackup.util.VCardHelper;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.backup.contacts.ContactBackupDialog;
import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfoInStance;

import java.util.List;

/**
 * 通讯录备份: backs the phone's contacts up to the disk, or adds the backed-up contacts to the phone,
 * each after a ContactBackupDialog confirmation.
 * Backup: the contacts are written as backup.vcf (VCardHelper) and backup.csv (CsvHelper), then
 * ConstantsFileUpload uploads them to <root>/Backup/Contacts Backup/<model>(<mac>)/.
 * Restore: ConstantsFileDownload downloads backup.vcf, whose contacts are then added to the phone.
 */
public class ContactBackupActivity extends Activity implements View.OnClickListener {

	// okHandleControl of ContactBackupDialog, and the messages its OK and Cancel send back
	private static final int CONTROL_BACKUP = 1;
	private static final int CONTROL_RESTORE = 2;
	private static final int MSG_CONFIRM_BACKUP = 20;
	private static final int MSG_CONFIRM_RESTORE = 21;
	// Sent by ConstantsFileUpload (after backup.vcf) and ConstantsFileDownload, obj Boolean
	private static final int MSG_UPLOAD_END = 0;
	private static final int MSG_DOWNLOAD_END = 1;
	// Sent by this screen's threads: the contacts written (arg1 how many, obj Boolean) or added
	// (arg1 added, arg2 in the backup, obj Boolean)
	private static final int MSG_EXPORT_END = 30;
	private static final int MSG_IMPORT_END = 31;

	/**
	 * This is the only request code the screen uses; onRequestPermissionsResult does not check it.
	 */
	private static final int REQUEST_CONTACTS_PERMISSION = 1;
	/**
	 * Both permissions are requested together, so denying either one fails the job.
	 */
	private static final String[] CONTACTS_PERMISSIONS = {Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS};

	private TextView mBackTV, mTitleTV, mResultTV;
	private ColorTextView mBackupTV, mRestoreTV;

	// The job the permission request was made for
	private int mRequestControl;
	/**
	 * Kept from MSG_EXPORT_END until MSG_UPLOAD_END, because the upload's message does not carry
	 * the count.
	 */
	private int mContactCount;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is built on the main thread during construction, so every case runs
			// there even when a worker thread sent the message.
			switch (msg.what) {
				case MSG_CONFIRM_BACKUP:
					startBackup();
					break;
				case MSG_CONFIRM_RESTORE:
					startRestore();
					break;
				case MSG_EXPORT_END:
					// Failure is checked first, because a failed export leaves arg1 at 0 and would
					// otherwise read as "no contacts".
					if (!(Boolean) msg.obj) {
						showResult(Strings.getString(R.string.ContactsBackup_Msg_BackupFail, ContactBackupActivity.this));
					} else if (msg.arg1 == 0) {
						showResult(Strings.getString(R.string.ContactsBackup_Msg_NoContacts, ContactBackupActivity.this));
					} else {
						mContactCount = msg.arg1;
						// The upload reports back to this same handler with MSG_UPLOAD_END.
						ConstantsFileUpload.getInstance().startUpload(mHandler, CONTROL_BACKUP);
					}
					break;
				case MSG_UPLOAD_END:
					if ((Boolean) msg.obj) {
						showResult(String.format(Strings.getString(R.string.ContactsBackup_Msg_BackupSuccess,
								ContactBackupActivity.this), mContactCount,
								ConstantsFileUpload.getInstance().uploadDevicePath));
						// The csv goes after the vcf; its result only deletes the local csv.
						ConstantsFileUpload.getInstance().uploadCsvFile();
					} else {
						showResult(Strings.getString(R.string.ContactsBackup_Msg_BackupFail, ContactBackupActivity.this));
					}
					break;
				case MSG_DOWNLOAD_END:
					if ((Boolean) msg.obj) {
						// The working state set in startRestore stays on through the import;
						// MSG_IMPORT_END ends it.
						addContacts();
					} else {
						// Any failed download is reported as "no backup".
						showResult(Strings.getString(R.string.ContactsBackup_Msg_RestoreNoBackup, ContactBackupActivity.this));
					}
					break;
				case MSG_IMPORT_END:
					if ((Boolean) msg.obj) {
						// The second number is the backed-up contacts that were not added; for
						// example, 40 in the backup with 32 added gives 32 and 8.
						showResult(String.format(Strings.getString(R.string.ContactsBackup_Msg_RestoreSuccess,
								ContactBackupActivity.this), msg.arg1, msg.arg2 - msg.arg1));
					} else {
						showResult(Strings.getString(R.string.ContactsBackup_Msg_RestoreFail, ContactBackupActivity.this));
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_backup);
		UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
		// Binds the progress dialog to this screen before setWorking shows it.
		MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainFrameHandleInstance.getInstance().setCurrentContext(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		mBackTV = (TextView) findViewById(R.id.contact_backup_back_tv);
		mTitleTV = (TextView) findViewById(R.id.contact_backup_title_tv);
		mBackupTV = (ColorTextView) findViewById(R.id.contact_backup_backup_tv);
		mRestoreTV = (ColorTextView) findViewById(R.id.contact_backup_restore_tv);
		mResultTV = (TextView) findViewById(R.id.contact_backup_result_tv);

		mBackTV.setText(Strings.getString(R.string.ContactsBackup_Button_Back, this));
		mTitleTV.setText(Strings.getString(R.string.ContactsBackupVC_title, this));
		mBackupTV.setText(Strings.getString(R.string.ContactsBackup_Button_Backup, this));
		mRestoreTV.setText(Strings.getString(R.string.ContactsBackup_Button_Restore, this));

		mBackTV.setOnClickListener(this);
		mBackupTV.setOnClickListener(this);
		mRestoreTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.contact_backup_back_tv:
				finish();
				break;
			case R.id.contact_backup_backup_tv:
				confirmJob(CONTROL_BACKUP);
				break;
			case R.id.contact_backup_restore_tv:
				confirmJob(CONTROL_RESTORE);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks for the contacts permission first if it is missing; the disk must be logged in.
	 */
	private void confirmJob(int control) {
		// The online check comes first, so no permission prompt appears while the disk is
		// disconnected.
		if (RegistDeviceUserInfoInStance.getInstance().getDeviceStatus() != RegistDeviceUserInfoInStance.DEVICE_STATUS_ONLINE) {
			showResult(Strings.getString(R.string.Princeton_Homepage_DeviceDisConnected, this));
			return;
		}
		for (String permission : CONTACTS_PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				// The job is remembered so that onRequestPermissionsResult can run confirmJob
				// again for the same button.
				mRequestControl = control;
				ActivityCompat.requestPermissions(this, CONTACTS_PERMISSIONS, REQUEST_CONTACTS_PERMISSION);
				return;
			}
		}
		// The dialog is reached only when the device is online and both permissions are held; the
		// job starts when mHandler receives the confirm message.
		new ContactBackupDialog(this, mHandler, control == CONTROL_BACKUP ? R.string.ContactsBackup_Msg_BackupConfirm
				: R.string.ContactsBackup_Msg_RestoreConfirm, control).dialogShow();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Any single denial ends with the no-permission message, and the job is not retried.
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				showResult(Strings.getString(R.string.ContactsBackup_Msg_NoPermission, this));
				return;
			}
		}
		// An empty result, which happens when the request is interrupted, does nothing. Otherwise
		// confirmJob runs again, checks the device status and permissions once more, and shows the
		// dialog.
		if (grantResults.length != 0) {
			confirmJob(mRequestControl);
		}
	}

	/**
	 * Writes the contacts to the local vcf and csv on a thread; MSG_EXPORT_END then starts the upload.
	 */
	private void startBackup() {
		setWorking(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is taken before the work starts, so the success and failure branches
				// fill the same message, which is sent exactly once.
				Message msg = Message.obtain(mHandler, MSG_EXPORT_END);
				try {
					List<ContactBean> contacts = PhoneContactsHandler.readContacts(ContactBackupActivity.this);
					// When there are no contacts, no files are written, and arg1 of 0 selects the
					// no-contacts message.
					if (contacts.size() != 0) {
						VCardHelper.exportContacts(contacts);
						CsvHelper.exportContacts(contacts);
					}
					LogWD.writeMsg(this, 32768, "startBackup() contacts = " + contacts.size());
					msg.arg1 = contacts.size();
					msg.obj = true;
				} catch (Exception e) {
					LogWD.writeMsg(e);
					msg.obj = false;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void startRestore() {
		setWorking(true);
		// The download reports back to mHandler with MSG_DOWNLOAD_END.
		ConstantsFileDownload.getInstance().startDownload(mHandler);
	}

	/**
	 * Reads the downloaded vcf and adds its contacts to the phone on a thread.
	 */
	private void addContacts() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain(mHandler, MSG_IMPORT_END);
				try {
					// No path is passed; this reads the vcf from wherever VCardHelper keeps it,
					// which is where the download put it.
					List<ContactBean> contacts = VCardHelper.importContacts();
					msg.arg1 = PhoneContactsHandler.addContacts(ContactBackupActivity.this, contacts);
					msg.arg2 = contacts.size();
					LogWD.writeMsg(this, 32768, "addContacts() added " + msg.arg1 + " of " + msg.arg2);
					msg.obj = true;
				} catch (Exception e) {
					LogWD.writeMsg(e);
					msg.obj = false;
				}
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void showResult(String result) {
		// Every outcome, success or failure, passes through here, so this call is what clears the
		// working state.
		setWorking(false);
		mResultTV.setText(result);
	}

	/**
	 * While a job runs the progress dialog shows and no other job can start.
	 */
	private void setWorking(boolean isWorking) {
		// This is the progress dialog that onCreate initialised for this screen.
		MainFrameHandleInstance.getInstance().showCenterProgressDialog(isWorking);
		mBackupTV.setEnabled(!isWorking);
		mRestoreTV.setEnabled(!isWorking);
	}
}
