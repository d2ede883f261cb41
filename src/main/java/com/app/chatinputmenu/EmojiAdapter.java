/*
 * Feeds one page of emoji to a GridView: the item count is fixed from the list size when the
 * adapter is built, and getView reuses recycled cells through an EmojiViewHolder kept in the
 * view's tag. Each cell is drawn one of three ways: the delete icon alone, a blank cell for an
 * item without a name, or the icon with its name label.
 */
package com.app.chatinputmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 功能：表情Adapter<br>
 */
public class EmojiAdapter extends BaseAdapter {

	/**
	 * 表情数据源<br>
	 */
	private List<EmojiItem> items;
	private LayoutInflater inflater;
	/**
	 * Cached at construction, so items later added to or removed from the list are not reflected
	 * in getCount.
	 */
	private int count = 0;

	public EmojiAdapter(Context context, List<EmojiItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.count = this.items.size();
	}

	public int getCount() {
		return this.count;
	}

	public Object getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		EmojiViewHolder viewHolder;
		EmojiItem item = items.get(position);
		if (convertView == null) {
			viewHolder = new EmojiViewHolder();
			convertView = inflater.inflate(R.layout.faceemoji_item_face, null);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.item_iv_face);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.item_tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (EmojiViewHolder) convertView.getTag();
		}

		// A recycled cell may still carry an earlier label, so it is cleared before each case sets
		// its own content.
		viewHolder.label.setText(null);
		if (item.getIconRes() == R.drawable.faceemoji_face_del_icon) {
			convertView.setBackgroundDrawable(null);
			viewHolder.icon.setImageResource(item.getIconRes());
		} else if (TextUtils.isEmpty(item.getName())) {
			// Nameless items render as blank filler cells with no icon.
			convertView.setBackgroundDrawable(null);
			viewHolder.icon.setImageDrawable(null);
		} else {
			viewHolder.icon.setTag(item);
			viewHolder.icon.setImageResource(item.getIconRes());
			viewHolder.label.setText(item.getName());
		}

		return convertView;
	}

	class EmojiViewHolder {
		public ImageView icon;
		public TextView label;
	}

}
