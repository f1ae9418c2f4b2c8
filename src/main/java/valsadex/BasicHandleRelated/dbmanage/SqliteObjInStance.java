/*
 * A lazily created, process-wide singleton opens the writable database through the nested
 * SqliteHelper, which creates five tables. saveRegisterDeviceUserInfo stores a login as upserts
 * through saveRecode into device_info, register_info and remote_device_info, all keyed by dev_sn.
 * Reads go through acceptRegisterUserInfo, which takes the newest matching register_info row and
 * attaches the device's remote record by dev_sn via RemoteLANDeviceInfoDataOpt. The two DataOpt
 * objects are built once with the singleton and handed out by getters.
 */
package valsadex.BasicHandleRelated.dbmanage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.dbmanage.dbhdobject.CopyTaskInfoDataOpt;
import valsadex.BasicHandleRelated.dbmanage.dbhdobject.RemoteLANDeviceInfoDataOpt;
import valsadex.BasicHandleRelated.dbmanage.table.DeviceInfoBean;
import valsadex.BasicHandleRelated.dbmanage.table.UserInfoBean;
import valsadex.BasicHandleRelated.logmanage.LogWD;
import valsadex.BasicHandleRelated.userrecord.RegistDeviceUserInfo;

/**
 * 数据库操作类: the app's database. It keeps the login records (device, user and way of login)
 * and gives the other tables' DataOpt objects their database.
 */
public class SqliteObjInStance {
	/**
	 * Table names used by onCreate and the queries; onCreate only runs when the database file does
	 * not yet exist, so a change here does not rename an existing table.
	 */
	public static final String TABLE_DEVICE_INFO = "device_info";
	public static final String TABLE_REGISTER_INFO = "register_info";
	public static final String TABLE_REMOTE_DEVICE_INFO = "remote_device_info";
	public static final String TABLE_WIFI_CONNECT_INFO = "wifi_connect_info";
	public static final String TABLE_COPY_TASK_INFO = "copy_task_info";

	/**
	 * Created on the first getInstance call; the synchronized getter keeps two threads from
	 * opening the database twice.
	 */
	private static SqliteObjInStance sqliteObj = null;
	private SQLiteDatabase mDatabase;
	private RemoteLANDeviceInfoDataOpt mRemLanDevInfoDataOpt;
	private CopyTaskInfoDataOpt mCopyTaskInfoDataOpt;

	private SqliteObjInStance() {
		// The application context keeps the singleton from holding an Activity; the first
		// getWritableDatabase call creates the file and runs onCreate on the calling thread.
		mDatabase = new SqliteHelper(WDApplication.getInstance()).getWritableDatabase();
		mRemLanDevInfoDataOpt = new RemoteLANDeviceInfoDataOpt();
		mCopyTaskInfoDataOpt = new CopyTaskInfoDataOpt();
	}

	public static synchronized SqliteObjInStance getInstance() {
		if (null == sqliteObj) {
			sqliteObj = new SqliteObjInStance();
		}
		return sqliteObj;
	}

	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	public RemoteLANDeviceInfoDataOpt getRemLanDevInfoDataOpt() {
		return mRemLanDevInfoDataOpt;
	}

	public CopyTaskInfoDataOpt getCopyTaskInfoDataOpt() {
		return mCopyTaskInfoDataOpt;
	}

	/**
	 * Updates the row that the key selects, or inserts it; returns its rowid (-1 on failure).
	 */
	public long saveRecode(String table, ContentValues values, String keyWhere, String[] keyArgs) {
		// update returns the number of rows changed; 0 means no row matched the key, so the values
		// are inserted and insert's rowid (or -1) is returned. For example, the first save of a
		// dev_sn inserts and returns, say, 1, and a second save updates and then reads 1 back.
		if (mDatabase.update(table, values, keyWhere, keyArgs) == 0) {
			return mDatabase.insert(table, null, values);
		}
		// update does not return a rowid, so it is read back with the same key;
		// remote_device_info, keyed by TEXT, still has its implicit rowid.
		Cursor cursor = mDatabase.query(table, new String[] {"rowid"}, keyWhere, keyArgs, null, null, null);
		long rowID = cursor.moveToFirst() ? cursor.getLong(0) : -1;
		cursor.close();
		return rowID;
	}

	/**
	 * The last saved login; null when there is none.
	 */
	public RegistDeviceUserInfo acceptLastDeviceRegisterUserInfo() {
		// No filter, so the newest login over all devices and users.
		return acceptRegisterUserInfo(null, null);
	}

	/**
	 * The last saved login on the device; null when there is none.
	 */
	public RegistDeviceUserInfo acceptLastDeviceRegisterUserInfoForDevice(String devSN) {
		return acceptRegisterUserInfo("dev_sn = ?", new String[] {devSN});
	}

	/**
	 * The saved login of the user on the device. The caller fills a new login in on what it gets,
	 * so a pair never saved gets a record holding only the device's own saved data.
	 */
	public RegistDeviceUserInfo acceptDeviceRegisterUserInfoForDeviceAndUserName(String devSN, String userName) {
		RegistDeviceUserInfo regDevUserInfo = acceptRegisterUserInfo("dev_sn = ? AND user_name = ?",
				new String[] {devSN, userName});
		// Only the remote device record is filled in; the user and login ids stay at whatever the
		// new RegistDeviceUserInfo holds.
		if (null == regDevUserInfo) {
			regDevUserInfo = new RegistDeviceUserInfo();
			regDevUserInfo.setRemLANDevInfoBean(mRemLanDevInfoDataOpt.acceptRemoteLANDevInfoFromDevSN(devSN));
		}
		return regDevUserInfo;
	}

	private RegistDeviceUserInfo acceptRegisterUserInfo(String selection, String[] selectionArgs) {
		RegistDeviceUserInfo regDevUserInfo = null;
		// Newest first with a limit of 1; reg_id breaks ties when two saves fall in the same
		// millisecond.
		Cursor cursor = mDatabase.query(TABLE_REGISTER_INFO, null, selection, selectionArgs,
				null, null, "reg_time DESC, reg_id DESC", "1");
		if (cursor.moveToFirst()) {
			regDevUserInfo = new RegistDeviceUserInfo();
			// The remote record is looked up by the row's own dev_sn, so a filterless query still
			// gets the matching device's record.
			regDevUserInfo.setRemLANDevInfoBean(mRemLanDevInfoDataOpt.acceptRemoteLANDevInfoFromDevSN(
					cursor.getString(cursor.getColumnIndex("dev_sn"))));
			UserInfoBean userInfoBean = regDevUserInfo.getUserInfoBean();
			userInfoBean.setUname(cursor.getString(cursor.getColumnIndex("user_name")));
			userInfoBean.setUPassword(cursor.getString(cursor.getColumnIndex("user_pwd")));
			userInfoBean.setURemPw(cursor.getInt(cursor.getColumnIndex("user_rem_pw")));
			regDevUserInfo.getDevUserInfoBean().setRegID(cursor.getInt(cursor.getColumnIndex("reg_id")));
			regDevUserInfo.getDevUserInfoBean().setRegStatus(cursor.getInt(cursor.getColumnIndex("reg_status")));
		}
		cursor.close();
		return regDevUserInfo;
	}

	/**
	 * Saves the login as the last one: the device, the user's login on it and the device's remote
	 * record. The record gets the ids of its rows.
	 */
	public boolean saveRegisterDeviceUserInfo(RegistDeviceUserInfo regDevUserInfo) {
		DeviceInfoBean deviceInfoBean = regDevUserInfo.getDeviceInfoBean();
		UserInfoBean userInfoBean = regDevUserInfo.getUserInfoBean();
		String devSN = deviceInfoBean.getDeviceSN();
		LogWD.writeMsg(this, 2, "saveRegisterDeviceUserInfo() devSN = " + devSN + " userName = " + userInfoBean.getUname());

		ContentValues devValues = new ContentValues();
		devValues.put("dev_sn", devSN);
		devValues.put("dev_ip", deviceInfoBean.getDeviceIP());
		devValues.put("dev_ssid", deviceInfoBean.getDeviceSSID());
		// dev_id is an INTEGER PRIMARY KEY, so the rowid that saveRecode returns is the dev_id
		// itself; the same holds for reg_id below.
		long devID = saveRecode(TABLE_DEVICE_INFO, devValues, "dev_sn = ?", new String[] {devSN});
		deviceInfoBean.setDevID((int) devID);

		ContentValues regValues = new ContentValues();
		regValues.put("dev_sn", devSN);
		regValues.put("user_name", userInfoBean.getUname());
		regValues.put("user_pwd", userInfoBean.getUPassword());
		regValues.put("user_rem_pw", userInfoBean.getURemPw());
		regValues.put("reg_status", regDevUserInfo.getDevUserInfoBean().getRegStatus());
		// The current time makes this login the newest for both acceptLast methods.
		regValues.put("reg_time", System.currentTimeMillis());
		// The key matches the table's UNIQUE (dev_sn, user_name) pair, so a second login by the
		// same user on the device updates its row.
		long regID = saveRecode(TABLE_REGISTER_INFO, regValues, "dev_sn = ? AND user_name = ?",
				new String[] {devSN, userInfoBean.getUname()});
		regDevUserInfo.getDevUserInfoBean().setRegID((int) regID);

		ContentValues remoteValues = new ContentValues();
		remoteValues.put("dev_sn", devSN);
		remoteValues.put("server_license", regDevUserInfo.getRemoteDeviceInfoBean().getServerLicense());
		// remote_uid is not written: an update leaves its stored value, and an insert leaves it
		// null.
		long remoteRowID = saveRecode(TABLE_REMOTE_DEVICE_INFO, remoteValues, "dev_sn = ?", new String[] {devSN});

		// The three writes are separate statements, so false can follow after the first rows were
		// already saved.
		return devID != -1 && regID != -1 && remoteRowID != -1;
	}

	/**
	 * Deletes a saved login (log-out); the device's records stay.
	 */
	public boolean deleteSqliteRecodeByRegID(int regID) {
		// Only the register_info row goes; device_info and remote_device_info keep the device.
		return mDatabase.delete(TABLE_REGISTER_INFO, "reg_id = ?", new String[] {String.valueOf(regID)}) > 0;
	}

	private static class SqliteHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "smartdisk.db";
		/**
		 * onCreate runs for a new database file; an existing file at this version is opened as it
		 * is.
		 */
		private static final int DATABASE_VERSION = 1;

		SqliteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// dev_sn is UNIQUE, so the update in saveRecode keyed by dev_sn changes at most one
			// row.
			db.execSQL("CREATE TABLE " + TABLE_DEVICE_INFO + " (dev_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " dev_sn TEXT UNIQUE, dev_ip TEXT, dev_ssid TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_REGISTER_INFO + " (reg_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " dev_sn TEXT, user_name TEXT, user_pwd TEXT, user_rem_pw INTEGER, reg_status INTEGER,"
					+ " reg_time INTEGER, UNIQUE (dev_sn, user_name))");
			db.execSQL("CREATE TABLE " + TABLE_REMOTE_DEVICE_INFO + " (dev_sn TEXT PRIMARY KEY,"
					+ " server_license TEXT, remote_uid TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_WIFI_CONNECT_INFO + " (bssid TEXT PRIMARY KEY,"
					+ " ssid TEXT, password TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_COPY_TASK_INFO + " (task_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " task_type INTEGER, file_folder TEXT, file_name TEXT, save_folder TEXT, save_name TEXT,"
					+ " file_size TEXT, batch INTEGER, replace_type INTEGER, progress INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
