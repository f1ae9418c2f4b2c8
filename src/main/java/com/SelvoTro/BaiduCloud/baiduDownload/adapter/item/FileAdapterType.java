package com.SelvoTro.BaiduCloud.baiduDownload.adapter.item;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.AdapterType;

/**
 * 文件类型标记: the same marks as AdapterType (4/5 pictures, 6/7 videos), for the lists of phone files.
 */
public class FileAdapterType {

    public static int getFileTypeMarked(String fileType) {
        return AdapterType.getFileTypeMarked(fileType);
    }
}
