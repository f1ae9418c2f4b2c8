package com.SelvoTro.newCamera.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.newCamera.camera.CameraVideoUploadDevcieHandler;
import com.SelvoTro.newCamera.utils.FileUtil;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.mainframe.MainFrameHandleInstance;
import valsadex.BasicHandleRelated.setting.iface.WiFiCmdRecallHandle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机: takes a photo or records a video with the phone's back camera and puts it on the disk, in the Photo or
 * Video folder of the disk's first root that is not an SD card.
 * The file is kept on the phone first (FileUtil); CameraVideoUploadDevcieHandler then checks the folder (2101),
 * creates it when missing (2115) and uploads the file (2112). The photo and where it went are shown.
 */
public class NewCameraActivity extends Activity implements WiFiCmdRecallHandle, View.OnClickListener,
		SurfaceHolder.Callback {

	private static final int REQUEST_AUDIO_PERMISSION = 1;
	// Sent from the upload's threads; an error has the task id in arg1
	private static final int MSG_UPLOAD_SUCCESS = 0;
	private static final int MSG_UPLOAD_ERROR = 1;
	// The back camera sits turned by 90 degrees on a phone held upright
	private static final int CAMERA_ROTATION = 90;

	private SurfaceHolder mHolder;
	private ImageView mTakePictureIV, mRecordIV, mResultIV;
	private TextView mResultTV;

	private Camera mCamera;
	private MediaRecorder mRecorder;
	private boolean isSurfaceReady;
	// From the capture until the upload's end no other capture starts
	private boolean isWorking;
	// The phone file being uploaded, and where it went on the disk
	private String mLocalPath;
	private volatile String mDevicePath;

	private CameraVideoUploadDevcieHandler mUploadHandler;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPLOAD_SUCCESS:
					if (CameraVideoUploadDevcieHandler.curIsUploadWhat == 2) {
						mResultIV.setVisibility(View.GONE);
						showResult(String.format(Strings.getString(R.string.NewCamera_Msg_VideoSaved,
								NewCameraActivity.this), mDevicePath));
					} else {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 8;
						mResultIV.setImageBitmap(BitmapFactory.decodeFile(mLocalPath, options));
						mResultIV.setVisibility(View.VISIBLE);
						showResult(String.format(Strings.getString(R.string.NewCamera_Msg_PictureSaved,
								NewCameraActivity.this), mDevicePath));
					}
					break;
				case MSG_UPLOAD_ERROR:
					// 410: the disk's folders could not be read
					if (msg.arg1 == 410) {
						showResult(Strings.getString(R.string.NewCamera_Msg_DiskNotReady, NewCameraActivity.this));
					} else {
						showResult(String.format(Strings.getString(R.string.NewCamera_Msg_UploadFail,
								NewCameraActivity.this), mUploadHandler.getErrorCode()));
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_camera);
		// The first call asks the disk for its folders (410)
		mUploadHandler = CameraVideoUploadDevcieHandler.getInstance();
		mUploadHandler.setCmdViewRecallHandler(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainFrameHandleInstance.getInstance().setCurrentContext(this);
		MobclickAgent.onResume(this);
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mRecorder != null) {
			stopRecord();
		}
		releaseCamera();
	}

	/**
	 * A recording is stopped (and uploaded) first; during an upload the screen stays, because the home page
	 * clears the camera's local files.
	 */
	@Override
	public void onBackPressed() {
		if (mRecorder != null) {
			stopRecord();
		} else if (!isWorking) {
			super.onBackPressed();
		}
	}

	private void initView() {
		mTakePictureIV = (ImageView) findViewById(R.id.new_camera_take_picture_iv);
		mRecordIV = (ImageView) findViewById(R.id.new_camera_record_iv);
		mResultIV = (ImageView) findViewById(R.id.new_camera_result_iv);
		mResultTV = (TextView) findViewById(R.id.new_camera_result_tv);

		mHolder = ((SurfaceView) findViewById(R.id.new_camera_preview_sv)).getHolder();
		mHolder.addCallback(this);
		mTakePictureIV.setOnClickListener(this);
		mRecordIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_camera_take_picture_iv:
				if (isDiskReady()) {
					takePicture();
				}
				break;
			case R.id.new_camera_record_iv:
				if (mRecorder != null) {
					stopRecord();
				} else if (isDiskReady()) {
					startRecord();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The disk's folders come with the 410 answer; until then nothing can be uploaded.
	 */
	private boolean isDiskReady() {
		if (CameraVideoUploadDevcieHandler.devicePictureDefaultPath == null) {
			showResult(Strings.getString(R.string.NewCamera_Msg_DiskNotReady, this));
			return false;
		}
		return true;
	}

	/******************    	Camera    		*******************/

	private void openCamera() {
		try {
			mCamera = Camera.open();
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setRotation(CAMERA_ROTATION);
			mCamera.setParameters(parameters);
			mCamera.setDisplayOrientation(CAMERA_ROTATION);
		} catch (RuntimeException e) {
			// In use by another app, or no back camera (null)
			LogWD.writeMsg(e);
			releaseCamera();
			showResult(Strings.getString(R.string.NewCamera_Msg_CameraFail, this));
			return;
		}
		if (isSurfaceReady) {
			startPreview();
		}
		refreshButtons();
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
		refreshButtons();
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			LogWD.writeMsg(e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceReady = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isSurfaceReady = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	private void takePicture() {
		setWorking(true);
		try {
			mCamera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					// The preview stops at a picture
					if (isSurfaceReady) {
						startPreview();
					}
					savePicture(data);
				}
			});
		} catch (RuntimeException e) {
			LogWD.writeMsg(e);
			showResult(Strings.getString(R.string.NewCamera_Msg_CaptureFail, this));
		}
	}

	private void savePicture(byte[] data) {
		String path = FileUtil.getCameraCachePath(this) + "/IMG_" + getTimeName() + ".jpg";
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogWD.writeMsg(e);
			showResult(Strings.getString(R.string.NewCamera_Msg_CaptureFail, this));
			return;
		}
		startUpload(path, false);
	}

	/**
	 * Records with sound into a local mp4 until stopRecord; the microphone permission is asked first.
	 */
	private void startRecord() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO},
					REQUEST_AUDIO_PERMISSION);
			return;
		}
		mLocalPath = FileUtil.getCameraCachePath(this) + "/VID_" + getTimeName() + ".mp4";
		mRecorder = new MediaRecorder();
		try {
			mCamera.unlock();
			mRecorder.setCamera(mCamera);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOrientationHint(CAMERA_ROTATION);
			mRecorder.setOutputFile(mLocalPath);
			mRecorder.setPreviewDisplay(mHolder.getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			LogWD.writeMsg(e);
			releaseRecorder();
			showResult(Strings.getString(R.string.NewCamera_Msg_CaptureFail, this));
			return;
		}
		refreshButtons();
		mResultTV.setText(Strings.getString(R.string.NewCamera_Msg_Recording, this));
	}

	private void stopRecord() {
		boolean isRecorded = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// Stopped before anything was recorded
			LogWD.writeMsg(e);
			isRecorded = false;
		}
		releaseRecorder();
		if (isRecorded) {
			startUpload(mLocalPath, true);
		} else {
			showResult(Strings.getString(R.string.NewCamera_Msg_CaptureFail, this));
		}
	}

	private void releaseRecorder() {
		mRecorder.reset();
		mRecorder.release();
		mRecorder = null;
		mCamera.lock();
		refreshButtons();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Once granted, the next tap records
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			showResult(Strings.getString(R.string.NewCamera_Msg_NoAudioPermission, this));
		}
	}

	private String getTimeName() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	/******************    	Upload    		*******************/

	/**
	 * Checks the disk's Photo or Video folder; the answer (successRecall 2101, or 2115 after creating it)
	 * starts the upload.
	 */
	private void startUpload(String localPath, boolean isVideo) {
		LogWD.writeMsg(this, 262144, "startUpload() localPath = " + localPath);
		mLocalPath = localPath;
		setWorking(true);
		mResultTV.setText(Strings.getString(R.string.NewCamera_Msg_Uploading, this));
		if (isVideo) {
			mUploadHandler.judgeCanUploadVideo();
		} else {
			mUploadHandler.judgeCanUploadPicture();
		}
	}

	public void setPicVideoSaveDevicePath(String devicePath) {
		mDevicePath = devicePath;
	}

	/**
	 * Called on the upload's threads.
	 */
	@Override
	public void successRecall(int commandSendID) {
		LogWD.writeMsg(this, 262144, "successRecall() commandSendID = " + commandSendID);
		switch (commandSendID) {
			case 2101:// 文件夹存在
			case 2115:// 文件夹已创建
				if (CameraVideoUploadDevcieHandler.curIsUploadWhat == 2) {
					mUploadHandler.uploadVideo(mLocalPath);
				} else {
					mUploadHandler.uploadPicture(mLocalPath);
				}
				break;
			case 2112:// 上传完成
				mHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
				break;
			default:
				break;
		}
	}

	@Override
	public void errorRecall(int commandSendID) {
		LogWD.writeMsg(this, 262144, "errorRecall() commandSendID = " + commandSendID
				+ " errorCode = " + mUploadHandler.getErrorCode());
		mHandler.sendMessage(Message.obtain(mHandler, MSG_UPLOAD_ERROR, commandSendID, 0));
	}

	private void showResult(String result) {
		setWorking(false);
		mResultTV.setText(result);
	}

	private void setWorking(boolean working) {
		isWorking = working;
		refreshButtons();
	}

	/**
	 * No photo while recording; nothing while the camera is closed or a file is on its way.
	 */
	private void refreshButtons() {
		mTakePictureIV.setEnabled(mCamera != null && !isWorking && mRecorder == null);
		mRecordIV.setEnabled(mCamera != null && !isWorking);
		mRecordIV.setImageResource(mRecorder == null ? R.drawable.new_camera_record_btn : R.drawable.new_camera_stop_btn);
	}
}
