/*
 * Shows a numbered list of help texts in a ListView, each row pairing a 1-based rank with one
 * string.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.utils.AppUtils;

import java.util.List;

public class TreasureHelpAdapter extends BaseAdapter{
	private Context context;
	private List<String> items;

	
	public TreasureHelpAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// Reports zero rows when AppUtils treats the list as empty.
		return AppUtils.isEmptyList(items)?0:items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder rankViewHolder;
		if(AppUtils.isNull(convertView)){
			rankViewHolder = new RankViewHolder();
			convertView = rankViewHolder.rootView;
			convertView.setTag(rankViewHolder);
		}else {
			rankViewHolder = (RankViewHolder) convertView.getTag();
		}
		// The rank is the position plus one, so the first entry shows "1".
		rankViewHolder.rankView.setText(String.valueOf(position+1));
		rankViewHolder.detailsView.setText(getItem(position));
		return convertView;
	}
	
	class RankViewHolder{
		final View rootView;
		final TextView rankView;
		final TextView detailsView;
		public RankViewHolder() {
			// Inflated with no parent; the holder owns the row view, and getView stores the holder
			// on it as a tag for reuse.
			rootView = LayoutInflater.from(TreasureHelpAdapter.this.context).inflate(R.layout.item_treasure_help, null);
			rankView = rootView.findViewById(R.id.tv_rank);
			detailsView = rootView.findViewById(R.id.tv_rank_details);
		}
		
	}

}
