package valsadex.BasicHandleRelated.dbmanage.dbhdobject;

import android.content.ContentValues;
import android.database.Cursor;

import valsadex.BasicHandleRelated.dbmanage.SqliteObjInStance;
import valsadex.BasicHandleRelated.wifimanage.SmartWiFiConnectBean;

/**
 * The wifi_connect_info table: the Wi-Fi networks the app connected to, with their passwords,
 * by BSSID.
 */
public class WifiConnectInfoDataOpt {

	public boolean saveData(SmartWiFiConnectBean wifiConnectBean) {
		ContentValues values = new ContentValues();
		values.put("bssid", wifiConnectBean.getBSSID());
		values.put("ssid", wifiConnectBean.getSSID());
		values.put("password", wifiConnectBean.getPassWord());
		return SqliteObjInStance.getInstance().saveRecode(SqliteObjInStance.TABLE_WIFI_CONNECT_INFO, values,
				"bssid = ?", new String[] {wifiConnectBean.getBSSID()}) != -1;
	}

	/**
	 * The saved network of this BSSID (capabilities not set); null when there is none.
	 */
	public SmartWiFiConnectBean queryDataByBSSID(String bssid) {
		SmartWiFiConnectBean wifiConnectBean = null;
		Cursor cursor = SqliteObjInStance.getInstance().getDatabase().query(SqliteObjInStance.TABLE_WIFI_CONNECT_INFO,
				null, "bssid = ?", new String[] {bssid}, null, null, null);
		if (cursor.moveToFirst()) {
			wifiConnectBean = new SmartWiFiConnectBean();
			wifiConnectBean.setBSSID(bssid);
			wifiConnectBean.setSSID(cursor.getString(cursor.getColumnIndex("ssid")));
			wifiConnectBean.setPassWord(cursor.getString(cursor.getColumnIndex("password")));
		}
		cursor.close();
		return wifiConnectBean;
	}
}
