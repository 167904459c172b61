/*
 * Shows a renter's orders, each row with brand and series, monthly rent, a car picture, the return
 * date, the order number and a marker whose visibility depends on the order's relet value. Binding
 * runs on each getView with the holder taken from the view tag, and all six fields, including the
 * marker's visibility, are set on every bind, so a recycled row shows nothing left over from its
 * previous order.
 */
package com.draderix.adpater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.draderix.R;
import com.draderix.model.RentListInfo;
import com.draderix.util.ImageLoadOptions;
import com.draderix.view.MyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RentListAdpater extends BaseAdapter{

	Context mContext;
	ArrayList<RentListInfo.reListInfo> mList;
	MyDialog myDialog;
	
	public RentListAdpater(Context mContext,ArrayList<RentListInfo.reListInfo> mList){
		this.mContext=mContext;
		this.mList=mList;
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		if (convertView==null) {
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.rentlist_item, null);
			mHolder.txt_carname=(TextView) convertView.findViewById(R.id.txt_carname);
			mHolder.txt_price=(TextView) convertView.findViewById(R.id.txt_price);
			mHolder.img_car=(ImageView) convertView.findViewById(R.id.img_car);
			mHolder.txt_address=(TextView) convertView.findViewById(R.id.txt_address);
			mHolder.txt_rentdata=(TextView) convertView.findViewById(R.id.txt_rentdata);
			mHolder.txt_relre=(TextView) convertView.findViewById(R.id.txt_relre);
			
			convertView.setTag(mHolder);
		}else {
			mHolder=(ViewHolder) convertView.getTag();
		}
		
		mHolder.txt_carname.setText(mList.get(position).getBrandName()+"  "+mList.get(position).getSeriesName());
		mHolder.txt_price.setText("￥"+mList.get(position).getRent()+"/月");
		if (!mList.get(position).getCarImgUrl().equals("")||!TextUtils.isEmpty(mList.get(position).getCarImgUrl())) {
			ImageLoader.getInstance().displayImage(mList.get(position).getCarImgUrl(), mHolder.img_car,ImageLoadOptions.getOptions());
		}else {
			// A recycled row drops the previous car's picture and any load still pending for it.
			ImageLoader.getInstance().cancelDisplayTask(mHolder.img_car);
			mHolder.img_car.setImageResource(R.drawable.logo);
		}
		// Only the return date is shown in this field, not the start date.
		mHolder.txt_rentdata.setText(mList.get(position).getReturnData());
		// txt_address carries the order number here: order 1001 shows as 订单号：1001.
		mHolder.txt_address.setText("订单号："+mList.get(position).getOrderId());
		
		// A relet value of "0" hides the marker; any other value, including an empty string, shows
		// it.
		if(mList.get(position).getRelet().equals("0")){
			mHolder.txt_relre.setVisibility(View.GONE);
		}else{
			mHolder.txt_relre.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	
	/**
	 * Caches the row's six child views so lookups happen only when a row is first inflated.
	 */
	private	class ViewHolder{
		ImageView img_car;
		TextView txt_carname;
		TextView txt_price;
		TextView txt_address;
		TextView txt_rentdata;
		TextView txt_relre;
	}
}
