/*
 * Feeds a list of HomeItemBean entries into square RecyclerView cells whose width and height are a
 * third of the screen width. Each cell shows a localized label and an icon, is disabled when its
 * entry is not enabled, and reports taps to one RecyclerViewItemClickListener with the position
 * stored in the cell's tag.
 */
package com.SelvoTro.HomePage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.SelvoTro.HomePage.HomeItemBean;
import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<LinearHolder> implements View.OnClickListener {

    private View view;
    private ArrayList<HomeItemBean> mList;
    private Context mContext;

    private RecyclerViewItemClickListener mOnItemClickListener;

    /**
     * -1 means no size, which falls back to 120 by 120 pixels. The constructor sets it to a third
     * of the screen width, so 1080 px gives 360.
     */
    private int itemWidthAndHeight = -1;

    public RecyclerAdapter(Context context, ArrayList<HomeItemBean> datas) {

        LogWD.writeMsg(this, 2, "RecyclerAdapter() datasSize = " + datas.size());

        mContext = context;
        mList = datas;

        itemWidthAndHeight = getScreenWidth(context) / 3;

    }

    //更新数据用的方法
    public void updateDatas(ArrayList<HomeItemBean> datas) {

        LogWD.writeMsg(this, 2, "updateDatas() datasSize = " + datas.size());

        // The list reference is replaced, and every cell is rebound.
        mList = datas;
        notifyDataSetChanged();
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static interface RecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(RecyclerViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public LinearHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //实例化展示的view
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, null);
        RecyclerView.LayoutParams layoutParams;
        if (itemWidthAndHeight != -1) {
            layoutParams = new RecyclerView.LayoutParams(itemWidthAndHeight, itemWidthAndHeight);
        } else {
            layoutParams = new RecyclerView.LayoutParams(120, 120);
        }

        view.setLayoutParams(layoutParams);
        // The adapter itself is the click listener for every cell; it is set once per created
        // view, not on each bind.
        view.setOnClickListener(this);
        LinearHolder viewHolder = new LinearHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LinearHolder holder, int position, List<Object> payloads) {
        // The default payload version calls the two-argument onBindViewHolder, so partial updates
        // rebind the whole cell.
        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public void onBindViewHolder(LinearHolder holder, int position) {

        //绑定数据

        int nameID = mList.get(position).getNameID();

        // A name ID of 0 means no label, so the text is cleared instead of looked up.
        if (nameID != 0) {

            holder.recycler_item_tv.setText(Strings.getString(mList.get(position).getNameID(), mContext));

        } else {

            holder.recycler_item_tv.setText("");

        }

        holder.recycler_item_iv_ic.setImageResource(mList.get(position).getResourceID());

        // 监测点是否有效
        if (mList.get(position).isEnable()) {
            holder.recycler_item_iv_ic.setEnabled(true);
            holder.itemView.setEnabled(true);
        } else {
            // A disabled itemView does not fire its click listener, so disabled entries cannot be
            // chosen.
            holder.recycler_item_iv_ic.setEnabled(false);
            holder.itemView.setEnabled(false);
        }

        //将数据保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the position from the last bind; clicks made before a listener is set are
        // ignored.
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

}
