/*
 * Shows image FileNodes in a grid. Each file path is loaded with Glide, and a short random
 * rotation plays whenever a cell is bound. setItem lets the owner swap the image in one visible
 * cell in place and play a flip around the X or Y axis instead. Every load skips the memory cache,
 * so each bind reads the image again.
 */
package com.SelvoTro.newphonebackup.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.filenodemanage.FileNode;

import java.util.List;
import java.util.Random;

public class ShowBackupDataAdapter extends BaseAdapter {

    private Context mContext;
    private List<FileNode> showDatas;
    /**
     * Created on the first bind and reused after that, so every cell draws its angle from one
     * generator.
     */
    private Random random;

    public ShowBackupDataAdapter(Context context, List<FileNode> showDatas_) {
        mContext = context;
        showDatas = showDatas_;
    }

    @Override
    public int getCount() {
        if (showDatas != null && showDatas.size() != 0) {
            return showDatas.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return showDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.backup_show_data_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FileNode fileNode = showDatas.get(position);

        setThumb(fileNode,viewHolder.imageView);
        setAnimation(viewHolder.imageView);
        return convertView;
    }

    private void setThumb(FileNode fileNode, ImageView imageView) {
        // skipMemoryCache(true) makes Glide load the image again each time instead of reusing a
        // copy held in memory.
        Glide.with(mContext).load(fileNode.getFilePath()).skipMemoryCache(true).into(imageView);
        System.gc();
        System.gc();
    }

    private void setAnimation(ImageView imageView) {
        if (random == null){
            random = new Random();
        }
        // nextInt(46) gives 0 to 45, so the start angle is 315 to 360 degrees and the turn to 360
        // sweeps at most 45 degrees. For example, a draw of 10 starts at 325 and turns 35 degrees.
        float rota = 315 + random.nextInt(46);

        // The pivot is at the centre of the view, at 0.5 of its own width and of its own height.
        RotateAnimation animation = new RotateAnimation(rota,360,
                 Animation.RELATIVE_TO_SELF,0.5f,
                 Animation.RELATIVE_TO_SELF,0.5f
        );
        animation.setDuration(500);
        imageView.startAnimation(animation);
    }

    /**
     *   设置旋转动画（一个X轴方向，一个Y轴方向）—————默认是Y轴方向
     * */
    private void setRotaAnimation(ImageView imageView, FileNode fileNode, boolean isRootX) {
        // Turns the view from -90 to 0 degrees around the chosen axis over one second, so it
        // swings in from edge-on.
        ObjectAnimator invisToVis;
        if (isRootX){
            invisToVis = ObjectAnimator.ofFloat(imageView, "rotationX",
                    -90, 0);
        }else {
            invisToVis = ObjectAnimator.ofFloat(imageView, "rotationY",
                    -90, 0);
        }
        invisToVis.setDuration(1000);
        invisToVis.start();
    }

    /**
     * The view must be a cell this adapter built, because its tag is cast to ViewHolder. The new
     * image load starts first, and then the flip.
     */
    public void setItem(View view,FileNode fileNode,boolean isRootX){
        //获取当前item的holder进行图片的设置
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        setThumb(fileNode, viewHolder.imageView);

        //设置翻转动画
        setRotaAnimation(viewHolder.imageView,fileNode,isRootX);

    }


    private class ViewHolder {
        ImageView imageView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.show_data_image);
        }
    }
}
