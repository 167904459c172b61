/*
 * Feeds a grid of hot cars, one cell per entry showing brand and series, monthly rent and a
 * picture. Cells are recycled through a holder in the view tag, and the caller's list is held by
 * reference and read by position on each bind.
 */
package com.draderix.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draderix.draderix.R;
import com.draderix.model.HotCarInfo;
import com.draderix.util.ImageLoadOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HotGridAdpater extends BaseAdapter{

	Context mContext;
	ArrayList<HotCarInfo.hotlistinfo> mList;
	public HotGridAdpater(Context mContext,ArrayList<HotCarInfo.hotlistinfo> mList){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder=null;
		if (convertView==null) {
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.hot_grid_item, null);
			mHolder.txt_carname=(TextView) convertView.findViewById(R.id.txt_carname);
			mHolder.txt_price=(TextView) convertView.findViewById(R.id.txt_price);
			mHolder.img_car=(ImageView) convertView.findViewById(R.id.img_car);
			
			convertView.setTag(mHolder);
		}else {
			mHolder=(ViewHolder) convertView.getTag();
		}
		
		// Brand and series are separated by one space here, e.g. "X Y".
		mHolder.txt_carname.setText(mList.get(position).getBrandName()+" "+mList.get(position).getSeriesName());
		mHolder.txt_price.setText("￥"+mList.get(position).getRent()+"/月");
		
		// Unlike the list adapters, the URL goes straight to the loader with no separate branch
		// that shows the logo for an empty URL.
		ImageLoader.getInstance().displayImage(mList.get(position).getCarImgUrl(), mHolder.img_car,ImageLoadOptions.getOptions());
		
		return convertView;
	}
	
	
	/**
	 * Caches the cell's three child views so findViewById runs only when a cell is first inflated.
	 */
	private class ViewHolder{
		ImageView img_car;
		TextView txt_carname;
		TextView txt_price;
		
	}	
}
