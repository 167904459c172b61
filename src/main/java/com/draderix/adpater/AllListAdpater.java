/*
 * Feeds a list widget with one row per car listing, showing brand and series, monthly rent, series
 * type with transmission, seat count with spec year, an address and a car picture. The caller's
 * list is held by reference and read by position on each getView call, so changes to it appear
 * only after the widget is told to refresh. Rows are recycled through a ViewHolder kept in the
 * view's tag, and every field is set again on each bind.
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
import com.draderix.model.CarListInfo;
import com.draderix.util.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllListAdpater extends BaseAdapter {
	
	Context mContext;
	/**
	 * Held by reference, not copied; getCount and getView read it at the moment they run.
	 */
	ArrayList<CarListInfo.listinfo> mList;
	
	
	public AllListAdpater(Context mContext,ArrayList<CarListInfo.listinfo> mList){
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
		// The row's position doubles as its id, so an id follows the slot rather than the listing
		// if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		if (convertView==null) {
			mHolder=new ViewHolder();
			// Inflated with a null parent, so the root layout parameters of the item are resolved
			// without the list as parent.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.ayd_list_item, null);
			mHolder.txt_carname=(TextView) convertView.findViewById(R.id.txt_carname);
			mHolder.txt_price=(TextView) convertView.findViewById(R.id.txt_price);
			mHolder.txt_pailiang=(TextView) convertView.findViewById(R.id.txt_pailiang);
			mHolder.txt_cheling=(TextView) convertView.findViewById(R.id.txt_cheling);
			mHolder.img_car=(ImageView) convertView.findViewById(R.id.img_car);
			convertView.setTag(mHolder);
			// The holder is tagged before this field is filled in; that still works because the
			// tag holds the same holder object, so a reused row sees txt_address too.
			mHolder.txt_address=(TextView) convertView.findViewById(R.id.txt_address);
		}else {
			mHolder=(ViewHolder) convertView.getTag();
		}
		// Brand and series are joined with two spaces, so brand "X" and series "Y" show as "X  Y".
		mHolder.txt_carname.setText(mList.get(position).getBrandName()+"  "+mList.get(position).getSeriesName());
		// A rent of 3000 shows as ￥3000/月.
		mHolder.txt_price.setText("￥"+mList.get(position).getRent()+"/月");
		mHolder.txt_pailiang.setText(mList.get(position).getSeriesType()+"/"+mList.get(position).getTransmissionText());
		mHolder.txt_cheling.setText(mList.get(position).getSeatText()+"/"+mList.get(position).getSpecYear());
		if (!mList.get(position).getCarImgUrl().equals("")||!TextUtils.isEmpty(mList.get(position).getCarImgUrl())) {
			ImageLoader.getInstance().displayImage(mList.get(position).getCarImgUrl(), mHolder.img_car,ImageLoadOptions.getOptions());
		}else {
			// A recycled row drops the previous car's picture and any load still pending for it.
			ImageLoader.getInstance().cancelDisplayTask(mHolder.img_car);
			mHolder.img_car.setImageResource(R.drawable.logo);
		}
		mHolder.txt_address.setText(mList.get(position).getAddress());
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder{
		ImageView img_car;
		TextView txt_carname;
		TextView txt_price;
		TextView txt_pailiang;
		TextView txt_cheling;
		TextView txt_address;
	}

}
