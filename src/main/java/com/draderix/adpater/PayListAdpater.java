/*
 * List adapter that shows each payment entry in a paylist_item row, filling three text views from
 * one holder per row. Each row shows the entry's description, its time as given, and the fee
 * wrapped in currency marks.
 */
package com.draderix.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draderix.draderix.R;
import com.draderix.model.OrderDiailInfo;

import java.util.ArrayList;

/**
 * The payments of an order: what each paid for, when, and the fee.
 */
public class PayListAdpater extends BaseAdapter {

	Context mContext;
	ArrayList<OrderDiailInfo.paylistInfo> mList;

	public PayListAdpater(Context mContext, ArrayList<OrderDiailInfo.paylistInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Needs no initial value, since both branches below assign it before use.
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.paylist_item, null);
			mHolder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			mHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			mHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Read once and then used for all three fields.
		OrderDiailInfo.paylistInfo info = mList.get(position);
		mHolder.txt_title.setText(info.getDesc());
		mHolder.txt_time.setText(info.getPayTime());
		// The fee is concatenated as given, so a fee of 200 shows as "￥200元", and any decimals
		// appear exactly as getPayFee returns them.
		mHolder.txt_price.setText("￥" + info.getPayFee() + "元");
		return convertView;
	}

	private class ViewHolder {
		TextView txt_title;
		TextView txt_time;
		TextView txt_price;
	}
}
