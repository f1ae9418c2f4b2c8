package com.SelvoTro.newphonebackup.utils;

import com.SelvoTro.sortFile.SortFile;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 按日期分组: the files, newest first, as the sticky-header grids of the backup screens want them: one
 * SortFile per file tagged with its day ("yyyy-MM-dd"), and the files of each day under that tag.
 */
public class SortFileUtil {

    public static void sortByDate(List<FileNode> fileNodes, List<SortFile> sortFiles,
                                  LinkedHashMap<String, LinkedList<SortFile>> sortFileGroups) {
        sortFiles.clear();
        sortFileGroups.clear();
        List<FileNode> files = new ArrayList<FileNode>(fileNodes);
        // "yyyy-MM-dd HH:mm:ss" sorts as text in time order
        Collections.sort(files, new Comparator<FileNode>() {
            @Override
            public int compare(FileNode lhs, FileNode rhs) {
                return rhs.getFileCreateTime().compareTo(lhs.getFileCreateTime());
            }
        });
        long headId = -1;
        for (FileNode fileNode : files) {
            String timeTag = fileNode.getFileCreateTime().substring(0, 10);
            LinkedList<SortFile> group = sortFileGroups.get(timeTag);
            if (group == null) {
                headId++;
                group = new LinkedList<SortFile>();
                sortFileGroups.put(timeTag, group);
            }
            SortFile sortFile = new SortFile(fileNode, timeTag, headId);
            group.add(sortFile);
            sortFiles.add(sortFile);
        }
    }
}
