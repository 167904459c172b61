/*
 * List adapter that binds each comment's star rating and text into a comment_item row, reusing
 * rows through a holder kept in the view tag. The list may be null, and the count treats that as
 * no rows.
 */
package com.draderix.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draderix.draderix.R;
import com.draderix.model.CarInfoDetailInfo;

import java.util.ArrayList;

/**
 * List adapter for a car's comments: the stars and the text of each. A car without comments may
 * come with no list at all, which shows as an empty list.
 */
public class CommentListAdpater extends BaseAdapter {
	Context mContext;
	ArrayList<CarInfoDetailInfo.commentInfo> mList;

	public CommentListAdpater(Context mContext, ArrayList<CarInfoDetailInfo.commentInfo> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view asks for no rows and getView never
		// indexes into it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they stay valid only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comment_item, null);
			mHolder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
			mHolder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// getStar feeds the rating bar directly, so its value should fall within the bar's star
		// range.
		mHolder.ratingbar.setRating(mList.get(position).getStar());
		mHolder.txt_content.setText(mList.get(position).getContent());
		return convertView;
	}

	private class ViewHolder {
		RatingBar ratingbar;
		TextView txt_content;
	}
}
