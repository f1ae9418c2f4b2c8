package com.SelvoTro.sortFile;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

/**
 * A file in a list grouped by time: the file, the text of its group (for example its date) and the
 * id of that group. The groups' ids rise in list order.
 */
public class SortFile {
    private FileNode fileNode;
    private String timtTag;
    private long headId;

    public SortFile(FileNode fileNode, String timtTag, long headId) {
        this.fileNode = fileNode;
        this.timtTag = timtTag;
        this.headId = headId;
    }

    public FileNode getFileNode() {
        return fileNode;
    }

    public String getTimtTag() {
        return timtTag;
    }

    public long getHeadId() {
        return headId;
    }
}
