package com.SelvoTro.sharetowifidisk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.SelvoTro.HomePage.HomePageSmartHDDActivity;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享入口: receives files shared from other apps (ACTION_SEND, ACTION_SEND_MULTIPLE), adds their phone paths
 * to WDApplication's share paths and brings up the home page, which logs in and opens ShareToWifiDiskActivity.
 * No view of its own.
 */
public class ShareReceiveActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		LogWD.writeMsg(this, 2, "onCreate() action = " + intent.getAction() + " type = " + intent.getType());
		final List<Uri> uris = new ArrayList<Uri>();
		// A shared text has no stream, so nothing is added for it.
		if (Intent.ACTION_SEND.equals(intent.getAction())) {
			Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
			if (uri != null) {
				uris.add(uri);
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
			ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (list != null) {
				uris.addAll(list);
			}
		}
		// Copying a shared content can take a while, so the paths are found off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> paths = new ArrayList<String>();
				for (Uri uri : uris) {
					String path = getFilePath(uri);
					LogWD.writeMsg(ShareReceiveActivity.this, 2, "getFilePath() uri = " + uri + " path = " + path);
					if (path != null) {
						paths.add(path);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WDApplication.getInstance().getSharePaths().addAll(paths);
						Intent homeIntent = new Intent(ShareReceiveActivity.this, HomePageSmartHDDActivity.class);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(homeIntent);
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * The phone path of a shared Uri: a file Uri's own path, a media file's path (its DATA column) when it can be
	 * read, else a copy of the content in the app's cache folder. Null when it cannot be read.
	 */
	private String getFilePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String dataPath = queryColumn(uri, MediaStore.MediaColumns.DATA);
		if (dataPath != null && new File(dataPath).canRead()) {
			return dataPath;
		}
		String name = queryColumn(uri, OpenableColumns.DISPLAY_NAME);
		if (name == null) {
			name = uri.getLastPathSegment();
		}
		// Only the last part of the name is kept, so the copy stays in the cache folder.
		File copyFile = new File(AppPathInfo.getCachePath(), new File(name).getName());
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				OutputStream out = new FileOutputStream(copyFile);
				try {
					byte[] buf = new byte[64 * 1024];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException | SecurityException e) {
			LogWD.writeMsg(e);
			copyFile.delete();
			return null;
		}
		return copyFile.getPath();
	}

	/**
	 * One text column of the Uri's row; null when the provider has no such column or value.
	 */
	private String queryColumn(Uri uri, String column) {
		String value = null;
		try {
			Cursor cursor = getContentResolver().query(uri, new String[]{column}, null, null, null);
			if (cursor != null) {
				int index = cursor.getColumnIndex(column);
				if (index >= 0 && cursor.moveToFirst()) {
					value = cursor.getString(index);
				}
				cursor.close();
			}
		} catch (RuntimeException e) {
			// Some providers refuse a column they do not know.
			LogWD.writeMsg(e);
		}
		return value;
	}
}
