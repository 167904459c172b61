/*
 * Grid adapter that shows one image per entry, set from the entry's image resource id into a
 * hot_cartype_grid_item cell. Cells are recycled through a holder kept in the view tag.
 */
package com.draderix.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draderix.draderix.R;
import com.draderix.model.HotCarTypeInfo;

import java.util.ArrayList;

/**
 * Grid adapter for the hot brands: one logo each.
 */
public class HotCarTypeGridAdpater extends BaseAdapter {
	Context mContext;
	ArrayList<HotCarTypeInfo> mList;

	public HotCarTypeGridAdpater(Context mContext, ArrayList<HotCarTypeInfo> mList) {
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
		// The id is the position, so it holds only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// The holder is made once per inflated cell and stored as its tag, so rebinding a
			// recycled cell skips the lookup.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_cartype_grid_item, null);
			mHolder.img_car = (ImageView) convertView.findViewById(R.id.img_car);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// getImg must return a drawable resource id, because setImageResource loads it from the
		// app's resources.
		mHolder.img_car.setImageResource(mList.get(position).getImg());
		return convertView;
	}

	private class ViewHolder {
		ImageView img_car;
	}
}
