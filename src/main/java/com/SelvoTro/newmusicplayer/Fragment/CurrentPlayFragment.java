/*
 * Shows the player's play queue (MusicPlayerInstance.getPlayList()) in a ListView 50 rows at a
 * time. It adds another page when mUiHandler receives MSG_LAST_ITEM_SHOW and the queue is longer
 * than the shown list. A tap plays that position, or in edit mode toggles the row's check. The
 * remove button drops every checked song from the queue and leaves edit mode. mAudioHandler serves
 * share and remove requests; a share of a non-local file first downloads it behind a progress
 * popup, then opens the system chooser. The edit flag is static and also stored on each SongsInfo.
 */
package com.SelvoTro.newmusicplayer.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.newmusicplayer.adapter.CurrentPlayAdapter;
import com.SelvoTro.newmusicplayer.bean.SongsInfo;
import com.SelvoTro.newmusicplayer.utils.MusicDatarTempSave;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodeopen.pop.DownloadFileProgressPop;
import valsadex.BasicHandleRelated.filesourcemanage.filenodeopen.pop.IDownloadFileProgress;
import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前播放队列：点击播放，行内操作（喜欢、添加到分组、移除、分享），编辑模式下多选移除
 */
public class CurrentPlayFragment extends Fragment implements AdapterView.OnItemClickListener,
        CurrentPlayAdapter.OnShowItemClickListener, View.OnClickListener {
    /**
     * Message codes handled by mAudioHandler (share, remove) and mUiHandler (last row drawn); both
     * handlers go to CurrentPlayAdapter in onCreateView.
     */
    public static final int MSG_SHARE_SONG = 51;// 分享（obj为FileNode）
    public static final int MSG_REMOVE_SONG = 52;// 移除（obj为SongsInfo）
    public static final int MSG_LAST_ITEM_SHOW = 108;// 列表画到了最后一行
    /**
     * 每次多显示的行数
     */
    private static final int PAGE_COUNT = 50;
    /**
     * Static, so the mode is shared by every instance and read elsewhere through getIsEdit;
     * onDestroy resets it.
     */
    private static boolean isEdit = false;

    private View mRootView;
    private ListView mListView;
    private TextView mEmptyTV;
    private LinearLayout mEditBar;
    private TextView mRemoveBtn;
    private CurrentPlayAdapter mAdapter;
    /**
     * 显示的歌曲：播放队列的前一部分，画到最后一行时再加一页
     */
    private List<SongsInfo> mShowList = new ArrayList<>();
    /**
     * Kept in a field so the download callbacks can close the popup they belong to.
     */
    private DownloadFileProgressPop mDownloadFileProgressPop;

    public static boolean getIsEdit() {
        return isEdit;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_current_play, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.lv_current_play);
        mEmptyTV = (TextView) mRootView.findViewById(R.id.tv_current_play_empty);
        mEditBar = (LinearLayout) mRootView.findViewById(R.id.ll_current_play_edit);
        mRemoveBtn = (TextView) mRootView.findViewById(R.id.tv_current_play_remove);
        mEmptyTV.setText(Strings.getString(R.string.MusicPlay_Msg_NoSong, getActivity()));
        mRemoveBtn.setText(Strings.getString(R.string.MusicPlay_EditMenu_Remove, getActivity()));
        mRemoveBtn.setOnClickListener(this);
        // The adapter gets mShowList itself, so changing that list and calling
        // notifyDataSetChanged updates the rows; the handler fields are initialised at
        // construction and are non-null here.
        mAdapter = new CurrentPlayAdapter(getActivity(), mShowList, mAudioHandler, mUiHandler);
        mAdapter.setOnShowItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // Runs last because it needs mAdapter and mEmptyTV set above.
        refreshPlayList();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving edit mode here resets the static flag and every queued song's checkbox state, so
        // the next instance starts in normal mode.
        if (isEdit) {
            changeEditStatus();
        }
    }

    /**
     * 重新显示播放队列
     */
    public void refreshPlayList() {
        // Rebuilds from the first page, because after a removal the queue positions have shifted.
        mShowList.clear();
        addShowPage();
        refreshCurSong();
        mEmptyTV.setVisibility(mShowList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void addShowPage() {
        List<SongsInfo> playList = MusicPlayerInstance.getInstance().getPlayList();
        // mShowList must not hold more songs than the queue, or subList throws. E.g. with 50 shown
        // of 120, end = min(100, 120) = 100 and rows 50–99 are added; next time end = 120.
        int end = Math.min(mShowList.size() + PAGE_COUNT, playList.size());
        // The same SongsInfo objects as in the queue are shown, so flags set on queue songs show
        // up in the rows.
        mShowList.addAll(playList.subList(mShowList.size(), end));
    }

    /**
     * 更新当前歌曲的高亮、歌手和封面
     */
    public void refreshCurSong() {
        SongsInfo curSong = MusicPlayerInstance.getInstance().getCurSong();
        // The current row is marked by song name; null when nothing is playing.
        mAdapter.setCurPlaySong(curSong == null ? null : curSong.getSongName());
        mAdapter.setSingerName(MusicDatarTempSave.getInstance().getmSingerName());
        mAdapter.setMusicBitmap(MusicDatarTempSave.getInstance().getmThumb());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 进入或退出编辑模式
     *
     * @return 切换后是否在编辑模式
     */
    public boolean changeEditStatus() {
        isEdit = !isEdit;
        // Every song in the queue is updated, not only the shown rows, so rows paged in later
        // match the mode. All checks are cleared, so the remove button starts disabled.
        for (SongsInfo songsInfo : MusicPlayerInstance.getInstance().getPlayList()) {
            songsInfo.setShowCb(isEdit);
            songsInfo.setIsChecked(false);
            songsInfo.setIsOpenMore(false);
        }
        mEditBar.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mRemoveBtn.setEnabled(false);
        mAdapter.notifyDataSetChanged();
        return isEdit;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // mShowList mirrors the start of the queue, so position is also the queue index passed to
        // playMusic.
        if (isEdit) {
            SongsInfo songsInfo = mShowList.get(position);
            songsInfo.setIsChecked(!songsInfo.getIsChecked());
            mAdapter.notifyDataSetChanged();
            // Reuses the adapter callback to re-evaluate whether the remove button is enabled.
            onShowItemClick(songsInfo);
        } else {
            MusicPlayerInstance.getInstance().playMusic(position);
        }
    }

    /**
     * 选中的歌曲变化：有选中时才能移除
     */
    @Override
    public void onShowItemClick(SongsInfo songsInfo) {
        // Scans the whole queue, so checks on rows not yet shown would also count.
        mRemoveBtn.setEnabled(!getCheckedSongs().isEmpty());
    }

    /**
     * Collected into a new list, so the remove loop below does not iterate the queue it changes.
     */
    private List<SongsInfo> getCheckedSongs() {
        List<SongsInfo> list = new ArrayList<>();
        for (SongsInfo songsInfo : MusicPlayerInstance.getInstance().getPlayList()) {
            if (songsInfo.getIsChecked()) {
                list.add(songsInfo);
            }
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_current_play_remove) {
            for (SongsInfo songsInfo : getCheckedSongs()) {
                MusicPlayerInstance.getInstance().removeSong(songsInfo);
            }
            // Leaves edit mode, which clears the remaining checks, then redraws from the first
            // page.
            changeEditStatus();
            refreshPlayList();
        }
    }

    private void shareMusic(FileNode fileNode) {
        // A local file is shared by its path; a remote one is downloaded first and shared from
        // iDownloadFileProgress.
        if (fileNode.isFileIsLocal()) {
            startShare(fileNode.getFilePath());
        } else {
            mDownloadFileProgressPop = new DownloadFileProgressPop(mRootView, iDownloadFileProgress, fileNode);
            mDownloadFileProgressPop.Open_Menu_PopWin();
        }
    }

    /**
     * 调用系统的分享
     */
    private void startShare(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, Strings.getString(R.string.EditModel_Share_Title, getActivity()));
        intent.putExtra(Intent.EXTRA_TEXT, Strings.getString(R.string.EditModel_Share_Extre, getActivity()));
        startActivity(Intent.createChooser(intent, Strings.getString(R.string.EditModel_ToolBtn_Title_Share, getActivity())));
    }

    /**
     * Both outcomes close the popup; only a successful download goes on to share the downloaded
     * path.
     */
    private IDownloadFileProgress iDownloadFileProgress = new IDownloadFileProgress() {
        @Override
        public void downloadFileSuccess(String path) {
            mDownloadFileProgressPop.Close_Menu_PopWin();
            startShare(path);
        }

        @Override
        public void downloadFileFailed() {
            mDownloadFileProgressPop.Close_Menu_PopWin();
        }
    };

    /**
     * 队列中歌曲的分享和移除
     */
    private Handler mAudioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHARE_SONG:
                    // msg.obj must be a FileNode here and a SongsInfo for MSG_REMOVE_SONG; other
                    // types would throw on the cast.
                    shareMusic((FileNode) msg.obj);
                    break;
                case MSG_REMOVE_SONG:
                    MusicPlayerInstance.getInstance().removeSong((SongsInfo) msg.obj);
                    // The queue changed, so the shown list is rebuilt from the first page.
                    refreshPlayList();
                    break;
                default:
                    break;
            }
        }
    };

    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Adds a page only while the queue is longer than the shown list, so a last-row
            // message after everything is shown does nothing.
            if (msg.what == MSG_LAST_ITEM_SHOW && mShowList.size() < MusicPlayerInstance.getInstance().getPlayList().size()) {
                addShowPage();
                mAdapter.notifyDataSetChanged();
            }
        }
    };
}
