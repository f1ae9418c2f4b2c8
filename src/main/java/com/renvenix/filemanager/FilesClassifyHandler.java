/*
 * Sorts file names into music, video, picture and document by lowercase extension, and runs a
 * background pass that asks the file manager for every file of each kind. beginScanAllFile and
 * stopScanAllFile share isScan: the first sets it and starts the thread, the second clears it, and
 * the thread clears it when done, so a new scan starts only once isScan is false again.
 */
package com.renvenix.filemanager;

import com.renvenix.utils.Constants;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 媒体文件分类：按扩展名把设备上的文件分为音乐、视频、图片和文档。扫描一遍所有文件，
 * 结果留在文件管理的分类缓存里。
 */
public class FilesClassifyHandler {

    private static final List<String> MUSIC_TYPES = Arrays.asList("mp3", "wav", "wma", "aac", "m4a", "flac", "ape", "ogg", "amr", "mid", "midi");
    private static final List<String> MOVIE_TYPES = Arrays.asList("mp4", "3gp", "m4v", "mov", "webm", "avi", "mkv", "rmvb", "rm", "wmv", "flv", "mpg", "mpeg", "ts", "vob", "asf");
    private static final List<String> PIC_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> DOCUMENT_TYPES = Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "rtf", "htm", "html", "xml", "log");

    private final IFileMangerProtol mFileMangerProtol;
    /**
     * True while a scan runs; stopScanAllFile clears it and the scan ends after the current type.
     */
    private volatile boolean isScan = false;

    public FilesClassifyHandler(IFileMangerProtol fileMangerProtol) {
        mFileMangerProtol = fileMangerProtol;
    }

    /**
     * 开始扫描所有文件（后台线程）
     */
    public void beginScanAllFile() {
        // A call while isScan is set does nothing rather than starting a second thread.
        if (isScan) {
            return;
        }
        isScan = true;
        new Thread() {
            @Override
            public void run() {
                for (Constants.FileClassifiesType type : Constants.FileClassifiesType.values()) {
                    if (!isScan) {
                        break;
                    }
                    if (type != Constants.FileClassifiesType.FileTypeWithNone) {
                        // The returned list is dropped. Each call uses cache false so the manager
                        // walks the device anew, from index 0 with the all-entries count and no
                        // sort.
                        mFileMangerProtol.getFileListForType(type.getFileType(), 0,
                                Constants.FILE_LIST_PAGE_ACCEPT_ALL_COUNT, 0, false);
                    }
                }
                // Cleared at the end too, so a later beginScanAllFile can run again.
                isScan = false;
            }
        }.start();
    }

    /**
     * 停止扫描
     */
    public void stopScanAllFile() {
        isScan = false;
    }

    /**
     * @return the Constants.FileClassifiesType code of the file name, 0 for other files
     */
    public static int getFileClassifiesType(String fileName) {
        // With no dot, lastIndexOf gives -1, so the whole name is taken as the extension.
        // "Song.MP3" gives "mp3" (music), and "a.tar.gz" gives "gz", which is in no list, so the
        // result is none.
        String type = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
        if (MUSIC_TYPES.contains(type)) {
            return Constants.FileClassifiesType.FileTypeWithMusic.getFileType();
        } else if (MOVIE_TYPES.contains(type)) {
            return Constants.FileClassifiesType.FileTypeWithMovie.getFileType();
        } else if (PIC_TYPES.contains(type)) {
            return Constants.FileClassifiesType.FileTypeWithPic.getFileType();
        } else if (DOCUMENT_TYPES.contains(type)) {
            return Constants.FileClassifiesType.FileTypeWithDocument.getFileType();
        }
        return Constants.FileClassifiesType.FileTypeWithNone.getFileType();
    }
}
