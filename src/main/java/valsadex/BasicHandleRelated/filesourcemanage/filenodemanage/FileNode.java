/*
 * Holds the properties of one file or folder as plain fields with getters and setters, plus two
 * helpers that build a device URL and a local cache path from the device path. Nodes are filled in
 * by the list builders and read by the list, selection, command and download code. isFileFolder
 * depends only on fileTypeMarked, so setting fileType to "DIR" alone does not make a node a
 * folder.
 */
package valsadex.BasicHandleRelated.filesourcemanage.filenodemanage;

import valsadex.BasicHandleRelated.common.utils.AppPathInfo;
import valsadex.BasicHandleRelated.common.utils.UtilTools;

import java.io.Serializable;

/**
 * 文件节点：文件列表、传输、备份、音乐和图片共用的文件信息
 */
public class FileNode implements Serializable {
    /**
     * Fixed so that serialized nodes stay readable after compatible field changes; changing it
     * makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 文件ID（本地媒体库ID）
     */
    private String fileID;
    /**
     * 文件名称
     */
    private String fileName;
    /**
     * 文件路径：本地为绝对路径，设备端为可直接访问的URL
     */
    private String filePath;
    /**
     * 文件在设备上的路径（URL编码）
     */
    private String fileDevPath;
    /**
     * 文件大小（字节数的十进制字符串）
     */
    private String fileSize = "0";
    /**
     * 文件类型：文件夹为"DIR"，其它为扩展名
     */
    private String fileType;
    /**
     * 文件类型标记，见AdapterType
     */
    private int fileTypeMarked;
    /**
     * 文件时间 yyyy-MM-dd HH:mm:ss
     */
    private String fileCreateTime;
    /**
     * 是否本地文件
     */
    private boolean fileIsLocal;
    /**
     * 是否被选中
     */
    private boolean fileIsSelected;
    /**
     * 是否被点击（高亮显示）
     */
    private boolean clicked;
    /**
     * 文件来源：3 本地根目录，4 本地文件夹
     */
    private int fileOriginType;
    /**
     * 是否为只在云端存在的虚拟文件
     */
    private boolean fileVirtualCloud = false;
    /**
     * Dropbox同步状态：1-4 同步图标，5 不下载，6 不显示同步图标
     */
    private int cloudSyncStatus = 6;
    /**
     * 百度上传状态：0 正在上传，1 等待上传，2 上传成功，3 不显示上传状态
     */
    private int baiduUploadStatus = 3;

    public FileNode() {
    }

    /**
     * 文件夹的类型标记为1
     */
    public boolean isFileFolder() {
        // Only the marker value 1 is tested, so a builder must set fileTypeMarked as well as
        // fileType.
        return fileTypeMarked == 1;
    }

    /**
     * 获取设备端缩略图的访问地址
     *
     * @param ip   设备IP
     * @param port 设备端口
     */
    public String acceptFileThumbDeviceSavePathWithIP(String ip, int port) {
        return "http://" + ip + ":" + port + fileDevPath;
    }

    /**
     * 获取缩略图在本地的缓存路径：缩略图目录 + 设备路径的MD5
     */
    public String acceptFileThumbLocalSavePath() {
        // The path is decoded before hashing, so the cache name depends on the plain path, and the
        // same device path always maps to the same file under the thumbnail folder.
        String devPath = UtilTools.getUTF8CodeInfoFromURL(fileDevPath);
        return AppPathInfo.getThumbPath() + UtilTools.cachePathMD5ValueForKey(devPath);
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileDevPath() {
        return fileDevPath;
    }

    public void setFileDevPath(String fileDevPath) {
        this.fileDevPath = fileDevPath;
    }

    public String getFileSize() {
        return fileSize;
    }

    /**
     * Kept as a decimal string, so callers that need a number must parse it; the default "0"
     * parses cleanly.
     */
    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getFileTypeMarked() {
        return fileTypeMarked;
    }

    public void setFileTypeMarked(int fileTypeMarked) {
        this.fileTypeMarked = fileTypeMarked;
    }

    public String getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(String fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public boolean isFileIsLocal() {
        return fileIsLocal;
    }

    public void setFileIsLocal(boolean fileIsLocal) {
        this.fileIsLocal = fileIsLocal;
    }

    public boolean isFileIsSelected() {
        return fileIsSelected;
    }

    public void setFileIsSelected(boolean fileIsSelected) {
        this.fileIsSelected = fileIsSelected;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public int getfileOriginType() {
        return fileOriginType;
    }

    public void setfileOriginType(int fileOriginType) {
        this.fileOriginType = fileOriginType;
    }

    public boolean isFileVirtualCloud() {
        return fileVirtualCloud;
    }

    /**
     * Returns 6 for a new node, which means no sync icon.
     */
    public int getCloudSyncStatus() {
        return cloudSyncStatus;
    }

    /**
     * Returns 3 for a new node, which means no upload status is shown.
     */
    public int getBaiduUploadStatus() {
        return baiduUploadStatus;
    }
}
