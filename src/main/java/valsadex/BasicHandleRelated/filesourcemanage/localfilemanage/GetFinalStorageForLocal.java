/*
 * Builds the list of storage mount points: entry 0 is the phone's primary external storage, and
 * later entries are further volumes found through the app's external files folders, trimmed back
 * to the volume root. The singleton keeps the last list built, and getExtandSdcardtorage rebuilds
 * it before reading entry 1.
 */
package valsadex.BasicHandleRelated.filesourcemanage.localfilemanage;

import android.os.Environment;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valsadex.BasicHandleRelated.application.WDApplication;

/**
 * 获取手机存储挂载点: the phone's own storage and an external SD card, when there is one.
 */
public class GetFinalStorageForLocal {
    private static GetFinalStorageForLocal instance;
    private List<MountFileBean> storageDirList = new ArrayList<>();

    public static synchronized GetFinalStorageForLocal getInstance() {
        if (instance == null) {
            instance = new GetFinalStorageForLocal();
        }
        return instance;
    }

    public void acceptMountDir() {
        List<MountFileBean> dirList = new ArrayList<>();
        WDApplication app = WDApplication.getInstance();
        dirList.add(new MountFileBean(Environment.getExternalStorageDirectory().getAbsolutePath(),
                Strings.getString(R.string.Explorer_Label_mydevice, app)));
        File[] appDirs = app.getExternalFilesDirs(null);
        // Entry 0 of getExternalFilesDirs is the primary storage already added above, so the loop
        // starts at 1; null entries are volumes that are not mounted now and are skipped.
        for (int i = 1; i < appDirs.length; i++) {
            if (appDirs[i] == null) {
                continue;
            }
            // <card>/Android/data/<package>/files → <card>
            String path = appDirs[i].getAbsolutePath();
            // For /storage/ABCD/Android/data/x/files the index is 13, so the entry becomes
            // /storage/ABCD; with no match, or a match at 0, the full path is kept.
            int index = path.indexOf("/Android/");
            dirList.add(new MountFileBean(index > 0 ? path.substring(0, index) : path,
                    Strings.getString(R.string.Explorer_Local_SDcard, app)));
        }
        storageDirList = dirList;
    }

    public List<MountFileBean> getStorageDirList() {
        return storageDirList;
    }

    /**
     * @param fileOriginType 文件来源
     * @return the external SD card, or null when the phone has none
     */
    public MountFileBean getExtandSdcardtorage(int fileOriginType) {
        acceptMountDir();
        return storageDirList.size() > 1 ? storageDirList.get(1) : null;
    }
}
