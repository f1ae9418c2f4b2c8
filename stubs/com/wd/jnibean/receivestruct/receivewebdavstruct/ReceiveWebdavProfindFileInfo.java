// Stand-in for the Wi-Fi disk SDK's receive struct (com.wd, the maker's): one PROPFIND entry (part of the answer to task 2101).
package com.wd.jnibean.receivestruct.receivewebdavstruct;

public class ReceiveWebdavProfindFileInfo {

    private final String filePath;
    private final String fileName;
    private final String fileSize;
    private final String contentType;
    private final String lastModified;
    private final boolean folder;

    public ReceiveWebdavProfindFileInfo(String filePath, String fileName, String fileSize, String contentType,
                                        String lastModified, boolean folder) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.contentType = contentType;
        this.lastModified = lastModified;
        this.folder = folder;
    }

    /**
     * @return the device path, URL-encoded (the WebDAV href)
     */
    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * @return the size in bytes as a decimal string; "0" for a folder
     */
    public String getFileSize() {
        return fileSize;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * @return the modification time, RFC 1123 ("Sat, 21 May 2016 03:21:59 GMT")
     */
    public String getLastModified() {
        return lastModified;
    }

    public boolean isFolder() {
        return folder;
    }
}
