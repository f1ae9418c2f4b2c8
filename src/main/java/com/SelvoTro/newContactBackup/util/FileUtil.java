package com.SelvoTro.newContactBackup.util;

import java.io.File;

/**
 * Local files of the contacts backup.
 */
public class FileUtil {

    /**
     * @return true when the file is gone (deleted now, or there was none)
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
