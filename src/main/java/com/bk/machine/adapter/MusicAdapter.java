/*
 * Feeds a list of MusicItem objects to a list view, one built-in single-text row per item showing
 * its title, and reuses any row the view hands back.
 */
package com.bk.machine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bk.machine.bean.MusicItem;

import java.util.List;

/**
 * Shows each song's title.
 */
public class MusicAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * The list is held, not copied, so later changes to it show once the view is told the data
	 * changed.
	 */
	private final List<MusicItem> mList;

	public MusicAdapter(Context context, List<MusicItem> list) {
		mContext = context;
		mList = list;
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
		// The id is just the position, so ids do not stay with an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a missing row is inflated, and the cast below relies on simple_list_item_1's
			// root being a TextView.
			convertView = LayoutInflater.from(mContext).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(mList.get(position).getTitle());
		return convertView;
	}
}
