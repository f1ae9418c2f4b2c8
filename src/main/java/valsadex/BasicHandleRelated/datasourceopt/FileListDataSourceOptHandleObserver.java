package valsadex.BasicHandleRelated.datasourceopt;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

/**
 * 文件列表数据操作的观察者：文件列表界面实现，接收数据源和文件命令的结果
 */
public abstract class FileListDataSourceOptHandleObserver {

    /**
     * A file command ended: 4 (FileListWebDavCommandHandle.CALLBACK_REFRESH_FOLDER) the open
     * folder changed and is to be listed again. It may come on a worker thread.
     */
    public abstract void callback(int aResult);

    /**
     * A listing was taken into the node arrays (on the main thread): 0 success, 1 failure.
     */
    public abstract void finishAcceptDataHandle(int aResult);

    public abstract void didFinishedAddTop25File(FileNode mFileNode, Boolean isSuccess);

    public abstract void didFinishedDelTop25File(FileNode mFileNode, Boolean isSuccess);

    public abstract void didFinishedAddFavoriteFile(FileNode mFileNode, Boolean isSuccess);

    public abstract void didFinishedDelFavoriteFile(FileNode mFileNode, Boolean isSuccess);
}
