/*
 * Maps a file's type string to a small integer category, maps that category to a drawable, and
 * tells which categories get thumbnails. getFileTypeMarked is the entry point, and the other two
 * take its result, so all three must agree on the same codes.
 */
package valsadex.BasicHandleRelated.filesourcemanage.filenodemanage;

import com.smartdisk2.application.R;

import java.util.Locale;

/**
 * 文件类型分类：根据扩展名得到类型标记，根据类型标记得到图标
 * <p>
 * 类型标记：0 其它，1 文件夹，2 音乐，3 文档，4 JPG图片，5 其它图片，6 常用视频，7 其它视频
 */
public class AdapterType {

    private static final String[] MUSIC_TYPES = {"mp3", "wav", "wma", "aac", "m4a", "flac", "ape", "ogg", "amr", "mid", "midi"};
    private static final String[] DOCUMENT_TYPES = {"txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "rtf", "htm", "html", "xml", "log"};
    private static final String[] JPG_TYPES = {"jpg", "jpeg"};
    private static final String[] IMAGE_TYPES = {"png", "gif", "bmp", "webp"};
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "m4v", "mov", "webm"};
    private static final String[] OTHER_VIDEO_TYPES = {"avi", "mkv", "rmvb", "rm", "wmv", "flv", "mpg", "mpeg", "ts", "vob", "asf"};

    /**
     * 根据文件类型（扩展名，文件夹为"DIR"）得到类型标记
     */
    public static int getFileTypeMarked(String fileType) {
        // Null gives 0, the same result as an unknown extension.
        if (fileType == null) {
            return 0;
        }
        // Case-sensitive and checked before lowering, so only exactly "DIR" marks a folder, and a
        // file whose extension is "dir" gets 0.
        if (fileType.equals("DIR")) {
            return 1;
        }
        // Lowered with a fixed locale so the result does not depend on the device language. For
        // example, "JPG" becomes "jpg" and returns 4, and "MKV" returns 7.
        String type = fileType.toLowerCase(Locale.ENGLISH);
        if (isContain(MUSIC_TYPES, type)) {
            return 2;
        } else if (isContain(DOCUMENT_TYPES, type)) {
            return 3;
        } else if (isContain(JPG_TYPES, type)) {
            return 4;
        } else if (isContain(IMAGE_TYPES, type)) {
            return 5;
        } else if (isContain(VIDEO_TYPES, type)) {
            return 6;
        } else if (isContain(OTHER_VIDEO_TYPES, type)) {
            return 7;
        }
        return 0;
    }

    /**
     * 图片和视频需要加载缩略图
     */
    public static boolean isNeedLoadThumb(int typeMarked) {
        // Any other code, including 0 and 1, gives false.
        return typeMarked == 4 || typeMarked == 5 || typeMarked == 6 || typeMarked == 7;
    }

    /**
     * 根据类型标记得到类型图标
     */
    public static int getPicID(int typeMarked) {
        // Codes outside 1 to 7, including 0 and negatives, get the generic icon. JPG and other
        // images share one icon, as do both video groups.
        switch (typeMarked) {
            case 1:
                return R.drawable.ic_adaptertype_folder;
            case 2:
                return R.drawable.ic_adaptertype_music;
            case 3:
                return R.drawable.ic_adaptertype_document;
            case 4:
            case 5:
                return R.drawable.ic_adaptertype_image;
            case 6:
            case 7:
                return R.drawable.ic_adaptertype_video;
            default:
                return R.drawable.ic_adaptertype_other;
        }
    }

    /**
     * Exact linear match, so the caller must lower the type first, because every table entry is
     * lower case.
     */
    private static boolean isContain(String[] types, String type) {
        for (String t : types) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }
}
