/*
 * Combines the two stored records of one device SN into a single RemoteLANDeviceInfoBean, querying
 * the device table first and the remote table second. Each half is filled only when its query
 * finds a row, so callers must tell a missing record by its default values rather than by null.
 */
package valsadex.BasicHandleRelated.dbmanage.dbhdobject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.dbmanage.table.RemoteLANDeviceInfoBean;

/**
 * Reads a remembered device: its device_info row and its remote_device_info row.
 */
public class RemoteLANDeviceInfoDataOpt {

	/**
	 * Never null: the beans stay empty for what is not saved (an empty licence for no remote row).
	 */
	public RemoteLANDeviceInfoBean acceptRemoteLANDevInfoFromDevSN(String devSN) {
		SQLiteDatabase db = SqliteObjInStance.getInstance().getDatabase();
		RemoteLANDeviceInfoBean remLanDevInfo = new RemoteLANDeviceInfoBean();
		String[] args = new String[] {devSN};
		// Only the first matching row is read; further rows with the same SN are ignored.
		Cursor cursor = db.query(SqliteObjInStance.TABLE_DEVICE_INFO, null, "dev_sn = ?", args, null, null, null);
		if (cursor.moveToFirst()) {
			DeviceInfoBean deviceInfoBean = remLanDevInfo.getDeviceInfoBean();
			deviceInfoBean.setDevID(cursor.getInt(cursor.getColumnIndex("dev_id")));
			// The SN comes from the argument, not the column, since the query already matched it.
			deviceInfoBean.setDeviceSN(devSN);
			deviceInfoBean.setDeviceIP(cursor.getString(cursor.getColumnIndex("dev_ip")));
			deviceInfoBean.setDeviceSSID(cursor.getString(cursor.getColumnIndex("dev_ssid")));
		}
		// The cursor is closed before the variable is reused for the second query.
		cursor.close();
		cursor = db.query(SqliteObjInStance.TABLE_REMOTE_DEVICE_INFO, null, "dev_sn = ?", args, null, null, null);
		if (cursor.moveToFirst()) {
			// With no remote row the remote bean keeps a null SN and an empty licence.
			remLanDevInfo.getRemDevInfoBean().setDeviceSN(devSN);
			remLanDevInfo.getRemDevInfoBean().setServerLicense(cursor.getString(cursor.getColumnIndex("server_license")));
		}
		cursor.close();
		return remLanDevInfo;
	}
}
