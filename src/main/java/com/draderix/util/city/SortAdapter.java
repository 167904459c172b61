/*
 * Shows a list of SortModel entries as rows of the item layout and uses the first character of
 * each entry's sort letters as its section. getView asks getPositionForSection whether a row is
 * the first of its section and shows the letter header only then. updateListView swaps in a new
 * list and refreshes the rows.
 */
package com.draderix.util.city;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.draderix.draderix.R;

/** The A-Z list: each entry's name, with its letter shown above the first entry of each letter. */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/** Shows a new list (after filtering). */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item, parent, false);
		}
		SortModel model = list.get(position);
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		// Example: entries with letters A, A, B show the header at positions 0 and 2 only. The
		// check scans from the start every time, so a row's cost grows with the position that is
		// found.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) view.findViewById(R.id.title)).setText(model.getName());
		return view;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section is the character code of the first letter, for example 65 for "A".
		return list.get(position).getSortLetters().charAt(0);
	}

	/** The first position whose letter is section, or -1. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Each entry needs a non-empty sort letter. The letter is upper-cased before the
			// compare, so the section passed in must be an upper-case code.
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
