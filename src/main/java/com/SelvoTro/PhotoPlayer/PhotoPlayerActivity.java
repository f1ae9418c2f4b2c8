/*
 * The caller hands in a list and a start index through static setPhotoList, and onCreate copies
 * that list. Each page change sets the title, shows the spinner, sends the neighbour pages back to
 * thumbnails and starts a background decode of the current picture, scaled toward the screen size.
 * The adapter's callbacks retry that decode when a page's thumbnail arrives and hide the spinner
 * when the full picture is set. Delete runs a delete command on its own thread; then, on the main
 * thread, the photo is removed and the adapter is rebuilt.
 */
package com.SelvoTro.PhotoPlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.SelvoTro.BImageLoad.thread.VoidThread;
import com.SelvoTro.Language.Strings;
import com.SelvoTro.PhotoPlayer.showview.TopToolbarLayout;
import com.SelvoTro.dialog.basedialog.CenterDialog;
import com.SelvoTro.dialog.basedialog.IBtnClickListenerRecall;
import com.SelvoTro.photoPreview.adapter.PictureViewPagerAdapter;
import com.smartdisk2.application.R;
import com.umeng.analytics.MobclickAgent;

import valsadex.BasicHandleRelated.common.utils.UtilTools;
import valsadex.BasicHandleRelated.datasourceopt.FileListDataSourceOptHandleObserver;
import valsadex.BasicHandleRelated.explorer.datasource.thread.FileListWebDavCommandRunnable;
import valsadex.BasicHandleRelated.explorer.datasource.webdavcmd.FileListWebDavCommandHandle;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;
import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNodeArrayManage;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 图片浏览：左右滑动浏览一组图片（setPhotoList），先显示缩略图，再加载当前图片的原图。
 * 标题栏显示文件名，可返回和删除（删除后结果为RESULT_OK，列表界面重新读取）；单击图片显示或隐藏标题栏。
 */
public class PhotoPlayerActivity extends Activity
{
	/**
	 * These statics carry the list and index from setPhotoList to the next onCreate; setPhotoList
	 * replaces the reference and does not copy it.
	 */
	private static List<FileNode> sPhotoList = new ArrayList<FileNode>();
	private static int sPhotoIndex;

	private List<FileNode> mPhotoList;
	private Handler mHandler;
	private ViewPager mViewPager;
	private PictureViewPagerAdapter mAdapter;
	private TopToolbarLayout mTopToolbar;
	private View mToolbarLayout;
	private View mLoadingView;
	/** 正在加载原图的位置，-1 没有 */
	private int mLoadingPosition = -1;

	/**
	 * The pictures to show and the one to show first, before the player starts.
	 */
	public static void setPhotoList(List<FileNode> photoList, int index)
	{
		sPhotoList = photoList;
		sPhotoIndex = index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_player);
		UtilTools.setStatusBarColor(this, R.color.apptopbgcolor);
		initHandler();

		// The player works on its own copy of the list, so removing a deleted photo leaves the
		// caller's list as it was.
		mPhotoList = new ArrayList<FileNode>(sPhotoList);
		mTopToolbar = new TopToolbarLayout(this, mHandler);
		mToolbarLayout = findViewById(R.id.photo_player_toolbar_layout);
		((FrameLayout) mToolbarLayout).addView(mTopToolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadingView = findViewById(R.id.photo_player_loading);
		mViewPager = (ViewPager) findViewById(R.id.photo_player_viewpager);
		mViewPager.setOffscreenPageLimit(PictureViewPagerAdapter.SCREEN_PAGE_LIMIT);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				showPhoto(position);
			}
		});
		initAdapter(sPhotoIndex);
	}

	/**
	 * A new adapter for the list as it is now, opened at index.
	 */
	private void initAdapter(int index)
	{
		mAdapter = new PictureViewPagerAdapter(this, mPhotoList, mViewPager);
		mAdapter.setOnPhotoViewClickListener(new PictureViewPagerAdapter.onPhotoViewClickListener()
		{
			@Override
			public void onPhotoViewClick(int position)
			{
				// A single tap on a picture toggles the toolbar.
				mToolbarLayout.setVisibility(mToolbarLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		mAdapter.setOnLoadPictureStateChangeListener(new PictureViewPagerAdapter.OnLoadPictureStateChangeListener()
		{
			// A thumbnail that comes after the original replaced it: the original is loaded again.
			@Override
			public void onLoadDefaultPicture(int position, boolean isCurrentPager)
			{
				// Both thumbnail callbacks just ask for the full picture again;
				// loadOriginalPicture itself skips pages that are not current, already loading or
				// already showing the full picture.
				loadOriginalPicture(position);
			}

			@Override
			public void onLoadThumb(int position, boolean isCurrentPager)
			{
				loadOriginalPicture(position);
			}

			@Override
			public void onLoadPicFinish(int position, boolean isCurrentPager)
			{
				// Clearing mLoadingPosition lets this page be loaded again later.
				mLoadingPosition = -1;
				mLoadingView.setVisibility(View.GONE);
			}
		});
		mViewPager.setAdapter(mAdapter);
		// The pager tells of a change of page only.
		if (mViewPager.getCurrentItem() == index)
		{
			// setCurrentItem to the index already shown fires no page-selected event. After
			// deleting index 0, for example, the new adapter starts at 0, so showPhoto is called
			// here instead.
			showPhoto(index);
		}
		// false jumps to the page without a scroll animation.
		mViewPager.setCurrentItem(index, false);
	}

	private void showPhoto(int position)
	{
		mTopToolbar.setTextView(mPhotoList.get(position).getFileName());
		// This is reset so that the guard in loadOriginalPicture does not block the new page
		// because of an earlier load.
		mLoadingPosition = -1;
		mLoadingView.setVisibility(View.VISIBLE);
		// The pages beside it go back to their thumbnails.
		mAdapter.loadThumbWithPosition(position - 1);
		mAdapter.loadThumbWithPosition(position + 1);
		loadOriginalPicture(position);
	}

	/**
	 * Reads the picture of the current page in the background, scaled down to the screen. A page
	 * not made yet is loaded when its thumbnail comes.
	 */
	private void loadOriginalPicture(final int position)
	{
		// The load goes ahead only for the current page, when it is not already loading, the
		// adapter does not already show its full picture, and the pager already holds a view for
		// it.
		if (position != mViewPager.getCurrentItem() || mLoadingPosition == position || mAdapter.isCurrentViewLoadOriginalPic()
				|| !hasPageView(position))
		{
			return;
		}
		// This is set before the thread starts, so a second callback for the same position during
		// the decode returns early.
		mLoadingPosition = position;
		final FileNode fileNode = mPhotoList.get(position);
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		new VoidThread()
		{
			@Override
			public void doInBackground()
			{
				// A local file becomes a file: URI, so decodePicture can open both kinds with
				// URL.openStream.
				String url = fileNode.isFileIsLocal() ? new File(fileNode.getFilePath()).toURI().toString() : fileNode.getFilePath();
				Bitmap bitmap = decodePicture(url, metrics.widthPixels, metrics.heightPixels);
				if (bitmap == null)
				{
					// On failure the loading state is cleared and the spinner hidden on the main
					// thread; the page keeps its thumbnail.
					mHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mLoadingPosition = -1;
							mLoadingView.setVisibility(View.GONE);
						}
					});
					return;
				}
				// The adapter gets both the requested position and the pager's current item, so it
				// can tell whether the user moved on during the decode. SoftReference lets the
				// bitmap be reclaimed under memory pressure.
				mAdapter.setCurrentViewOriginalPic(position, mViewPager.getCurrentItem(), new SoftReference<Bitmap>(bitmap));
			}
		}.start();
	}

	/**
	 * Page views are found by a tag holding their Integer position. The result is true only when a
	 * child with that tag exists.
	 */
	private boolean hasPageView(int position)
	{
		for (int i = 0; i < mViewPager.getChildCount(); i++)
		{
			// equals compares an Integer tag by value; a null or non-Integer tag gives false.
			if (Integer.valueOf(position).equals(mViewPager.getChildAt(i).getTag()))
			{
				return true;
			}
		}
		return false;
	}

	private Bitmap decodePicture(String url, int width, int height)
	{
		byte[] data;
		try
		{
			// A picture of the device comes over HTTP, one of the phone from its file.
			InputStream in = new URL(url).openStream();
			try
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[64 * 1024];
				int n;
				// Reads in 64 KB chunks until read returns end of stream (-1).
				while ((n = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, n);
				}
				data = out.toByteArray();
			}
			finally
			{
				// The stream is closed in finally, even when a read throws.
				in.close();
			}
		}
		catch (Exception e)
		{
			// Any failure (bad URL, network or file error) is logged and gives null, which
			// loadOriginalPicture treats as a failed load.
			LogWD.writeMsg(e);
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size into outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		// The sample size doubles while halving once more would still leave either side at least
		// the screen's. For a 4000x3000 picture on a 1080x1920 screen, size 1 gives 2000 >= 1080,
		// so it becomes 2; then 1000 and 750 are both too small, so the picture decodes at
		// 2000x1500.
		while (options.outWidth / (options.inSampleSize * 2) >= width || options.outHeight / (options.inSampleSize * 2) >= height)
		{
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels at that sample size; it returns null for data that is
		// not a picture.
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	@SuppressLint("HandlerLeak")
	private void initHandler()
	{
		// The handler is made in onCreate, so it runs on the main thread. It takes the toolbar's
		// back and delete messages and also carries Runnables posted from background threads.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case TopToolbarLayout.HANDER_MESSAGE_TOPTOOL_BACK_HOME_COMMAND:
					finish();
					break;
				case TopToolbarLayout.HANDER_MESSAGE_TOPTOOL_DELETE_COMMAND:
					showDeleteDialog();
					break;
				default:
					break;
				}
			}
		};
	}

	private void showDeleteDialog()
	{
		final CenterDialog deleteDialog = new CenterDialog(this, Strings.getString(R.string.PhotoPlayer_MSG_Delete_Confirm, this));
		deleteDialog.setBtnClickListener(new IBtnClickListenerRecall()
		{
			@Override
			public void okBtnClickListener()
			{
				deleteDialog.dismiss();
				// The page deleted is the one current when OK is pressed.
				deletePhoto(mViewPager.getCurrentItem());
			}

			@Override
			public void cancelBtnClickListener()
			{
				deleteDialog.dismiss();
			}
		});
		deleteDialog.show();
	}

	/**
	 * Deletes the picture on the device or the phone; the command tells of a failure itself.
	 */
	private void deletePhoto(final int position)
	{
		// A fresh node carrying only the device path and marked selected is wrapped in the array,
		// so the command deletes just this file.
		FileNode deleteNode = new FileNode();
		deleteNode.setFileDevPath(mPhotoList.get(position).getFileDevPath());
		deleteNode.setFileIsSelected(true);
		FileNodeArrayManage fileNodeArrayManage = new FileNodeArrayManage();
		fileNodeArrayManage.setFileNodeArray(Collections.singletonList(deleteNode));
		FileListWebDavCommandHandle commandHandle = new FileListWebDavCommandHandle(this, new FileListDataSourceOptHandleObserver()
		{
			@Override
			public void callback(int aResult)
			{
				// Whatever aResult is, the photo is removed from the list; the removal is posted
				// because the list and pager are changed on the main thread.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						removePhoto(position);
					}
				});
			}

			@Override
			public void finishAcceptDataHandle(int aResult)
			{
			}

			@Override
			public void didFinishedAddTop25File(FileNode mFileNode, Boolean isSuccess)
			{
			}

			@Override
			public void didFinishedDelTop25File(FileNode mFileNode, Boolean isSuccess)
			{
			}

			@Override
			public void didFinishedAddFavoriteFile(FileNode mFileNode, Boolean isSuccess)
			{
			}

			@Override
			public void didFinishedDelFavoriteFile(FileNode mFileNode, Boolean isSuccess)
			{
			}
		}, mPhotoList.get(position).isFileIsLocal());
		commandHandle.setFileNodeArrayManage(fileNodeArrayManage);
		// The delete command runs on its own thread, with no further argument.
		new Thread(new FileListWebDavCommandRunnable(commandHandle, FileListWebDavCommandHandle.COMMAND_DELETE_FILE, null)).start();
	}

	/**
	 * The list screen reads its pictures again; the player shows the next picture, or closes after
	 * the last.
	 */
	private void removePhoto(int position)
	{
		// RESULT_OK is set first, so the list screen reloads even when the player closes below.
		setResult(RESULT_OK);
		mPhotoList.remove(position);
		if (mPhotoList.isEmpty())
		{
			finish();
			return;
		}
		// The same index now holds the next picture, and the last one is used when the deleted one
		// was last. With 5 photos, deleting index 4 leaves 4 and opens index 3.
		initAdapter(Math.min(position, mPhotoList.size() - 1));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The analytics agent is told of resume here and of pause in onPause, as a pair.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
