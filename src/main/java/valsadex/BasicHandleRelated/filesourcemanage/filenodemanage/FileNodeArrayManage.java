/*
 * Keeps the node lists behind a file list: every node of the current listing, the folder subset of
 * those nodes, and a separate buffer of search hits. Lists are filled from three sources: nodes
 * built elsewhere (replacing the list or appending a page), local mount points, and a local
 * folder's files sorted by LocalFileComparator. Every add path puts a node in the full list and,
 * if it is a folder, also in the folder list, so the folder list stays an ordered subset.
 * Searching fills only the buffer, and addSearchFileNodeArray later moves it into the visible
 * lists. Selection is read back from each node's own flag.
 */
package valsadex.BasicHandleRelated.filesourcemanage.filenodemanage;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.filesourcemanage.localfilemanage.MountFileBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 文件列表节点管理：保存当前目录的文件节点、文件夹节点和搜索结果
 * <p>
 * 列表对象在整个生命周期内保持不变（适配器直接持有），传入的节点只复制到这些列表中。
 */
public class FileNodeArrayManage implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 当前目录下的所有节点
     */
    private final List<FileNode> mFileNodeArray = new ArrayList<FileNode>();
    /**
     * 当前目录下的文件夹节点
     */
    private final List<FileNode> mFolderNodeArray = new ArrayList<FileNode>();
    /**
     * 搜索到的节点，addSearchFileNodeArray时加入当前列表
     */
    private final List<FileNode> mSearchFileNodeArray = new ArrayList<FileNode>();
    /**
     * 当前目录路径
     */
    private String mCurFolderPath = "";

    public FileNodeArrayManage() {
    }

    public List<FileNode> getFileNodeArray() {
        return mFileNodeArray;
    }

    public List<FileNode> getFolderNodeArray() {
        return mFolderNodeArray;
    }

    /**
     * 获取所有选中的节点
     */
    public List<FileNode> getAllSelectedFileNode() {
        // Builds a new list on each call, in display order, so callers may change the list freely;
        // the nodes themselves are shared.
        List<FileNode> selectedList = new ArrayList<FileNode>();
        for (FileNode fileNode : mFileNodeArray) {
            if (fileNode.isFileIsSelected()) {
                selectedList.add(fileNode);
            }
        }
        return selectedList;
    }

    /**
     * 清除所有节点
     */
    public void clearPropertyInfo() {
        // Clears in place rather than reassigning, because the fields are final and every holder
        // of the lists must see the change.
        mFileNodeArray.clear();
        mFolderNodeArray.clear();
        mSearchFileNodeArray.clear();
    }

    public void setCurFolderPath(String curFolderPath) {
        this.mCurFolderPath = curFolderPath;
    }

    /**
     * 用传入的节点替换当前列表
     */
    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        // Copied first because the argument may be mFileNodeArray itself, for example from
        // getFileNodeArray(); clearing that list before reading it would drop every node.
        List<FileNode> tempList = new ArrayList<FileNode>(fileNodeArray);
        mFileNodeArray.clear();
        mFolderNodeArray.clear();
        addFileNodes(tempList);
    }

    /**
     * 设备端的文件列表：isClear为true时替换当前列表，否则追加（下一页）
     */
    public void setStorageFileNodeArray(List<FileNode> fileNodeArray, boolean isClear) {
        // Copied for the same reason as in setFileNodeArray. With isClear false, the page is
        // appended, so 50 nodes followed by 50 more give 100 nodes in order.
        List<FileNode> tempList = new ArrayList<FileNode>(fileNodeArray);
        if (isClear) {
            mFileNodeArray.clear();
            mFolderNodeArray.clear();
        }
        addFileNodes(tempList);
    }

    /**
     * 把搜索结果加入当前列表
     */
    public void addSearchFileNodeArray() {
        // Appends to whatever the lists already hold. The buffer is cleared only after adding,
        // because addFileNodes iterates over it.
        addFileNodes(mSearchFileNodeArray);
        mSearchFileNodeArray.clear();
    }

    /**
     * 在本地目录（含子目录）中搜索名称包含关键字的文件
     *
     * @param path    搜索目录（URL编码）
     * @param keyWord 搜索关键字
     */
    public void searchFileNodeArray(String path, String keyWord) {
        // Earlier hits are dropped, and the visible lists stay untouched until
        // addSearchFileNodeArray is called.
        mSearchFileNodeArray.clear();
        String folderPath = UtilTools.getUTF8CodeInfoFromURL(path);
        // Both the keyword and the names are lowered with the default locale. An empty keyword
        // matches every non-hidden entry, and a null one throws.
        searchFolder(new File(folderPath), keyWord.toLowerCase(Locale.getDefault()));
    }

    private void searchFolder(File folder, String keyWord) {
        File[] list = folder.listFiles();
        // listFiles returns null for an unreadable folder or a non-folder, which ends that branch
        // quietly.
        if (list == null) {
            return;
        }
        for (File file : list) {
            // Hidden entries are skipped and, if they are folders, not searched inside.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.getName().toLowerCase(Locale.getDefault()).contains(keyWord)) {
                // Origin type 4 marks hits as local-folder entries. A matching folder is both
                // added and searched, so hits come in listFiles order, each parent before its
                // contents, unsorted.
                mSearchFileNodeArray.add(createLocalFileNode(file, 4));
            }
            if (file.isDirectory()) {
                searchFolder(file, keyWord);
            }
        }
    }

    /**
     * 加入本地存储的根目录（挂载点）
     *
     * @param storageDirList 挂载点列表
     * @param fileOriginType 文件来源
     */
    public void addLocalFileInfoToArray(List<MountFileBean> storageDirList, int fileOriginType) {
        // Appends without clearing. Each mount point becomes a folder node in both lists, with
        // size "0".
        for (MountFileBean mountFileBean : storageDirList) {
            String path = mountFileBean.getMFBPath();
            FileNode fileNode = new FileNode();
            fileNode.setFileIsLocal(true);
            fileNode.setFileType("DIR");
            fileNode.setFileTypeMarked(1);
            fileNode.setFileName(mountFileBean.getMFBName());
            fileNode.setFilePath(path);
            // The device path is the URL-encoded form of the local path, which the command and
            // thumbnail code decode again.
            fileNode.setFileDevPath(UtilTools.getURLCodeInfoFromUTF8(path));
            fileNode.setFileSize("0");
            fileNode.setFileCreateTime(UtilTools.getTimeFromLong(new File(path).lastModified()));
            fileNode.setfileOriginType(fileOriginType);
            mFileNodeArray.add(fileNode);
            mFolderNodeArray.add(fileNode);
        }
    }

    /**
     * 加入本地文件夹下的文件，排序后文件夹在前
     *
     * @param fileList       文件列表
     * @param fileOriginType 文件来源
     * @param sortType       排序方式
     */
    public void addLocalFileInfoToArray(File[] fileList, int fileOriginType, int sortType) {
        // A null array, which listFiles returns for an unreadable folder, leaves the lists
        // unchanged.
        if (fileList == null) {
            return;
        }
        // Sorted on a copy so that the caller's array keeps its order.
        File[] sortList = Arrays.copyOf(fileList, fileList.length);
        Arrays.sort(sortList, new LocalFileComparator(sortType));
        for (File file : sortList) {
            if (file.getName().startsWith(".")) {
                // 过滤所有.文件
                continue;
            }
            FileNode fileNode = createLocalFileNode(file, fileOriginType);
            mFileNodeArray.add(fileNode);
            if (fileNode.isFileFolder()) {
                mFolderNodeArray.add(fileNode);
            }
        }
    }

    /**
     * Keeps the rule that the folder list is the folder subset of the full list, in the same
     * order.
     */
    private void addFileNodes(List<FileNode> fileNodes) {
        for (FileNode fileNode : fileNodes) {
            mFileNodeArray.add(fileNode);
            if (fileNode.isFileFolder()) {
                mFolderNodeArray.add(fileNode);
            }
        }
    }

    private FileNode createLocalFileNode(File file, int fileOriginType) {
        FileNode fileNode = new FileNode();
        fileNode.setFileIsLocal(true);
        fileNode.setFileName(file.getName());
        fileNode.setFilePath(file.getPath());
        fileNode.setFileDevPath(UtilTools.getURLCodeInfoFromUTF8(file.getPath()));
        fileNode.setFileCreateTime(UtilTools.getTimeFromLong(file.lastModified()));
        fileNode.setfileOriginType(fileOriginType);
        // Folders get size "0" and marker 1. Files get the extension from the name and the marker
        // from AdapterType, so a file with an unknown extension gets 0.
        if (file.isDirectory()) {
            fileNode.setFileType("DIR");
            fileNode.setFileTypeMarked(1);
            fileNode.setFileSize("0");
        } else {
            String type = UtilTools.getFileTypeFromName(file.getName());
            fileNode.setFileType(type);
            fileNode.setFileTypeMarked(AdapterType.getFileTypeMarked(type));
            fileNode.setFileSize("" + file.length());
        }
        return fileNode;
    }

    /**
     * 本地文件排序：文件夹在前，再按排序方式排列，相同时按名称递增
     * <p>
     * 排序方式：201 时间递减，202 时间递增，203 名称递减，204 名称递增，205 类型递增，206 类型递减；
     * 也接受Constants.FileListSortType的值（1-8）；其它值按名称递减，与设备端一致。
     */
    private static class LocalFileComparator implements Comparator<File> {
        /**
         * Sort keys follow the ascending codes 1 to 4 of the list sort type: name, time, type,
         * size.
         */
        private static final int SORT_NAME = 1;
        private static final int SORT_TIME = 2;
        private static final int SORT_TYPE = 3;
        private static final int SORT_SIZE = 4;

        private int sortKey;
        private boolean isDescending;

        LocalFileComparator(int sortType) {
            // For example, 201 maps to 6, which sorts by time descending (newest first); 205 maps
            // to 3, which sorts by type ascending; and 0 maps to 5, which sorts by name
            // descending.
            int listSortType = getListSortType(sortType);
            // FileListSortType：1-4 递增（名称、时间、类型、大小），5-8 递减
            isDescending = listSortType > 4;
            // For example, 7 gives sortKey 3 (type) descending, and 4 stays 4 (size) ascending.
            sortKey = isDescending ? listSortType - 4 : listSortType;
        }

        private static int getListSortType(int sortType) {
            switch (sortType) {
                case 201:
                    return 6;
                case 202:
                    return 2;
                case 203:
                    return 5;
                case 204:
                    return 1;
                case 205:
                    return 3;
                case 206:
                    return 7;
                default:
                    if (sortType >= 1 && sortType <= 8) {
                        return sortType;
                    }
                    return 5;
            }
        }

        @Override
        public int compare(File lhs, File rhs) {
            boolean lhsFolder = lhs.isDirectory();
            boolean rhsFolder = rhs.isDirectory();
            if (lhsFolder != rhsFolder) {
                // Folders-first is decided before the direction is applied, so a descending order
                // never puts files above folders.
                return lhsFolder ? -1 : 1;
            }
            int result = 0;
            switch (sortKey) {
                case SORT_TIME:
                    // compareLong returns only -1, 0 or 1, avoiding the overflow that casting a
                    // long difference to int could give.
                    result = compareLong(lhs.lastModified(), rhs.lastModified());
                    break;
                case SORT_TYPE:
                    result = getExtension(lhs.getName()).compareTo(getExtension(rhs.getName()));
                    break;
                case SORT_SIZE:
                    result = compareLong(lhs.length(), rhs.length());
                    break;
                default:
                    result = compareName(lhs, rhs);
                    break;
            }
            if (isDescending) {
                result = -result;
            }
            // The name tiebreak is applied after negation, so it stays ascending even in
            // descending orders. For name sorts, a tie means the names are equal ignoring case,
            // and the result stays 0.
            if (result == 0 && sortKey != SORT_NAME) {
                result = compareName(lhs, rhs);
            }
            return result;
        }

        private static int compareName(File lhs, File rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        }

        private static int compareLong(long lhs, long rhs) {
            return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
        }

        private static String getExtension(String name) {
            // Takes the text after the last dot, so "a.tar.gz" gives "gz". A name with no dot
            // gives "", which sorts before every extension when ascending.
            int index = name.lastIndexOf('.');
            if (index < 0) {
                return "";
            }
            return name.substring(index + 1).toLowerCase(Locale.ENGLISH);
        }
    }
}
