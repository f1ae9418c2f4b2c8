/*
 * Sends the app's Umeng custom events: each module method passes the caller's attribute map
 * unchanged to MobclickAgent.onEvent under that module's fixed event ID, and newMap builds such a
 * map. The class keeps no state of its own.
 */
package com.SelvoTro.umengEvent;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Umeng custom events, one event ID for each module of the app. The map holds the event's
 * attributes, for example {"Click": "点击"}.
 */
public class UMengEventUtil {

    /**
     * These strings are the event IDs sent with every call, so changing one counts that module's
     * events under a different ID from then on.
     */
    private static final String EVENT_FILE_MODULE = "FileModule";
    private static final String EVENT_PICTURE_MODULE = "PictureModule";
    private static final String EVENT_MUSIC_MODULE = "MusicModule";
    private static final String EVENT_MOVIE_MODULE = "MovieModule";
    private static final String EVENT_KUKE_MOVIE_MODULE = "KuKeMovieModule";
    private static final String EVENT_CAMERA_MODULE = "CameraModule";
    private static final String EVENT_BACKUP_MODULE = "BackupModule";
    private static final String EVENT_CONTACT_BACKUP_MODULE = "ContactBackupModule";
    private static final String EVENT_ONE_SAVE_MODULE = "OneSaveModule";
    private static final String EVENT_BAIDU_CLOUD_MODULE = "BaiduCloudModule";
    private static final String EVENT_SETTINGS_MODULE = "SettingsModule";
    private static final String EVENT_DEVICE_CONNECT_MODULE = "DeviceConnectModule";

    /**
     * @return a new map holding the one attribute; more can be put into it
     */
    public static Map<String, String> newMap(String key, String value) {
        // A HashMap, so putting an existing key again replaces its value, and the order of the
        // attributes is not kept.
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        return map;
    }

    /**
     * Each on...Event method below has this same shape and differs only in the ID it passes.
     */
    public static void onFileModulEvent(Context context, Map<String, String> map) {
        // Context and map go straight to the library; this class adds no check of its own, so a
        // null map is whatever onEvent makes of it.
        MobclickAgent.onEvent(context, EVENT_FILE_MODULE, map);
    }

    public static void onPictureModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_PICTURE_MODULE, map);
    }

    public static void onMusicModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_MUSIC_MODULE, map);
    }

    public static void onMovieModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_MOVIE_MODULE, map);
    }

    public static void onKuKeMovieModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_KUKE_MOVIE_MODULE, map);
    }

    public static void onCameraModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_CAMERA_MODULE, map);
    }

    public static void onBackupModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_BACKUP_MODULE, map);
    }

    public static void onContactBackupModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_CONTACT_BACKUP_MODULE, map);
    }

    public static void onOneSaveModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_ONE_SAVE_MODULE, map);
    }

    public static void onBaiduCloudModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_BAIDU_CLOUD_MODULE, map);
    }

    public static void onSettingsModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_SETTINGS_MODULE, map);
    }

    public static void onDeviceConnectModulEvent(Context context, Map<String, String> map) {
        MobclickAgent.onEvent(context, EVENT_DEVICE_CONNECT_MODULE, map);
    }
}
