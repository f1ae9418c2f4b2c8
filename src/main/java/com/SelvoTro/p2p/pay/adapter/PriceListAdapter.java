/*
 * Binds price items to list rows, reusing one ViewHolder per row view. A tap on a row's open
 * button becomes a Handler message that carries that row's item.
 */
package com.SelvoTro.p2p.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.p2p.OpenRemoteActivity;
import com.SelvoTro.p2p.pay.mode.PriceInfoBean;
import com.SelvoTro.themecolor.view.ColorTextView;
import com.smartdisk2.application.R;

import java.util.List;

/**
 * 套餐价格列表: name, days and price of each item, with an open button that sends
 * OpenRemoteActivity.HANDLER_PRICELIST_OPEN with the item to the screen's handler.
 */
public class PriceListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference, not copied, so getCount and getView read the caller's list as it is now.
	 */
	private List<PriceInfoBean> mPriceList;
	private Handler mHandler;

	public PriceListAdapter(Context context, List<PriceInfoBean> priceList, Handler handler) {
		mContext = context;
		mPriceList = priceList;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mPriceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPriceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, since the items carry no numeric one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated once and its views looked up once into a ViewHolder kept in the
		// tag; a recycled row reuses both.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_price_list, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so that the click listener can carry this item.
		final PriceInfoBean priceInfo = mPriceList.get(position);
		viewHolder.nameTV.setText(priceInfo.getName());
		viewHolder.daysTV.setText(String.format(
				Strings.getString(R.string.SmartHDD_Remote_Label_Days, mContext), priceInfo.getDays()));
		viewHolder.priceTV.setText(priceInfo.getPrice());
		viewHolder.openBtnTV.setText(Strings.getString(R.string.SmartHDD_Remote_Label_Open, mContext));
		// Rebound on every bind, so a recycled row opens the item of its current position.
		viewHolder.openBtnTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// what names the action, and obj carries the item for the handler to open.
				Message msg = new Message();
				msg.what = OpenRemoteActivity.HANDLER_PRICELIST_OPEN;
				msg.obj = priceInfo;
				mHandler.sendMessage(msg);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView nameTV;
		TextView daysTV;
		TextView priceTV;
		ColorTextView openBtnTV;

		public ViewHolder(View view) {
			nameTV = (TextView) view.findViewById(R.id.tv_priceList_name);
			daysTV = (TextView) view.findViewById(R.id.tv_priceList_days);
			priceTV = (TextView) view.findViewById(R.id.tv_priceList_price);
			openBtnTV = (ColorTextView) view.findViewById(R.id.tv_priceList_open_btn);
		}
	}
}
