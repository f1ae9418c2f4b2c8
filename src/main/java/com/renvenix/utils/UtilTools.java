/*
 * Stateless helpers for formatting and parsing times, URL-encoding paths, copying a native file
 * record into FileInfo, looking up MIME types, computing percent progress, and translating
 * Constants enum codes into another numbering. Each method is static and independent. The only
 * shared state is the MIME map, which the first getContentType call fills.
 */
package com.renvenix.utils;

import com.renvenix.bean.FileInfo;
import com.jnibean.VSFileInfoBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UtilTools {

    /**
     * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
     * calls. The output pattern matches the one getPaserTime parses.
     */
    public static String dateFormat(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        return sdf.format(date);
    }


    /**
     *
     * @param time yyyy-MM-dd HH:mm:ss
     * @return 毫秒时间戳,解析失败返回0
     */
    public static long getPaserTime(String time) {
        long time1 = 0;
        // Uses the default time zone. On a parse error it prints the stack trace and returns the
        // initial 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            time1 = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time1;
    }

    /**
     * For "a b/c" URLEncoder gives "a+b%2Fc". Replacing "+" gives "a%20b%2Fc", and decoding
     * slashes gives "a%20b/c". A literal '+' in the input is encoded as %2B first, so only pluses
     * that stood for spaces become %20. If encoding throws, the initial value is returned.
     */
    public static String getURLCodeInfoFromUTF8(String utf8Str) {
        String info = "";
        try {
            info = URLEncoder.encode(utf8Str, "UTF-8");
            info = replaceSpecialStingFormString(info, "+", "%20");
            info = getURLCodeInfoForSpecialChar(info);
        } catch (UnsupportedEncodingException ex) {
        }
        return info;
    }

    /**
     * 替换字符串中的特殊字符串
     */
    public static String replaceSpecialStingFormString(String strText, String strFind, String strInstead) {
        // strFind must be non-empty and must not occur inside strInstead. Otherwise indexOf keeps
        // finding a match and the loop never ends.
        if (strText == null || strFind == null || strInstead == null)
            return null;

        int index = 0;
        int length = strFind.length();
        index = strText.indexOf(strFind);

        while (index != -1) {
            String strTempFront = strText.substring(0, index);
            String strTempBehind = strText.substring(index + length);
            strText = strTempFront + strInstead + strTempBehind;
            // The search restarts from the start of the rebuilt string. This means a match formed
            // where the replacement joins the following text is also replaced.
            index = strText.indexOf(strFind);
        }
        return strText;
    }

    /**
     * 对路径中的特殊字符转换为原有字符
     */
    public static String getURLCodeInfoForSpecialChar(String urlStr) {
        // Matches only uppercase "%2F", which is the form URLEncoder emits.
        urlStr = UtilTools.replaceSpecialStingFormString(urlStr, "%2F", "/");
        return urlStr;
    }

    /**
     * 该方法用作接收前台的url，将url进行UTF－8解码,解码失败返回原字符串
     *
     * @param urlStr
     * @return
     */
    public static String getUTF8CodeInfoFromURL(String urlStr) {
        String utf8String = "";
        try {
            // URLDecoder also turns '+' into a space. If decoding throws, for example on a
            // malformed escape like "%G1", the input is returned unchanged.
            utf8String = URLDecoder.decode(urlStr, "UTF-8");
        } catch (Exception ex) {
            utf8String = urlStr;
        }
        return utf8String;
    }

    public static void changeVSFileInfoBean(FileInfo fileInfo, VSFileInfoBean vsFileInfoBean) {
        // For "." and ".." entries the method returns early and fileInfo is left untouched.
        if (".".equals(vsFileInfoBean.getmFileName()) || "..".equals(vsFileInfoBean.getmFileName())) {
            return;
        }
        fileInfo.setFileAtrr(vsFileInfoBean.getmFileAttr());
        // The value is treated as seconds and scaled to milliseconds. Casting to long before
        // multiplying keeps a value like 1700000000 * 1000 from overflowing int.
        fileInfo.setFileMotifyTime((long) vsFileInfoBean.getmFileTime().getmModifyTime() * 1000);
        fileInfo.setFileName(vsFileInfoBean.getmFileName());
        fileInfo.setFilePath(vsFileInfoBean.getmFilePath());
        fileInfo.setFileSize(vsFileInfoBean.getmFileSize());
        fileInfo.setFolder(!vsFileInfoBean.ismIsFile());
    }
    /**
     * Keys include the leading dot and are matched exactly and case-sensitively. So ".PDF" or
     * "pdf" fall back to octet-stream, and ".tar.gz" matches only if the caller passes that whole
     * suffix.
     */
    private static Map<String, String> contentType = new HashMap<>();
    public static String getContentType(String suffix) {
        // Filled lazily on the first call; later calls only read the map.
        if (contentType.size() == 0) {
            contentType.put(".pdf", "application/pdf");
            contentType.put(".sig", "application/pgp-signature");
            contentType.put(".spl", "application/futuresplash");
            contentType.put(".class", "application/octet-stream");
            contentType.put(".ps", "application/postscript");
            contentType.put(".torrent", "application/x-bittorrent");
            contentType.put(".dvi", "application/x-dvi");
            contentType.put(".gz", "application/x-gzip");
            contentType.put(".pac", "application/x-ns-proxy-autoconfig");
            contentType.put(".swf", "application/x-shockwave-flash");
            contentType.put(".tar.gz", "application/x-tgz");
            contentType.put(".zip", "application/zip");
            contentType.put(".mp3", "audio/mpeg");
            contentType.put(".mp4", "video/mp4");
            contentType.put(".m3u", "audio/x-mpegurl");
            contentType.put(".wma", "audio/x-ms-wma");
            contentType.put(".wax", "audio/x-ms-wax");
            contentType.put(".ogg", "application/ogg");
            contentType.put(".wav", "audio/x-wav");
            contentType.put(".gif", "image/gif");
            contentType.put(".jpg", "image/jpeg");
            contentType.put(".jpe", "image/jpeg");
            contentType.put(".png", "image/png");
            contentType.put(".xbm", "image/x-xbitmap");
            contentType.put(".xpm", "image/x-xpixmap");
            contentType.put(".xwd", "image/x-xwindowdump");
            contentType.put(".css", "text/css");
            contentType.put(".html", "text/html");
            contentType.put(".htm", "text/html");
            contentType.put(".js", "text/javascript");
            contentType.put(".asc", "text/plain");
            contentType.put(".c", "text/plain");
            contentType.put(".cpp", "text/plain");
            contentType.put(".log", "text/plain");
            contentType.put(".conf", "text/plain");
            contentType.put(".text", "text/plain");
            contentType.put(".txt", "text/plain");
            contentType.put(".spec", "text/plain");
            contentType.put(".dtd", "text/xml");
            contentType.put(".xml", "text/xml");
            contentType.put(".mpeg", "video/mpeg");
            contentType.put(".mpg", "video/mpeg");
            contentType.put(".mov", "video/quicktime");
            contentType.put(".qt", "video/quicktime");
            contentType.put(".avi", "video/x-msvideo");
            contentType.put(".asf", "video/x-ms-asf");
            contentType.put(".asx", "video/x-ms-asf");
            contentType.put(".wmv", "video/x-ms-wmv");
            contentType.put(".bz2", "application/x-bzip");
            contentType.put(".tbz", "application/x-bzip-compressed-tar");
            contentType.put(".tar.bz2", "application/x-bzip-compressed-tar");
            contentType.put(".rpm", "application/x-rpm");
            contentType.put(".doc", "application/msword");
            contentType.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            contentType.put(".ppt", "application/vnd.ms-powerpoint");
            contentType.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
            contentType.put(".xls", "application/vnd.ms-excel");
            contentType.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        }
        String type = contentType.get(suffix);
        // Covers unknown suffixes and a null suffix, for which HashMap.get returns null.
        if (type == null)
            type = "application/octet-stream";
        return type;
    }

    public static int getProcess(long culSize, long totalSize){
        int processResult ;
        // The ratio is rounded to two decimals, and so is the percentage (0.29 gives 29). An empty
        // file (totalSize 0) counts as whole.
        float num = totalSize == 0 ? 1 : (float) culSize / totalSize;
        // 固定使用'.'作小数点,保证下面的 parseDouble 能解析
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        String s = df.format(num);
        double pro = Double.parseDouble(s);
        processResult = (int) Math.round(pro * 100);
        // Rounding can reach 100 before the transfer ends. For 999 of 1000 the ratio 0.999 formats
        // as "1.00", giving 100, which is lowered to 99. So 100 is reported only once culSize
        // reaches totalSize. Other values, including ones above 100 when culSize exceeds
        // totalSize, pass through unchanged.
        if (processResult == 100) {
            if (culSize >= totalSize)
                processResult = 100;
            else
                processResult = 99;
        }
        return processResult;
    }

    /**
     * Maps Constants sort codes to the SDK numbering: name asc 1→1, time asc 2→2, type asc 3→7,
     * size asc 4→3, name desc 5→4, time desc 6→5, type desc 7→8, size desc 8→6. Any other value,
     * including 0, is returned unchanged.
     */
    public static int getSortType(int sortType){
        int sortSdkType = sortType;
        if (sortType == Constants.FileListSortType.FileListSortTypeWithTimeDescending.getSortType()) {//时间递减
            sortSdkType = 5;
        } else if (sortType == Constants.FileListSortType.FileListSortTypeWithTimeAscending.getSortType()) {//时间递增
            sortSdkType = 2;
        } else if (sortType == Constants.FileListSortType.FileListSortTypeWithNameDescending.getSortType()) {//名称递减
            sortSdkType = 4;
        } else if (sortType == Constants.FileListSortType.FileListSortTypeWithNameAscending.getSortType()) {//名称递增
            sortSdkType = 1;
        } else if (sortType == Constants.FileListSortType.FileListSortTypeWithTypeDescending.getSortType()) {//类型递减
            sortSdkType = 8;
        } else if (sortType == Constants.FileListSortType.FileListSortTypeWithTypeAscending.getSortType()) {//类型递增
            sortSdkType = 7;
        } else if (sortType == Constants.FileListSortType.FileListSortTypeWithSizeDescending.getSortType()) {//文件大小递减
            sortSdkType = 6;
        } else if (sortType == Constants.FileListSortType.FileListSortTypeWithSizeAscending.getSortType()) {//文件大小递增
            sortSdkType = 3;
        }
        return  sortSdkType;
    }

    /**
     * Maps Constants file categories to the SDK numbering: music 1→3, movie 2→2, picture 3→1,
     * document 4→4. FileTypeWithNone (0) and unknown values are returned unchanged.
     */
    public static int getFileType(int fileType){
        int fileSdkType = fileType;
        if (fileType == Constants.FileClassifiesType.FileTypeWithMusic.getFileType()) {//音乐
            fileSdkType = 3;
        } else if (fileType == Constants.FileClassifiesType.FileTypeWithMovie.getFileType()) {//视频
            fileSdkType = 2;
        } else if (fileType == Constants.FileClassifiesType.FileTypeWithPic.getFileType()) {//图片
            fileSdkType = 1;
        } else if (fileType == Constants.FileClassifiesType.FileTypeWithDocument.getFileType()) {//文档
            fileSdkType = 4;
        }
        return fileSdkType;
    }
}
