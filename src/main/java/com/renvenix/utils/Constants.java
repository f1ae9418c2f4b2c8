/*
 * Holds app-wide constants and some static state that any class can read or change: result codes,
 * hot-plug states, storage and local server paths, which card and login device type are current,
 * and the DLNA sort settings. The enums give each file open mode, file category and sort order a
 * fixed integer that the rest of the code passes around.
 */
package com.renvenix.utils;

public class Constants {
	/**
	 * Result codes: 0 means success and -1 means error.
	 */
	public static final int SUCCESS_CODE = 0;
	public static final int ERROR_CODE = -1;
		/* otg插拨状态 (Hotplug State) */
	public static final int DEVICE_STATUS_MOUNT = 1;//挂载
	public static final int DEVICE_STATUS_UNMOUNT = 2;//卸载
		/* otg插拨时回调参数 (Hotplug Event Value) */
	public static final int DEVICE_INIT_STATUS_BEGIN = 1;//开始初始化
	public static final int DEVICE_INIT_STATUS_END = 2;//初始化完成

	public static final String WEBROOT = "/";
	public static final String FIND_OTG_DEVICE_PAHT = "/card0/";
	public static final String FIND_OTG_DEVICE_PAHT_CARD1 = "/card1/";
	public static final String LOCAL_SERVERL_DEFAULT_HOST_IP = "127.0.0.1";
	public static final int LOCAL_SERVER_DAFAULT_PORT = 5000;
	public static final String HTTP_INTENT_ACTION = "com.renvenix.httpserver.WebService";

	/** 判断文件当前所在磁盘 */
	public static int CARD = 0;
	/** 双盘情况下,判断card0 是否在线 */
	public static boolean CARD0_IS_ONLINE = false;
	/** 双盘情况下,判断card1 是否在线 */
	public static boolean CARD1_IS_ONLINE = false;
	/**
	 * Not final, unlike the card paths above, so it can be pointed elsewhere at runtime.
	 */
	public static String EXTENDSD_PATH = "/storage/sdcard1/";

	public static final int FILE_LIST_PAGE_ACCEPT_ALL_COUNT = -1;

	/** 登录设备类型 */
	public static LoginDdevice loginDeviceType = LoginDdevice.SMARTHDDDEVICE;

	/**
	 * The integer from getOpenMode is what gets passed on, so the numbers must stay stable.
	 */
	public static enum OpenMode{
		OpenFileModeWithRead(0),
		OpenFileModeWithWrite(1);
		/**
		 * The 0 here is only a default; the constructor always overwrites it.
		 */
		private int fileOpenType = 0;
		OpenMode(int fileOpenType){
			this.fileOpenType = fileOpenType;
		}
		public int getOpenMode(){
			return this.fileOpenType;
		}
	}

	/**文件分类类型*/
	public static enum FileClassifiesType {
		FileTypeWithNone(0),//无
		FileTypeWithMusic(1),//歌曲
		FileTypeWithMovie(2),//视频
		FileTypeWithPic(3),//图片
		FileTypeWithDocument(4);//文档
		private int fileType = 0;
		private FileClassifiesType(int fileType){
			this.fileType = fileType;
		}
		public int getFileType(){
			return this.fileType;
		}
	}

	/**
	 * Codes 1 to 4 are ascending and 5 to 8 descending, each in the order name, time, type, size.
	 * UtilTools.getSortType maps these codes to a different numbering.
	 */
	public static enum FileListSortType{
		FileListSortTypeWithNone(0),//无
		FileListSortTypeWithNameAscending(1),//名称（递增）
		FileListSortTypeWithTimeAscending(2),//时间（递增）
		FileListSortTypeWithTypeAscending(3),//类型（递增）
		FileListSortTypeWithSizeAscending(4),//大小（递增）
		FileListSortTypeWithNameDescending(5),//名称（递减）
		FileListSortTypeWithTimeDescending(6),//时间（递减）
		FileListSortTypeWithTypeDescending(7),//类型（递减）
		FileListSortTypeWithSizeDescending(8);//大小（递减）

		private int sortType = 0;
		FileListSortType(int sortType){
			this.sortType = sortType;
		}

		public int getSortType(){
			return this.sortType;
		}
	}

	/**
	 * DLNA 各分类的排序方式
	 */
	public static int DLNA_PHOTO_SORTTYPE = 5;
	/**
	 * These four DLNA sort settings are mutable statics, so any class can change them at runtime.
	 */
	public static int DLNA_MUSIC_SORTTYPE = 4;
	public static int DLNA_VIDEO_SORTTYPE = 4;
	public static int DLNA_EXPLOR_SORTTYPE = 4;

	/**
	 * Unlike the enums above, this one has no explicit codes, so its ordinal() depends on
	 * declaration order. The static field above defaults to SMARTHDDDEVICE.
	 */
	public enum LoginDdevice{
		DEFAULTDEVICE,
		USTORAGE_OTGDEVICE,
		USTORAGE_AOADEVICE,
		WIFIDISKDEVICE,
		SMARTHDDDEVICE,
		PRINCETONDEVICE,
		AIGODEVICE,
		ZEBAOSTORAGE,
	}
}
