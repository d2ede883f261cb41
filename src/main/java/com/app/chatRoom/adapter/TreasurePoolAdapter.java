/*
 * Lists the prizes of a treasure pool in a ListView, each row showing an image and a name. Each
 * row view is built once by its holder and reused through the view tag; binding only sets the
 * image and the name.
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
import com.app.model.protocol.bean.PrizesB;
import com.app.utils.AppUtils;

import common.image.loader.ImageLoader;

import java.util.List;

public class TreasurePoolAdapter extends BaseAdapter{ 
	private Context context;
	private List<PrizesB> items;

	private ImageLoader imageLoader;
	
	public TreasurePoolAdapter(Context context, List<PrizesB> items) {
		this.context = context;
		this.items = items;
		// Built with its own default drawable, while getView passes img_game_default on each call.
		imageLoader = new ImageLoader(R.drawable.avatar_default_round);
	}

	@Override
	public PrizesB getItem(int position) {
		return items.get(position);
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
		PoolViewHolder rankViewHolder;
		if(AppUtils.isNull(convertView)){
			rankViewHolder = new PoolViewHolder();
			convertView = rankViewHolder.rootView;
			convertView.setTag(rankViewHolder);
		}else {
			rankViewHolder = (PoolViewHolder) convertView.getTag();
		}
		PrizesB prizesB = getItem(position);
		// Every bind sets an image: from the URL with the game placeholder as fallback, or the
		// placeholder alone when the URL is empty. Recycled rows are therefore always overwritten.
		if (!AppUtils.isEmptyString(prizesB.getImage_small_url())){
			imageLoader.displayImageOrDefault(prizesB.getImage_small_url(), rankViewHolder.prizeImageView, R.drawable.img_game_default);
		}else {
			rankViewHolder.prizeImageView.setImageResource(R.drawable.img_game_default);
		}
		rankViewHolder.nameView.setText(prizesB.getName());
		return convertView;
	}
	
	class PoolViewHolder{
		final View rootView;
		final ImageView prizeImageView;
		final TextView nameView;
		public PoolViewHolder() {
			// Built once for each new row; the holder keeps the inflated view and its two
			// children.
			rootView = LayoutInflater.from(TreasurePoolAdapter.this.context).inflate(R.layout.item_treasure_pool, null);
			prizeImageView = rootView.findViewById(R.id.iv_prize);
			nameView = rootView.findViewById(R.id.tv_rank_details);
		}
		
	}

}
