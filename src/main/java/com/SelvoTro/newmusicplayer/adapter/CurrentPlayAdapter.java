/*
 * Binds the current play queue to a ListView, one row per SongsInfo. The playing song is
 * highlighted with its singer and bitmap, and each row has an optional edit checkbox and an
 * expandable bar with love, add-to-group, remove and share actions. Per-row state (checked,
 * checkbox shown, bar open) lives on each SongsInfo, so getView reads it back on every bind, and
 * clicks write into it before calling notifyDataSetChanged. Remove and share are posted to the
 * audio handler, while love and add-to-group write through MusicSQLManager.addSong2Group and
 * report by toast. The setters only store values; the caller must refresh the list afterwards.
 */
package com.SelvoTro.newmusicplayer.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.newmusicplayer.Fragment.CurrentPlayFragment;
import com.SelvoTro.newmusicplayer.bean.MusicGroupInfo;
import com.SelvoTro.newmusicplayer.bean.SongsInfo;
import com.SelvoTro.newmusicplayer.dialog.CreatMusicGroupDialog;
import com.SelvoTro.newmusicplayer.musichandler.MusicSQLManager;
import com.SelvoTro.newmusicplayer.utils.MusicConstants;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.AppSrceenInfo;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodeopen.pop.DownloadFileProgressPop;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the views inside the add-to-group dialog; row buttons
 * use a per-bind anonymous listener instead.
 */
public class CurrentPlayAdapter extends BaseAdapter implements View.OnClickListener{
	private List<SongsInfo> mSongsInfoList;
	private final Context mContext;
	private OnShowItemClickListener mOnShowItemClickListener;
	/**
	 * Compared by string equality in updateItemUI, so every row whose song name equals this value
	 * is highlighted, not just one.
	 */
	private String mCurPlarSongName;
	private Bitmap musicBitmap;
	private String singerName;
	/**
	 * Shared by initDialogListViewData, the dialog's item-click listener and mHandler; dialog list
	 * positions index straight into it, so all three must keep the same filtered order.
	 */
	private List<MusicGroupInfo> mMusicGroupInfoList = new ArrayList<>();
	private MusicGroupListAdapter mMusicGroupApapter;
	private TextView mAddTitle;
	private ListView mGroupList;
	private TextView mCreatGroup;
	private TextView mCancelDialog;
	/**
	 * Only the latest create-group dialog is held; mHandler dismisses whichever instance this
	 * field refers to.
	 */
	private CreatMusicGroupDialog creatMusicGroupDialog;
	private boolean isOpenMore;
	private DownloadFileProgressPop downloadFileProgressPop;
	/**
	 * The only message code mHandler acts on; it is handed to CreatMusicGroupDialog through
	 * mHandler.
	 */
	public static final int CREAT_MUSIC_GROUP_SUCC = 0;
	/**
	 * Receives MSG_LAST_ITEM_SHOW whenever the final row is bound.
	 */
	private final Handler mUiHandler;
	/**
	 * Receives MSG_REMOVE_SONG and MSG_SHARE_SONG; the adapter never edits its own list for these
	 * actions.
	 */
	private final Handler mAudioHandler;
	/**
	 * Holds the most recent add-to-group dialog; showResult dismisses it on success, including
	 * after a love action, when it may refer to an earlier dialog.
	 */
	private Dialog dialog;
	public CurrentPlayAdapter(Context context, List<SongsInfo> list, Handler handle4Audio, Handler handle4Ui) {
		mContext = context;
		mSongsInfoList = list;
		mAudioHandler = handle4Audio;
		mUiHandler = handle4Ui;
	}
	@Override
	public int getCount() {
		// A null list yields zero rows, so the ListView shows nothing instead of throwing from
		// size().
		return mSongsInfoList == null || mSongsInfoList.size() == 0 ? 0 : mSongsInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check; the ListView only asks for positions below getCount.
		return mSongsInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id refers to a different song after a removal shifts the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView ,  ViewGroup parent) {
		final SongsInfo songsInfo = mSongsInfoList.get(position);
		ViewHolder holder;
		// Rows are recycled, so every bind below must reset each visible property, or a recycled
		// row would keep the previous song's checkbox, highlight or open bar.
		if(convertView == null){
			convertView = View.inflate(mContext, R.layout.item_current_playing, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mTvSongname.setText(songsInfo.getSongName());
		updateEditUI(holder , songsInfo);
		// The new listener must be attached before the checked state is set on the next line. For
		// example, a recycled row still checked for song A is bound to unchecked song B:
		// setChecked(false) fires this listener, which writes false into B and calls
		// onShowItemClick(B). Attached in the other order, the old listener would write into A
		// instead.
		cbChanageListener(holder , songsInfo);
		cbOnClickStatusPerfrom(holder , songsInfo);
		updateOpenMoreUI(position , holder , songsInfo);
		updateItemUI(holder , songsInfo , position);
		
		// One listener per bind captures this row's SongsInfo; each action is reachable from both
		// its container layout and its icon, so both ids map to the same branch.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()){
					case R.id.iv_currentplay_more:
					openMoreStatusChanage(songsInfo);
						break;
					case R.id.bottom_love_rl:
					case R.id.iv_current_love_icon:
						add2Love(songsInfo);
						break;
					case R.id.bottom_addto_rl:
					case R.id.iv_current_MusicPlay_EditMenu_Addother_icon:
						add2Group(songsInfo);
						break;
					case R.id.bottom_remove_rl:
					case R.id.iv_current_MusicPlay_EditMenu_Remove_icon:
						removeSong(songsInfo);
						break;
						case R.id.bottom_share_rl:
						case R.id.iv_current_share_icon:
							shareSong(songsInfo);
							break;
					default:

						break;
				}
			}
		};
		holder.iv_currentplay_more.setOnClickListener(listener);
		holder.rlLove.setOnClickListener(listener);
		holder.rlAddTo.setOnClickListener(listener);
		holder.rlRemove.setOnClickListener(listener);
		holder.rlShare.setOnClickListener(listener);
		holder.rlLoveIV.setOnClickListener(listener);
		holder.rlAddToIV.setOnClickListener(listener);
		holder.rlRemoveIV.setOnClickListener(listener);
		holder.rlShareIV.setOnClickListener(listener);
		// Repeats the state already applied by cbOnClickStatusPerfrom; when the value is
		// unchanged, no check-change callback fires.
		holder.cb_currentplay.setChecked(songsInfo.getIsChecked());
		return convertView;
	}

	private void updateOpenMoreUI(int position , ViewHolder holder , SongsInfo songsInfo){
		if(songsInfo.isOpenMore()){
			holder.item_ll_bottom_opt.setVisibility(View.VISIBLE);
		}else{
			holder.item_ll_bottom_opt.setVisibility(View.GONE);
		}
		// This fires each time the final position is bound, including on every scroll back to the
		// end and every notifyDataSetChanged. The receiver may get MSG_LAST_ITEM_SHOW many times.
		if(position == mSongsInfoList.size() -1){
			// last row drawn: notify the UI handler
			mUiHandler.sendEmptyMessage(CurrentPlayFragment.MSG_LAST_ITEM_SHOW);
		}
	}
	private void updateEditUI(ViewHolder holder , SongsInfo songsInfo){
		if(songsInfo.getShowCb()){
			holder.cb_currentplay.setVisibility(View.VISIBLE);
		}else{
			holder.cb_currentplay.setVisibility(View.GONE);
		}
	}

	private void cbOnClickStatusPerfrom(ViewHolder holder , SongsInfo songsInfo){
		if(songsInfo.getIsChecked()){
			holder.cb_currentplay.setChecked(true);
		}else{
			holder.cb_currentplay.setChecked(false);
		}
	}

	/**
	 * The listener is called without a null check, so setOnShowItemClickListener must be called
	 * before any row's checked state changes, including the change made during binding.
	 */
	private void cbChanageListener(ViewHolder holder , final SongsInfo songsInfo){
		holder.cb_currentplay.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					songsInfo.setIsChecked(true);
				}else{
					songsInfo.setIsChecked(false);
				}
				mOnShowItemClickListener.onShowItemClick(songsInfo);
			}
		});
	}

	private void updateItemUI(ViewHolder holder , SongsInfo songsInfo , int postion){
		// Song names must be non-null here, because equals is called on them. Non-playing rows
		// explicitly hide the photo and singer, since a recycled row may still show them.
		if(songsInfo.getSongName().equals(mCurPlarSongName)){
			holder.mIvSongPhoto.setVisibility(View.VISIBLE);
			holder.mTvSinger.setText(singerName);
			holder.mTvSinger.setVisibility(View.VISIBLE);
			// The photo is forced to a 45 dp square, converted through dip2px, for the playing row
			// only.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(AppSrceenInfo.getInstance().dip2px(mContext, 45),AppSrceenInfo.getInstance().dip2px(mContext, 45));
			holder.mIvSongPhoto.setLayoutParams(param);
			if(musicBitmap != null){
				holder.mIvSongPhoto.setImageBitmap(musicBitmap);
			}else{
				holder.mIvSongPhoto.setImageResource(R.drawable.ic_musicview_default_album);
			}
			// The selected state on the background layout drives the highlight drawn for the
			// playing row.
			holder.bgLayout.setSelected(true);
		}else{
			holder.bgLayout.setSelected(false);
			holder.mIvSongPhoto.setVisibility(View.GONE);
			holder.mTvSinger.setVisibility(View.GONE);
		}
	}
	/**
	 * The rows behave as an accordion, and taps are ignored in edit mode. With rows 0–4 and row 1
	 * open, tapping row 3 closes every row and then opens 3; tapping row 3 again closes it,
	 * leaving none open.
	 */
	private void openMoreStatusChanage(SongsInfo songsInfo){
		boolean isEdit = CurrentPlayFragment.getIsEdit();
		if(!isEdit){
			if(songsInfo.isOpenMore()){
				songsInfo.setIsOpenMore(false);
			}else{
				for(SongsInfo songsInfo1 : mSongsInfoList){
					songsInfo1.setIsOpenMore(false);
				}
				songsInfo.setIsOpenMore(true);
			}
			notifyDataSetChanged();
		}
	}
	/**
	 * The class is non-static so it can read mContext for the labels; labels are set once per
	 * inflate and survive recycling because they never change per song.
	 */
	class ViewHolder{
		LinearLayout bgLayout;
		ImageView iv_currentplay_more;
		CheckBox cb_currentplay;
		LinearLayout item_ll_bottom_opt;
		LinearLayout itemLayout;
		TextView mTvSongname;
		ImageView mIvSongPhoto;
		TextView mTvSinger;
		RelativeLayout rlLove;
		RelativeLayout rlAddTo;
		RelativeLayout rlRemove;
		RelativeLayout rlShare;
		ColorImageView rlLoveIV;
		ColorImageView rlAddToIV;
		ColorImageView rlRemoveIV;
		ColorImageView rlShareIV;
		TextView mTvLove;
		TextView mTvAdd;
		TextView mTvDelete;
		TextView mTvShare;

		public ViewHolder(View view){
			bgLayout = (LinearLayout) view.findViewById(R.id.ll_musicPlayView_bg);
			iv_currentplay_more = (ImageView) view.findViewById(R.id.iv_currentplay_more);
			cb_currentplay = (CheckBox) view.findViewById(R.id.cb_currentplay);
			item_ll_bottom_opt = (LinearLayout) view.findViewById(R.id.item_ll_bottom_opt);
			itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
			mTvSongname = (TextView) view.findViewById(R.id.tv_currentplay_songname);
			mIvSongPhoto = (ImageView) view.findViewById(R.id.iv_currentplay_songphoto);
			mTvSinger = (TextView) view.findViewById(R.id.tv_currentplay_singer);
			rlLove = (RelativeLayout) view.findViewById(R.id.bottom_love_rl);
			rlAddTo = (RelativeLayout) view.findViewById(R.id.bottom_addto_rl);
			rlRemove = (RelativeLayout) view.findViewById(R.id.bottom_remove_rl);
			rlShare = (RelativeLayout) view.findViewById(R.id.bottom_share_rl);
			rlLoveIV = (ColorImageView) view.findViewById(R.id.iv_current_love_icon);
			rlAddToIV = (ColorImageView) view.findViewById(R.id.iv_current_MusicPlay_EditMenu_Addother_icon);
			rlRemoveIV = (ColorImageView) view.findViewById(R.id.iv_current_MusicPlay_EditMenu_Remove_icon);
			rlShareIV = (ColorImageView) view.findViewById(R.id.iv_current_share_icon);
			// The four mainframe_* text views receive the love, add, remove and share labels in
			// that order, whatever their ids suggest.
			mTvLove = (TextView) view.findViewById(R.id.mainframe_copy);
			mTvAdd = (TextView) view.findViewById(R.id.mainframe_delete);
			mTvDelete = (TextView) view.findViewById(R.id.mainframe_share);
			mTvShare = (TextView) view.findViewById(R.id.mainframe_more);
			//to set the textviews value to indicate love/add/delete/share
			mTvLove.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addlike , mContext));
			mTvAdd.setText(Strings.getString(R.string.MusicPlay_EditMenu_Addother , mContext));
			mTvDelete.setText(Strings.getString(R.string.MusicPlay_EditMenu_Remove , mContext));
			mTvShare.setText(Strings.getString(R.string.EditModel_ToolBtn_Title_Share , mContext));
		}
	}
	/**
	 * Sends the song's FileNode, not the SongsInfo, as the message object; the receiver must
	 * expect that type.
	 */
	private void shareSong(SongsInfo songsInfo){
		FileNode fileNode = songsInfo.getFileNode();
		Message msg = Message.obtain();
		msg.what = CurrentPlayFragment.MSG_SHARE_SONG;
		msg.obj = fileNode;
		mAudioHandler.sendMessage(msg);
	}

	/**
	 * Passes the whole SongsInfo so the audio-side receiver can locate and remove it; the list
	 * change and any refresh happen there.
	 */
	private void removeSong(SongsInfo songsInfo ){
		Message msg = Message.obtain();
		msg.what = CurrentPlayFragment.MSG_REMOVE_SONG;
		msg.obj = songsInfo;
		mAudioHandler.sendMessage(msg);
	}

	/**
	 * The dialog is shown before its content is set, because AlertDialog installs its own layout
	 * on show() and would overwrite earlier content. It is bottom-aligned, full width and without
	 * decor padding. initDialogViewAndListener must run before initDialogListViewData, which uses
	 * the mGroupList it assigns.
	 */
	private void add2Group(SongsInfo songsInfo){
		LinearLayout contentView = (LinearLayout) View.inflate(mContext , R.layout.add_music_to_othergroup, null);
		dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.wdDialog)).create();
		dialog.show();
		dialog.getWindow().setContentView(contentView);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0); // 消除边距
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// It closes only through the cancel text, a successful add, or the back key.
		dialog.setCanceledOnTouchOutside(false);
		initDialogViewAndListener(contentView ,  songsInfo);
		initDialogListViewData();
	}

	/**
	 * Rebuilds the shared list from the database, keeping only OtherGroupType groups, and gives
	 * the ListView a fresh adapter over that same list.
	 */
	private void initDialogListViewData(){
		mMusicGroupInfoList.clear();
		List<MusicGroupInfo> list = MusicSQLManager.getInstance().getAllGroupList();
		for(MusicGroupInfo musicGroupInfo : list){
			int groupType = musicGroupInfo.getGroupType();
			if(groupType == MusicConstants.GroupType.OtherGroupType.getGroupType()){
				mMusicGroupInfoList.add(musicGroupInfo);
			}
		}
		mMusicGroupApapter = new MusicGroupListAdapter(mContext , mMusicGroupInfoList);
		mGroupList.setAdapter(mMusicGroupApapter);
	}

	private void initDialogViewAndListener(LinearLayout contentView , final SongsInfo songsInfo){
		mAddTitle = (TextView) contentView.findViewById(R.id.add_other_group);
		mGroupList = (ListView) contentView.findViewById(R.id.tv_add_other_group_list);
		mCreatGroup = (TextView) contentView.findViewById(R.id.tv_creat_group);
		mCancelDialog = (TextView) contentView.findViewById(R.id.tv_add_other_group_cancel);

		//to set the  textviews value to indicate str_other_group/creat_new_group/cance
		mAddTitle.setText(Strings.getString(R.string.MusicPlay_Add_Group_Title , mContext));
		mCreatGroup.setText("+" + Strings.getString(R.string.MusicPlay_Create_NewGroup , mContext));
		mCancelDialog.setText(Strings.getString(R.string.Settings_Label_SF_Cancel, mContext));

		// mAddTitle gets this listener, but onClick has no case for its id, so tapping the title
		// does nothing.
		mAddTitle.setOnClickListener(this);
		mCreatGroup.setOnClickListener(this);
		mCancelDialog.setOnClickListener(this);
		mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because the dialog's adapter was built from this same list in this same
				// order.
				MusicGroupInfo musicGroupInfo = mMusicGroupInfoList.get(position);
				int songid = songsInfo.getSongId();
				String uuid = songsInfo.getUuid();
				int groupType = musicGroupInfo.getGroupType();
				String groupName = musicGroupInfo.getGroupName();
				// The dialog stays open unless showResult gets 1, so the user can retry or choose
				// another group.
				int result = MusicSQLManager.getInstance().addSong2Group(songid , groupType , uuid , groupName);
					showResult(result);
			}
		});
	}
	// result of addSong2Group: 0 already in group, 1 added, 2 failed
	private void showResult(int result){
		// Only the success branch closes the dialog; the other outcomes show a toast and leave it
		// open.
		if(result == 0){
			Toast.makeText(mContext, Strings.getString(R.string.MusicPlay_SongExists_TipMessage,mContext), Toast.LENGTH_SHORT).show();
		}else if(result == 1){
			Toast.makeText(mContext,Strings.getString(R.string.MusicPlay_AddSuccess_TipMessage,mContext),Toast.LENGTH_SHORT).show();
			if(dialog!=null){
				dialog.dismiss();
			}
		}else if(result == 2){
			Toast.makeText(mContext,Strings.getString(R.string.add_music_group_error,mContext),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The group name comes from the localized "add like" string, so the stored name follows the
	 * current language at the time of the call.
	 */
	private void add2Love(SongsInfo songsInfo){
		int groupType = MusicConstants.GroupType.LoveGroupType.getGroupType();
		int songid = songsInfo.getSongId();
		String uuid = songsInfo.getUuid();
		String groupName = Strings.getString(R.string.MusicPlay_EditMenu_Addlike,mContext);
		int result = MusicSQLManager.getInstance().addSong2Group(songid , groupType , uuid , groupName);
		showResult(result);
	}

	@Override
	public void onClick(View v){
		switch (v.getId()){
			case R.id.tv_add_other_group_cancel:
				// The field is non-null here, since this view exists only inside a dialog created
				// by add2Group.
				dialog.dismiss();
				break;
			case R.id.tv_creat_group:
				// mHandler is passed so the new dialog can report CREAT_MUSIC_GROUP_SUCC back for
				// a list refresh.
				creatMusicGroupDialog = new CreatMusicGroupDialog(mContext , R.style.wdDialog , mHandler);
				creatMusicGroupDialog.show();
				creatMusicGroupDialog.setCanceledOnTouchOutside(false);
				break;
			default:
				break;
		}
	}



	public interface OnShowItemClickListener{
		void onShowItemClick(SongsInfo songsInfo);
	}

	public void setOnShowItemClickListener(OnShowItemClickListener listener){
		mOnShowItemClickListener = listener;
	}

	/**
	 * Created at field initialisation with the default constructor, so it binds to the looper of
	 * the thread that builds the adapter. It overrides dispatchMessage rather than handleMessage,
	 * so messages are handled directly on dispatch.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what){
				case CREAT_MUSIC_GROUP_SUCC:
				{
					// This can only arrive after add2Group has run, since the create button lives
					// in that dialog; mMusicGroupApapter and creatMusicGroupDialog are therefore
					// set.
					creatMusicGroupDialog.dismiss();
					mMusicGroupInfoList.clear();
					// Applies the same OtherGroupType filter as initDialogListViewData, so a newly
					// created group appears in the open dialog at the position the item-click
					// listener will index.
					List<MusicGroupInfo> mAllGrouList = MusicSQLManager.getInstance().getAllGroupList();
					for (MusicGroupInfo musicGroupInfo : mAllGrouList) {
						int groupType = musicGroupInfo.getGroupType();
						if(groupType == MusicConstants.GroupType.OtherGroupType.getGroupType()){
							mMusicGroupInfoList.add(musicGroupInfo);
						}
					}
					mMusicGroupApapter.setmMusicGroupInfoList(mMusicGroupInfoList);
					mMusicGroupApapter.notifyDataSetChanged();
				}
				break;
				default:
					break;
			}
		}
	};
	/**
	 * Shown only on the playing row; takes effect on the next bind.
	 */
	public void setSingerName(String singerName){
		this.singerName = singerName;
	}

	/**
	 * A null bitmap makes the playing row fall back to the default album drawable.
	 */
	public void setMusicBitmap(Bitmap musicBitmap) {
		this.musicBitmap = musicBitmap;
	}

	/**
	 * Replaces the reference that getCount, the accordion loop and the last-row check all read;
	 * call notifyDataSetChanged afterwards.
	 */
	public void setmSongsInfoList(List<SongsInfo> mSongsInfoList) {
		this.mSongsInfoList = mSongsInfoList;
	}

	/**
	 * Matched by name against each row; the caller must refresh the list for the highlight to
	 * move.
	 */
	public void setCurPlaySong(String songName){
		mCurPlarSongName = songName;
	}
}
