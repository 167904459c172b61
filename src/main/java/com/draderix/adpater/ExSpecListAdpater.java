/*
 * Expandable list adapter over a list of SpecCar groups, each with a getData() list of specs as
 * its children. Group rows show the group's name in series_item and child rows show the spec name
 * in series_item_car. It binds rows the same way as the series adapter and reads counts and items
 * straight from the list passed in.
 */
package com.draderix.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.draderix.draderix.R;
import com.draderix.model.SpecInfo;

import java.util.ArrayList;

/**
 * Expandable list adapter for a series' specs, grouped by model year. Each group shows its name, each child its spec name.
 */
public class ExSpecListAdpater extends BaseExpandableListAdapter {
	Context mContext;
	ArrayList<SpecInfo.SpecCar> mList;

	public ExSpecListAdpater(Context mContext, ArrayList<SpecInfo.SpecCar> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of that group's data list, so a group with an empty list
		// expands to nothing.
		return mList.get(groupPosition).getData().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, not values tied to the data, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in each group, so they are unique only within a group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// No holder is kept, so txt_name is looked up on every bind. Both layouts carry a txt_name
		// view, and that view is all the binding needs.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.series_item, null);
		}
		((TextView) convertView.findViewById(R.id.txt_name)).setText(mList.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Children use their own layout, series_item_car, so they look different from the
			// group headers.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.series_item_car, null);
		}
		((TextView) convertView.findViewById(R.id.txt_name)).setText(mList.get(groupPosition).getData().get(childPosition).getSpecName());
		return convertView;
	}

	// The screens act on child clicks, so children must be selectable.
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
