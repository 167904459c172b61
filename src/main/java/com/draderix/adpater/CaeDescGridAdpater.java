/*
 * Grid adapter that shows each string of the given list in a caedesc_item cell. The list reference
 * is kept rather than copied, so the caller's later changes to it show once the grid refreshes.
 */
package com.draderix.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draderix.draderix.R;

import java.util.ArrayList;

/**
 * Grid adapter for a car's features (its configuration), one cell each.
 */
public class CaeDescGridAdpater extends BaseAdapter {
	Context mContext;
	ArrayList<String> mList;

	public CaeDescGridAdpater(Context mContext, ArrayList<String> mList) {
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
		// The id is the position itself, which is enough because nothing looks items up by id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			// The holder is made once per inflated cell and kept as the view's tag, so a recycled
			// cell reuses its text view lookup.
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.caedesc_item, null);
			mHolder.txt_cardesc = (TextView) convertView.findViewById(R.id.txt_cardesc);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.txt_cardesc.setText(mList.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView txt_cardesc;
	}
}
