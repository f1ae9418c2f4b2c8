package valsadex.BasicHandleRelated.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具: packs a folder into a zip file, for example the log folder before it is uploaded.
 */
public class WiFiZipUtil {

    /**
     * @param srcDir  the folder; its files go in with paths relative to it
     * @param destZip the zip file to write (outside srcDir)
     */
    public static void zipFolder(String srcDir, String destZip) throws Exception {
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(destZip));
        try {
            zipFiles(new File(srcDir), "", zipOut);
        } finally {
            zipOut.close();
        }
    }

    private static void zipFiles(File folder, String entryPath, ZipOutputStream zipOut) throws Exception {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                zipFiles(file, entryPath + file.getName() + "/", zipOut);
                continue;
            }
            zipOut.putNextEntry(new ZipEntry(entryPath + file.getName()));
            InputStream in = new FileInputStream(file);
            try {
                int len;
                while ((len = in.read(buffer)) > 0) {
                    zipOut.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            zipOut.closeEntry();
        }
    }
}
