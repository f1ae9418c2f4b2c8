/*
 * Reads and updates the remote device table through the shared database. A device's UID can only
 * be stored on a row that already exists, and the list read back carries only each row's SN and
 * server licence.
 */
package valsadex.BasicHandleRelated.dbmanage.dbhdobject;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.dbmanage.table.RemoteDeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The remote_device_info table: the devices once logged in to, which the P2P tunnel may reach.
 */
public class RemoteDeviceInfoDataOpt {

	/**
	 * Stores the device's P2P UID; false when the device has no remote record.
	 */
	public boolean updateRemoteDeviceUID(String devSN, String uid) {
		// This is an update only, with no insert, so an SN without a row changes nothing and the
		// method returns false.
		ContentValues values = new ContentValues();
		values.put("remote_uid", uid);
		return SqliteObjInStance.getInstance().getDatabase().update(SqliteObjInStance.TABLE_REMOTE_DEVICE_INFO,
				values, "dev_sn = ?", new String[] {devSN}) > 0;
	}

	public List<RemoteDeviceInfoBean> acceptAllRemoteDeviceInfo() {
		List<RemoteDeviceInfoBean> remoteInfoList = new ArrayList<RemoteDeviceInfoBean>();
		SQLiteDatabase db = SqliteObjInStance.getInstance().getDatabase();
		// All rows and columns, in no set order; an empty table yields an empty list, never null.
		Cursor cursor = db.query(SqliteObjInStance.TABLE_REMOTE_DEVICE_INFO, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			RemoteDeviceInfoBean remoteInfo = new RemoteDeviceInfoBean();
			// Only the SN and licence are filled; the other fields of the bean keep their
			// defaults, including the remote IP 127.0.0.1.
			remoteInfo.setDeviceSN(cursor.getString(cursor.getColumnIndex("dev_sn")));
			remoteInfo.setServerLicense(cursor.getString(cursor.getColumnIndex("server_license")));
			remoteInfoList.add(remoteInfo);
		}
		cursor.close();
		return remoteInfoList;
	}
}
