/*
 * Shows a pull-to-refresh list of folders for choosing a destination path, and walks the folder
 * tree as items are tapped. A FileListDataSourceOptHandle runs the folder queries. Its observer
 * turns each finished query into a message on mHandler, and handlerMessageUpdata then records the
 * folder in the paths stack, opens a lone root volume on its own, refreshes the adapter and tells
 * the parent handler. Folder creation and paste travel through mHandler as command messages:
 * creation runs on a worker thread, and paste is handed to the parent with the current folder
 * path. setHandle and setLoadingView must be called before items are tapped or results arrive, and
 * clearPropertyInfo ends the view's use.
 */
package com.SelvoTro.SelectPath.ContentView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.SelvoTro.Explorer.FileOperation.Popview.RenameFileDialog;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.SelectPath.Adapter.FolderFileListAdapter;
import com.SelvoTro.basicframe.filelist.adapter.FileListShowListAdapter;
import com.SelvoTro.basicframe.pulldownload.refresh.PullToRefreshListView;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.common.utils.App;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandle;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandleObserver;
import valsadex.BasicHandleRelated.explorer.datasource.FileListDataSourceHandle;
import valsadex.BasicHandleRelated.explorer.datasource.thread.FileListWebDavCommandRunnable;
import valsadex.BasicHandleRelated.explorer.datasource.webdavcmd.FileListWebDavCommandHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class FolderListView extends RelativeLayout {
    public static final int SHOW_VIEW_STATUS_EMPTY_FOLDER = 3;
    public static final int SHOW_VIEW_STATUS_BACK_GROUND = 4;
    public static final int SHOW_VIEW_STATUS_LOADING = 5;

    //界面更新部分定义
    public static final int HANDLER_MESSAGE_UPDATE_VIEW = 1;



    public static final int CREAT_FILE_DIALOG = 101;
    /**
     * A what value for mHandler that starts a paste, the same way pasteHandle does.
     */
    public static final int PASTE_FILE=102;


    /**
     * The what value given to the create-folder dialog; when it arrives, the handler reads the
     * typed name from dialog and queues a create-folder command.
     */
    private static final int GET_FILE_NAME = 100;
    /**
     * Command messages carry the action in arg1 (2 to create a folder, 10 to paste) and the
     * action's argument in obj.
     */
    public static final int HANDLER_MESSAGE_ACTION_COMMAND_HANDLE = 221;
    public static final int ACTION_COMMAND_CREATE_FOLDER = 2;
    /**
     * Also the what value of the message handed to the parent handler, which carries the current
     * folder path in obj.
     */
    public static final int ACTION_COMMAND_PASTE_FILE= 10;

    public static final int HANDLER_MESSAGE_ALTER_WAIT_SHOW = 21;
    public static final int HANDLER_MESSAGE_UPDATE_ALL_DATA = 22;    // 更新全部数据

    /**
     * Posted by handlerDataCallback when a query fails; 255 below is posted when it succeeds, and
     * handlerMessageUpdata compares against both.
     */
    public static final int HANDLER_MESSAGE_UPDATA_DATA_VIEW_FAILED = 240;
    public static final int HANDLER_MESSAGE_UPDATA_DATA_VIEW_SUCCESS = 255;

    protected boolean isLocal;
    protected LayoutInflater mInflater;
    /**
     * Set through setHandle. It receives HANDLER_MESSAGE_UPDATE_VIEW after the list changes, and
     * paste requests; a success result or a paste arriving before it is set dereferences null.
     */
    protected Handler mParentHandler;
    protected Handler mHandler;
    //数据源有关部分
    // 数据操作对象
    protected FileListDataSourceOptHandle fileListDataSourceOptHandle;
    protected FileListDataSourceOptHandleObserver fileListDataSourceOptHandleObserver;
    //Listview 显示部分定义
    protected LinearLayout mShowListView;
    protected PullToRefreshListView mPullRefreshListView;
    protected ListView mFileListListShowView;
    protected FileListShowListAdapter mFileListAdapter;


    protected boolean isOnlyOneVolume;
    /**
     * A stack of the folder paths opened so far, root first, with no duplicates. Its size decides
     * isRootList, and its last entry is the folder a refresh re-queries.
     */
    private List<String> paths = null;

    /**
     * Supplied by setLoadingView; this class only toggles its visibility and never creates it, so
     * it must be set before taps, dialogs or results.
     */
    private RelativeLayout loadingView;

    /**
     * The latest create-folder dialog; its typed name is read when GET_FILE_NAME arrives.
     */
    RenameFileDialog dialog;
    protected Context mContext;

    public FolderListView(Context context, boolean islocal) {
        super(context);
        mContext = context;
        isLocal = islocal;
        paths = new ArrayList<String>();
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initCommandHandler();
        // The observer must exist before initDataSourceValue passes it to the data source handle,
        // or the handle would get null.
        initRecallDataInterfaces();
        initDataSourceValue(islocal);
        initChildViewContentInfo();
        // Runs after initChildViewContentInfo because it sets the adapter on the list view
        // inflated there.
        initFileListShowViewDataSource();
    }

    @SuppressLint("HandlerLeak")
    protected void initCommandHandler() {
        // Bound to the looper of the thread that builds the view. Overriding dispatchMessage sends
        // every message straight to handlerMessageCommandHandler and skips handleMessage.
        mHandler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                handlerMessageCommandHandler(msg);
            }
        };
    }

    /**
     * Routes mHandler messages. Dialog and paste requests become
     * HANDLER_MESSAGE_ACTION_COMMAND_HANDLE commands, and query results go to
     * handlerMessageUpdata. Any other what value, including -1, is ignored.
     */
    protected void handlerMessageCommandHandler(Message msg) {
        switch (msg.what) {
            case GET_FILE_NAME:
                // Re-posts the dialog's name as a create-folder command, with the name in obj, so
                // the command goes through the same dispatch as paste.
                App.sendCommandHandlerMessage(mHandler, HANDLER_MESSAGE_ACTION_COMMAND_HANDLE, ACTION_COMMAND_CREATE_FOLDER, -1, dialog.getFnameStr());
                break;
            case HANDLER_MESSAGE_ACTION_COMMAND_HANDLE:
                handlerMessageForActionCommandHandle(msg.arg1, msg.arg2, msg.obj);
                break;
            case HANDLER_MESSAGE_UPDATA_DATA_VIEW_FAILED:
                handlerMessageUpdata(HANDLER_MESSAGE_UPDATA_DATA_VIEW_FAILED);
                break;
            case HANDLER_MESSAGE_UPDATA_DATA_VIEW_SUCCESS:
                handlerMessageUpdata(HANDLER_MESSAGE_UPDATA_DATA_VIEW_SUCCESS);
                break;
            case PASTE_FILE:
                App.sendCommandHandlerMessage(mHandler, HANDLER_MESSAGE_ACTION_COMMAND_HANDLE, ACTION_COMMAND_PASTE_FILE, -1,App.DEFAULT_Obj);
                break;
            default:
                break;
        }
    }

    protected void initDataSourceValue(boolean islocal) {
        LogWD.writeMsg(this, 4096, "FolderListView initDataSourceValue() isLocal = " + islocal);
        fileListDataSourceOptHandle = new FileListDataSourceOptHandle(mContext, fileListDataSourceOptHandleObserver, islocal);

    }

    protected void initRecallDataInterfaces() {
        // Relays data source events: refresh requests re-query the top of paths, and query results
        // go to handlerDataCallback. The favourite and top-25 events are ignored.
        class DataSourceOptHandleObserver extends FileListDataSourceOptHandleObserver {

            @Override
            public void callback(int aResult) {
                LogWD.writeMsg(this, 4096, "initRecallDataInterfaces() result = " + aResult);
                switch (aResult) {
                    // A finished file command re-queries the last path on the stack.
                    case FileListWebDavCommandHandle.CALLBACK_REFRESH_FOLDER:
                        requestFolderList();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void finishAcceptDataHandle(int aResult) {
                // Called for each finished query; handlerDataCallback reposts the result through
                // mHandler.
                handlerDataCallback(aResult);
            }

			@Override
			public void didFinishedAddTop25File(FileNode mFileNode,
					Boolean isSuccess) {
			}

			@Override
			public void didFinishedDelTop25File(FileNode mFileNode,
					Boolean isSuccess) {
			}

			@Override
			public void didFinishedAddFavoriteFile(FileNode mFileNode,
					Boolean isSuccess) {
			}

			@Override
			public void didFinishedDelFavoriteFile(FileNode mFileNode,
					Boolean isSuccess) {
			}
        }
        fileListDataSourceOptHandleObserver = new DataSourceOptHandleObserver();
    }

    /**
     * Clearing paths makes the root result the first entry, so isRootList holds and the
     * single-volume check in handlerMessageUpdata runs.
     */
    public void requestRootList() {
        paths.clear();
        fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().queryRootFolderList();
    }

    /**
     * Navigates back to a folder already in paths: it queries that folder and drops every later
     * entry, and the folder itself stays as the top.
     */
    public void requestFolderList(String path) {
        fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().queryFileListForFolderPath(path);
        removePaths(path);
    }

    public boolean isRootList() {
        // True with zero or one entry, that is, before any result and while the root is shown.
        return paths.size() <= 1;
    }

    public boolean getIsOnlyOneVolume() {
        return isOnlyOneVolume;
    }

    public void showCreateFolderDialog() {
        // The dialog gets mHandler and, below, GET_FILE_NAME, plus the folder on screen as the
        // parent of the new folder.
        dialog = new RenameFileDialog(mContext, R.style.wdDialog, mHandler, Strings.getString(R.string.Explorer_Button_File_Operate_Create_Folder, mContext), Strings.getString(R.string.Explorer_Label_File_Operate_Create_Folder_SubHead, mContext));
        dialog.setMsgwhat(GET_FILE_NAME);// 设置命令handle的动作
        dialog.setItemposition(1);
        String path = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getCurFolderPath();
        dialog.setFilePath(path); // 设置当前文件夹路径
        dialog.setIsLocal(isLocal); // 判断在本地还是在云端
        dialog.show();// 显示对话框
        loadingView.setVisibility(View.GONE);
    }

    public void pasteHandle(){
    	// Goes through mHandler as a command so that paste shares the dispatch path of folder
    	// creation.
    	App.sendCommandHandlerMessage(mHandler, HANDLER_MESSAGE_ACTION_COMMAND_HANDLE, ACTION_COMMAND_PASTE_FILE, -1,App.DEFAULT_Obj);
    }

    /**
     * Releases the data source and views. Afterwards paths is null, so no other public method here
     * may be called. Messages still queued are dropped by the null checks on mHandler and
     * mShowListView.
     */
    public void clearPropertyInfo() {
        if (fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle() != null) {
            fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().clearPropertyInfo();
            fileListDataSourceOptHandle.setFileListDataSourceAcceptHandle(null);
        }
        mHandler = null;
        mParentHandler = null;
        mShowListView = null;
        mPullRefreshListView = null;
        mFileListListShowView = null;
        mInflater = null;
        mFileListAdapter = null;
        paths.clear();
        paths = null;
    }

    private void handlerMessageForActionCommandHandle(int aID, int id, Object obj) {
        // A null list view means clearPropertyInfo has already run.
        if (mShowListView == null) {
            return;
        }
        // Gives the command handle the node list of the folder on screen before any command runs.
        fileListDataSourceOptHandle.getWebDavCommandHandle().setFileNodeArrayManage(fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage());
        switch (aID) {
            case ACTION_COMMAND_CREATE_FOLDER:
                // The WebDAV command runs on its own thread, with the folder name taken from obj.
                Thread thread = new Thread(new FileListWebDavCommandRunnable(fileListDataSourceOptHandle.getWebDavCommandHandle(), ACTION_COMMAND_CREATE_FOLDER, (String) obj));
                thread.start();
                break;
            case ACTION_COMMAND_PASTE_FILE:
				String curFolderPath1 = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getCurFolderPath();
				Message msg = new Message();
				msg.what= ACTION_COMMAND_PASTE_FILE;
				msg.obj= curFolderPath1;
				// The paste itself is left to the parent, which gets the folder path shown now;
				// this needs setHandle to have been called.
				mParentHandler.sendMessage(msg );
				
            	break;
            default:
                break;
        }
    }

    /**
     * Converts a data source result code into a message on mHandler, so the view update runs on
     * mHandler's looper thread rather than the caller's. It does nothing after clearPropertyInfo
     * has nulled mHandler.
     */
    protected void handlerDataCallback(int aResult) {
        if (mHandler != null) {
            int id = -1;
            // RESULT_SUCCESS and 11 map to success and RESULT_FAIL maps to failure. Any other code
            // is sent with what = -1, which handlerMessageCommandHandler ignores.
            Message msg = mHandler.obtainMessage();
            // arg2 keeps the raw code, but handlerMessageCommandHandler passes only the what value
            // on.
            msg.arg2 = aResult;
            switch (aResult) {
                case FileListDataSourceHandle.RESULT_SUCCESS:
                case 11:
                    id = HANDLER_MESSAGE_UPDATA_DATA_VIEW_SUCCESS;
                    break;
                case FileListDataSourceHandle.RESULT_FAIL:
                    id = HANDLER_MESSAGE_UPDATA_DATA_VIEW_FAILED;
                    break;
                default:
                    break;
            }
            msg.what = id;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Handles a finished query. On success it records the path and refreshes the list, or opens a
     * lone root volume; on failure it shows a toast and stops the loading state.
     */
    protected void handlerMessageUpdata(int isSuccessflag) {
        if (mShowListView == null) {
            return;
        }
        if ((isSuccessflag == HANDLER_MESSAGE_UPDATA_DATA_VIEW_SUCCESS) && fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle() != null) {
            String currentPath = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getCurFolderPath();
            LogWD.writeMsg(this, 4096, "拷贝路径选择界面 currentPath = " + currentPath);
            // A path that is already present is not added again, so going back or refreshing never
            // duplicates entries.
            if (isExistPath(currentPath)) {
                LogWD.writeMsg(this, 4096, "拷贝路径选已存在 currentPath = " + currentPath);
            } else {
                LogWD.writeMsg(this, 4096, "拷贝路径更新 currentPath = " + currentPath);
                paths.add(currentPath);
            }
            // Example: requestRootList empties paths, and the root result adds the root path,
            // giving a size of 1. If the root holds one real folder at path v, v is queried and
            // the method returns. When v's result arrives, paths has size 2 and the list is shown.
            if (isRootList()) {
                List<FileNode> array = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFolderNodeArray();
                if (isOnlyOneVolume(array)) {
                    FileNode fNode = array.get(0);
                    String path = fNode.getFileDevPath();
                    LogWD.writeMsg(this, 4096, "当前根目录只有一个文件 path = " + path);
                    // The node list is cleared before the new query, so the lone volume entry is
                    // never shown.
                    fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().clearPropertyInfo();
                    fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().queryFileListForFolderPath(path);
                    sendParentHandleMessage();
                    // The loading view stays visible here; the result for the volume hides it.
                    return;
                }
            }
            // The argument is only logged.
            updateAllDataInfo(true);
        } else {
            // Any result that is not a success shows a toast and ends the loading: the list shows
            // what is left of it (a tapped folder's list was cleared before its query).
            WDApplication.getInstance().showToast(R.string.DLNA_MSG_Get_File_Fail, Toast.LENGTH_SHORT);
            pullRefreshComplete();
            mFileListAdapter.notifyDataSetChanged();
            loadingView.setVisibility(View.GONE);
        }
    }

    private void requestFolderList() {
        // Does nothing when paths is null (after clearPropertyInfo) or empty (no result recorded
        // yet).
        if (paths != null && paths.size() > 0) {
            fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().queryFileListForFolderPath(paths.get(paths.size() - 1));
        }
    }

    private void startCreateFolderHandler() {
        FileListWebDavCommandHandle webDev = fileListDataSourceOptHandle.getWebDavCommandHandle();
        webDev.setCurFolderPath(fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getCurFolderPath());
        Thread thread = new Thread(new FileListWebDavCommandRunnable(fileListDataSourceOptHandle.getWebDavCommandHandle(), ACTION_COMMAND_CREATE_FOLDER, dialog.getFnameStr()));
        thread.start();
    }

    private boolean isOnlyOneVolume(List<FileNode> array) {
        // Only a single entry that is a folder and not a virtual cloud counts. An empty list, two
        // entries or a single file return false.
        if (array.size() == 1) {
            FileNode fNode = array.get(0);
            if (fNode.isFileFolder() && !fNode.isFileVirtualCloud()) {
                // Nothing in this class sets it back to false, so once a lone volume has been seen
                // the flag stays true.
                isOnlyOneVolume = true;
                return true;
            }
        }
        return false;
    }

    private boolean isExistPath(String path) {
        boolean isExist = false;
        // A linear equals check, which is enough because paths holds each path only once.
        for (String p : paths) {
            if (p.equals(path)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Example: paths [a, a/b, a/b/c] with path a/b. a and a/b are kept, a/b turns on removal, and
     * a/b/c is removed. A path that is not in paths leaves the list unchanged.
     */
    private void removePaths(String path) {
        boolean isRemove = false;
        for (int i = 0; i <= paths.size() - 1; i++) {
            String p = paths.get(i);
            if (isRemove) {
                // remove(Object) drops the first equal entry, which is this one since paths has no
                // duplicates. i-- keeps the loop from skipping the element that shifts into slot
                // i.
                paths.remove(p);
                i--;
            }
            if (p.equals(path)) {
                isRemove = true;
            }
        }
    }

    private void sendParentHandleMessage() {
        // Tells the parent the list or the current path has changed, so it can redraw its own
        // views.
        mParentHandler.sendEmptyMessage(HANDLER_MESSAGE_UPDATE_VIEW);
    }

    private void updateAllDataInfo(boolean isFinish) {
        // If the folder node array is null, nothing is refreshed and the loading view stays
        // visible.
        if (fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFolderNodeArray() != null) {
            int nFileSize = fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFolderNodeArray().size();
            LogWD.writeMsg(this, 4096, "updateAllDataInfo() isFinish = " + isFinish + " nFileSize = " + nFileSize);
            pullRefreshComplete();
            mFileListAdapter.notifyDataSetChanged();
            sendParentHandleMessage();
            loadingView.setVisibility(View.GONE);
        }
    }


    private void pullRefreshComplete() {
        // isDataComplete tells the pull-to-refresh view whether more data is expected.
        mPullRefreshListView.onRefreshComplete(fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().isDataComplete());
    }


    private void initChildViewContentInfo() {

        initBackGroundViewContentInfo();
        initLoadingViewContentInfo();
        initFileListListShowViewContentInfo();
    }


    private void initBackGroundViewContentInfo() {
    }


    @SuppressLint("InflateParams")
    private void initLoadingViewContentInfo() {

    }


    @SuppressLint("InflateParams")
    private void initFileListListShowViewContentInfo() {
        // Inflated without a parent and then added as this layout's child.
        mShowListView = (LinearLayout) mInflater.inflate(R.layout.pull_to_refresh_list, null);
        addView(mShowListView);
        mPullRefreshListView = (PullToRefreshListView) mShowListView.findViewById(R.id.pull_refresh_list);
        mFileListListShowView = mPullRefreshListView.getRefreshableView();
        mFileListListShowView.setBackgroundColor(getResources().getColor(R.color.appPhonebg));
        mFileListListShowView.setItemsCanFocus(true);
        
        mFileListListShowView.setOnItemClickListener(onItemClickListener);
    }


    /**
     * A tap shows the loading view until the result for the tapped folder arrives.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            loadingView.setVisibility(View.VISIBLE);
            openItemHandle(parent, position);
        }

    };
    
    AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			view.setSelected(true);
			loadingView.setVisibility(View.VISIBLE);
			openItemHandle(parent, position);
			return true;
		}
	};

    protected void openItemHandle(AdapterView<?> adapterView, int index) {
        // The adapter's items are FileNodes, so the tapped row gives the folder path to open.
        FileNode mFileNode = (FileNode) adapterView.getItemAtPosition(index);
        mFileNode.setClicked(true);
        String path = mFileNode.getFileDevPath();
        LogWD.writeMsg(this, 4096, "openItemHandle() path = " + path);
        // The list is emptied before the query, so if the query fails the list stays empty rather
        // than showing the old folder.
        fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().clearPropertyInfo();
        fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().queryFileListForFolderPath(path);
    }

    private void initFileListShowViewDataSource() {
        // 初始化FileList Adapter Value 信息
        initFileListAdapterValue();
    }

    protected List<FileNode> tempDataList = null;

    protected void initFileListAdapterValue() {
        // 设置Adapter 数据源
        tempDataList = fileListDataSourceOptHandle.getFileNodeArrayManage().getFolderNodeArray();
        // The adapter is given the accept handle's folder node array, and updates elsewhere only
        // call notifyDataSetChanged instead of setting a new list.
        mFileListAdapter = new FolderFileListAdapter(getContext(), fileListDataSourceOptHandle.getFileListDataSourceAcceptHandle().getFileNodeArrayManage().getFolderNodeArray(), mHandler);
        // Set The Adapter
        mFileListListShowView.setAdapter(mFileListAdapter);

    }

    /**
     * Returns the live list, not a copy, so a caller who changes it changes the navigation state.
     */
    public List<String> getPaths() {
        return paths;
    }

    public void setHandle(Handler handle) {
        mParentHandler = handle;
    }

    public void setLoadingView(RelativeLayout loadingView) {
        this.loadingView = loadingView;
    }



}
