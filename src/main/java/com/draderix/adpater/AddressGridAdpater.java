/*
 * Grid adapter that shows each district's name in a cell and marks the cell at the selected
 * position. setSelectItem only stores the position, so the highlight moves when the grid next
 * calls getView, for example after notifyDataSetChanged.
 */
package com.draderix.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draderix.draderix.R;
import com.draderix.model.DistrictInfo;

import java.util.ArrayList;

/**
 * Grid adapter for the districts to filter by. The cell given to setSelectItem is shown selected.
 */
public class AddressGridAdpater extends BaseAdapter {
	Context mContext;
	ArrayList<DistrictInfo> mList;
	/**
	 * -1 matches no position, so no cell is selected at first.
	 */
	private int selectItem = -1;

	public AddressGridAdpater(Context mContext, ArrayList<DistrictInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	public void setSelectItem(int position) {
		selectItem = position;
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
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			// Each inflated cell gets one holder stored as its tag, so a recycled cell skips
			// findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.add_grid_item, null);
			mHolder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.txt_address.setText(mList.get(position).getName());
		// Set both ways because a recycled cell may still carry the selected state of the position
		// it showed before.
		mHolder.txt_address.setSelected(position == selectItem);
		return convertView;
	}

	private class ViewHolder {
		TextView txt_address;
	}
}
