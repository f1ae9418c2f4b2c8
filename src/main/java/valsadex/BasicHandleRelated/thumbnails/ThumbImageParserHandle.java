package valsadex.BasicHandleRelated.thumbnails;

import com.SelvoTro.BImageLoad.NetCacheUtils;
import com.SelvoTro.basicframe.interfaces.IThumbImageHandleNotifyDelegate;

import java.io.File;
import java.util.List;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;

/**
 * 缩略图处理：记录文件列表当前显示的位置，缩略图按这个位置附近优先处理
 */
public class ThumbImageParserHandle {
    private static ThumbImageParserHandle instance;
    /** 当前显示的第一个位置 */
    private int mCurShowPosition = 0;
    /** 之前显示的位置 */
    private int mPrevShowPosition = 0;

    public static synchronized ThumbImageParserHandle getInstance() {
        if (instance == null) {
            instance = new ThumbImageParserHandle();
        }
        return instance;
    }

    /**
     * 列表停止滚动时调用
     *
     * @param curShowPosition  第一个可见的位置
     * @param prevShowPosition 之前的位置
     */
    public synchronized void alterThumbImageHandleValue(int curShowPosition, int prevShowPosition) {
        mCurShowPosition = curShowPosition;
        mPrevShowPosition = prevShowPosition;
    }

    /**
     * 处理文件列表中 begin 到 end（含两端）的缩略图: on a worker thread each device picture without a
     * local thumbnail gets one, and the delegate hears of it.
     *
     * @param mode 2: the files are on the device
     */
    public void beginFileArrayThumbImagehandleProcess(final FileNodeArrayManage fileArray, final int begin,
            final int end, int mode, final IThumbImageHandleNotifyDelegate delegate) {
        new Thread() {
            @Override
            public void run() {
                List<FileNode> fileNodes = fileArray.getFileNodeArray();
                for (int i = begin; i <= end; i++) {
                    FileNode fileNode = fileNodes.get(i);
                    if (!new File(fileNode.acceptFileThumbLocalSavePath()).exists()
                            && new NetCacheUtils().saveThumbForFileNode(fileNode)) {
                        delegate.refreshThumbImageShowForFileNode(i);
                    }
                }
            }
        }.start();
    }
}
