/*
 * Shows the signed-in Baidu account and lets the user browse the disk's Baidu cloud folder.
 * mPathList is a stack of device paths, with the root at the bottom: a folder tap pushes a path,
 * back pops one, and each change asks the data source for that folder. The data source answers
 * through finishAcceptDataHandle on a worker thread, and mHandler moves the result onto the main
 * thread. On success the nodes go into the FileNodeArrayManage list the adapter shows; on failure
 * the unread folder is popped. The account name is fetched on its own thread and posted to
 * accountTV.
 */
package com.SelvoTro.BaiduCloud;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.SelvoTro.Explorer.ShowFileListView.Adapter.ExploreFileListShowListAdapter;
import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import baiducloud.BaiduCloudSignIn;
import valsadex.BasicHandleRelated.application.WDApplication;
import valsadex.BasicHandleRelated.explorer.cloudstatus.CloudFilesStatusParserHandle;
import valsadex.BasicHandleRelated.explorer.datasource.ExplorerDataSourceHandle;
import valsadex.BasicHandleRelated.explorer.datasource.FileListDataSourceHandle;
import valsadex.BasicHandleRelated.explorer.datasource.iface.IDataSourceHandleCallBack;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.logmanage.LogWD;

/**
 * 百度云: the Baidu cloud account signed in (an outside service) and the disk's Baidu cloud folder,
 * listed as the explorer lists the disk; a tap opens a folder, back goes up.
 */
public class BaiduCloudActivity extends Activity implements IDataSourceHandleCallBack {
    private TextView accountTV, msgTV;
    private ListView fileLV;
    /**
     * Created on the main thread at construction; every worker-thread result is posted through it.
     */
    private Handler mHandler = new Handler();
    /**
     * The data source fills this list and the adapter holds the same list, so notifyDataSetChanged
     * is enough to show new nodes.
     */
    private FileNodeArrayManage mFileNodeArrayManage = new FileNodeArrayManage();
    private FileListDataSourceHandle mDataSourceHandle;
    private ExploreFileListShowListAdapter mListAdapter;
    /** the folders shown, from the Baidu cloud folder down (device paths); the last one is shown */
    private List<String> mPathList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, as window features cannot be requested once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_cloud);
        ((TextView) findViewById(R.id.top_tool_title_textview)).setText(Strings.getString(R.string.Settings_Label_baidu, this));
        findViewById(R.id.top_tool_back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        accountTV = (TextView) findViewById(R.id.baidu_account_tv);
        msgTV = (TextView) findViewById(R.id.baidu_msg_tv);
        fileLV = (ListView) findViewById(R.id.baidu_file_lv);

        mDataSourceHandle = new ExplorerDataSourceHandle(this, mFileNodeArrayManage, false);
        mListAdapter = new ExploreFileListShowListAdapter(this, mFileNodeArrayManage.getFileNodeArray(), mHandler);
        fileLV.setAdapter(mListAdapter);
        fileLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array the adapter shows.
                FileNode fileNode = mFileNodeArrayManage.getFileNodeArray().get(position);
                if (fileNode.isFileFolder()) {
                    // The path is pushed before the query, so a failed listing can pop it in
                    // finishAcceptDataHandle.
                    mPathList.add(fileNode.getFileDevPath());
                    showMsg(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, BaiduCloudActivity.this));
                    mDataSourceHandle.queryFileListForFolderPath(fileNode.getFileDevPath());
                }
            }
        });

        accountTV.setText(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, this));
        acceptAccount();

        // The path is empty while no Baidu cloud sync is set up on the disk.
        String rootPath = CloudFilesStatusParserHandle.getInstance().getBaiduCloudRootPath();
        // With no folder the stack stays empty and no query is made; back then closes the screen.
        if (rootPath.equals("")) {
            showMsg(Strings.getString(R.string.BaiduCloud_Msg_NoFolder, this));
        } else {
            // The root sits at the bottom of the stack, and neither back nor a failure pops the
            // stack below one entry.
            mPathList.add(rootPath);
            showMsg(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, this));
            mDataSourceHandle.queryFileListForRootFolder(rootPath);
        }
    }

    /**
     * Asks the sign-in service on a worker thread, as it is on the network.
     */
    private void acceptAccount() {
        new Thread("BaiduAccount") {
            @Override
            public void run() {
                String showText;
                try {
                    String account = BaiduCloudSignIn.getAccount();
                    // A null account is shown as signed out; an IOException is shown as
                    // unreachable.
                    showText = account == null ? Strings.getString(R.string.BaiduCloud_Label_SignedOut, BaiduCloudActivity.this)
                            : String.format(Strings.getString(R.string.BaiduCloud_Label_SignedIn, BaiduCloudActivity.this), account);
                } catch (IOException e) {
                    LogWD.writeMsg(this, 2, "acceptAccount() " + e);
                    showText = Strings.getString(R.string.BaiduCloud_Msg_Unreachable, BaiduCloudActivity.this);
                }
                // A final copy, so the posted Runnable can read it.
                final String text = showText;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        accountTV.setText(text);
                    }
                });
            }
        }.start();
    }

    /**
     * The listing came, on a worker thread: the nodes are taken over on the main thread.
     */
    @Override
    public void finishAcceptDataHandle(final int result) {
        LogWD.writeMsg(this, 2, "finishAcceptDataHandle() result = " + result);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result may arrive after the user has left the screen; it is then dropped.
                if (isFinishing()) {
                    return;
                }
                if (result == FileListDataSourceHandle.RESULT_SUCCESS) {
                    // Nodes are synced only on success, so after a failure the list still shows
                    // the previous folder.
                    mDataSourceHandle.syncFileListToFileNodeArray();
                } else {
                    WDApplication.getInstance().showToast(R.string.DLNA_MSG_Get_File_Fail, Toast.LENGTH_SHORT);
                    // The folder that could not be read is left.
                    if (mPathList.size() > 1) {
                        // With the stack [root, A, B], a failure on B leaves [root, A] and makes A
                        // current again, which matches the unchanged list. A failure on the root
                        // pops nothing.
                        mPathList.remove(mPathList.size() - 1);
                        mDataSourceHandle.setCurFolderPath(mPathList.get(mPathList.size() - 1));
                    }
                }
                // The loading flag is cleared on both outcomes.
                mDataSourceHandle.setGettingData(false);
                mListAdapter.notifyDataSetChanged();
                // An empty folder shows the empty message; null hides the message line.
                showMsg(mFileNodeArrayManage.getFileNodeArray().isEmpty()
                        ? Strings.getString(R.string.Explorer_MSG_Folder_Empty, BaiduCloudActivity.this) : null);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled as going up one folder instead of leaving at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Goes up one folder, or closes the screen at the Baidu cloud folder.
     */
    private void goBack() {
        // A size of 0 (no folder set up) or 1 (at the root) closes the screen.
        if (mPathList.size() <= 1) {
            finish();
            return;
        }
        mPathList.remove(mPathList.size() - 1);
        showMsg(Strings.getString(R.string.Explorer_Label_to_refresh_footer_refreshing, this));
        // Returning to the root uses the same root query as the first load in onCreate; deeper
        // folders are queried by path.
        if (mPathList.size() == 1) {
            mDataSourceHandle.queryFileListForRootFolder(mPathList.get(0));
        } else {
            mDataSourceHandle.queryFileListForFolderPath(mPathList.get(mPathList.size() - 1));
        }
    }

    /**
     * @param msg the line shown above the list (loading, empty, no folder), or null for none
     */
    private void showMsg(String msg) {
        msgTV.setText(msg);
        // GONE, not INVISIBLE, so the list takes the space when there is no message.
        msgTV.setVisibility(msg == null ? View.GONE : View.VISIBLE);
    }
}
