/*
 * Displays a treasure-box prize history in a ListView; each row shows the prize image, its name
 * and a creation-time text. The list is held by reference, and addItems appends to it in place and
 * redraws. Rows are built by their holder once and then reused through the view tag.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.TreasureBoxPrizeHistoriesB;
import com.app.utils.AppUtils;

import common.image.loader.ImageLoader;

import java.util.List;

public class TreasureHistoryAdapter extends BaseAdapter{ 
	private Context context;
	private List<TreasureBoxPrizeHistoriesB> items;

	private ImageLoader imageLoader;
	
	public TreasureHistoryAdapter(Context context, List<TreasureBoxPrizeHistoriesB> items) {
		this.context = context;
		this.items = items;
		imageLoader = new ImageLoader(R.drawable.img_game_default);
	}

	@Override
	public TreasureBoxPrizeHistoriesB getItem(int position) {
		return items.get(position);
	}
	
	/**
	 * Appends to the same list that was given to the constructor, so the caller's list grows too.
	 * No duplicates are removed.
	 */
	public void addItems(List<TreasureBoxPrizeHistoriesB> items){
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return AppUtils.isEmptyList(items)?0:items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder historyViewHolder;
		if(AppUtils.isNull(convertView)){
			historyViewHolder = new HistoryViewHolder();
			convertView = historyViewHolder.rootView;
			convertView.setTag(historyViewHolder);
		}else {
			historyViewHolder = (HistoryViewHolder) convertView.getTag();
		}
		TreasureBoxPrizeHistoriesB historiesB = getItem(position);
		// An empty URL skips the loader and sets the placeholder directly. Either way the image is
		// reset, so a recycled row never keeps the previous prize's picture.
		if (!AppUtils.isEmptyString(historiesB.getImage_small_url())){
			imageLoader.displayImageOrDefault(historiesB.getImage_small_url(), historyViewHolder.prizeImageView, R.drawable.img_game_default);
		}else {
			historyViewHolder.prizeImageView.setImageResource(R.drawable.img_game_default);
		}
		historyViewHolder.contentView.setText(historiesB.getName());
		historyViewHolder.timeView.setText(historiesB.getCreated_at_text());
		return convertView;
	}
	
	class HistoryViewHolder{
		final View rootView;
		final ImageView prizeImageView;
		final TextView contentView;
		final TextView timeView;
		public HistoryViewHolder() {
			// Inflated without a parent; the holder owns the row view, and getView tags that view
			// with the holder for reuse.
			rootView = LayoutInflater.from(TreasureHistoryAdapter.this.context).inflate(R.layout.item_treasure_history, null);
			prizeImageView = rootView.findViewById(R.id.iv_img);
			contentView = rootView.findViewById(R.id.tv_content);
			timeView = rootView.findViewById(R.id.tv_time);
		}
		
	}

}
