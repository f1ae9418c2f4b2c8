/*
 * Pages album covers, one per queued song. Only the page at the current index shows the cached
 * thumbnail; the others show the default drawable. mThumbImage follows the current song's view so
 * startAnimation and clearAnimation act on it. isAnimation remembers the play state, so a current
 * page created later starts spinning at once. getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged recreates every page and the cover moves to the new current song.
 */
package com.SelvoTro.newmusicplayer.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.SelvoTro.newmusicplayer.utils.MusicDatarTempSave;
import com.smartdisk2.application.R;

import valsadex.UILogicHandleRelated.AudioPlayer.handler.MusicPlayerInstance;

/**
 * 播放详情页的专辑封面：每首歌一页，当前歌曲显示封面并在播放时旋转，其它页显示默认封面
 */
public class ThumbViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * 当前歌曲的封面控件，页面创建后指向当前歌曲那一页
     */
    private ImageView mThumbImage;
    /**
     * One animation object is reused for whichever view is current.
     */
    private Animation mRotateAnimation;
    private boolean isAnimation;

    public ThumbViewPagerAdapter(Context context, ImageView thumbImage) {
        mContext = context;
        mThumbImage = thumbImage;
        // One full turn about the image's own centre every 20 seconds, repeated endlessly at
        // constant speed.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(20000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public int getCount() {
        // Read live from the queue; ViewPager expects notifyDataSetChanged after the queue's size
        // changes.
        return MusicPlayerInstance.getInstance().getPlayList().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (position == MusicPlayerInstance.getInstance().getCurIndex()) {
            imageView.setImageBitmap(MusicDatarTempSave.getInstance().getmThumb());
            // Repoints the field to the newly created view, so later start or clear calls reach
            // the visible cover.
            mThumbImage = imageView;
            if (isAnimation) {
                imageView.startAnimation(mRotateAnimation);
            }
        } else {
            imageView.setImageResource(R.drawable.ic_musicview_default_album);
        }
        container.addView(imageView);
        // The view itself is the page key, which isViewFromObject compares by identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 刷新时重建所有页面，封面随当前歌曲更新
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 封面开始旋转（播放中）
     */
    public void startAnimation() {
        isAnimation = true;
        // The field may still be null when no view was passed in and no current page has been
        // created yet; the flag alone then makes that page spin when instantiated.
        if (mThumbImage != null) {
            mThumbImage.startAnimation(mRotateAnimation);
        }
    }

    /**
     * 封面停止旋转（暂停）
     */
    public void clearAnimation() {
        isAnimation = false;
        if (mThumbImage != null) {
            mThumbImage.clearAnimation();
        }
    }
}
