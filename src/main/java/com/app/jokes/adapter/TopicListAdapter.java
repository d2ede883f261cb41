/*
 * Backs a paged ranking list of topics. Each row shows a topic icon, name, and post and view
 * counts; the first three rows get a rank badge and rank colour, and a tap hands the topic's id
 * and name to the TopicPresenter in an Intent. The load-more and refresh hooks of BaseListAdapter
 * are forwarded to the presenter's loadMore and loadFirst. updateTopics replaces the items, or
 * clears them when there are none.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jokes.protocol.TopicInfoP;
import com.app.jokes.protocol.model.TopicInfoB;
import com.app.model.ViewHolder;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.example.funnyjokeprojects.R;
import app.feed.presenter.TopicPresenter;
import common.image.loader.ImageLoader;

public class TopicListAdapter extends BaseListAdapter<TopicInfoB> {

	Context context;
	TopicPresenter listener;

	private ImageLoader imageLoader = new ImageLoader(0);
	
	public TopicListAdapter(Context ct,TopicPresenter l ,ListView lv) {
		super(lv);
		this.context = ct;
		this.listener = l;
	}

	@Override
	protected void onLoadMore() {
		listener.loadMore();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_more_topic, parent, false);
		}

		CircleImageView img_icon = (CircleImageView)ViewHolder.get(convertView, R.id.img_topic_icon);
		ImageView img_rank = (ImageView)ViewHolder.get(convertView, R.id.img_topic_rank);
		TextView txt_title = (TextView) ViewHolder.get(convertView, R.id.txt_topic_tilte);
		TextView txt_info = (TextView) ViewHolder.get(convertView, R.id.txt_topic_info);

		// A null item leaves the row returned without any binding.
		final TopicInfoB topic = getItemAt(position);

		if (topic != null) {
			if(!TextUtils.isEmpty(topic.getImage_url())){
				imageLoader.loadImage(topic.getImage_url(), img_icon, R.drawable.img_base_topic);
			} else {
                img_icon.setImageResource(R.drawable.img_base_topic);
            }
			if(!TextUtils.isEmpty(topic.getName())){
				txt_title.setText(topic.getName());
			} else {
				txt_title.setText("");
			}
			// Positions 0, 1 and 2 show rank badges 1 to 3 with matching title colours. From
			// position 3 on, the badge is hidden and the normal colour restored, which a recycled
			// top-three row needs.
			if(position > 2){
				txt_title.setTextColor(context.getResources().getColor(R.color.color_topic_title_normal));
				img_rank.setVisibility(View.GONE);
			} else {
				img_rank.setVisibility(View.VISIBLE);
				if(position == 0){
					txt_title.setTextColor(context.getResources().getColor(R.color.color_topic_title_rank1));
					img_rank.setImageResource(R.drawable.img_topic_rank_1);
				} else if(position == 1){
					txt_title.setTextColor(context.getResources().getColor(R.color.color_topic_title_rank2));
					img_rank.setImageResource(R.drawable.img_topic_rank_2);
				} else {
					txt_title.setTextColor(context.getResources().getColor(R.color.color_topic_title_rank3));
					img_rank.setImageResource(R.drawable.img_topic_rank_3);
				}
			}

			// Example: 12 posts and 340 views give "帖子: 12    浏览次数: 340".
			StringBuffer buffer = new StringBuffer();
			buffer.append("帖子: ");
			buffer.append(topic.getFeed_num() + "    ");
			buffer.append("浏览次数: ");
			buffer.append(topic.getBrowse_num());

			if(!TextUtils.isEmpty(buffer)){
				txt_info.setText(buffer.toString());
			}
			

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// The topic's id and name travel under the keys feedid and feedname for
					// handleIntent to read.
					intent.putExtra("feedid",topic.getId());
					intent.putExtra("feedname",topic.getName());
		            listener.handleIntent(intent);

				}

			});
		}
		return convertView;
	}

	@Override
	protected void onRefresh() {
		listener.loadFirst();
	}

	public void updateTopics(TopicInfoP topics) {

		// A null or empty response clears the list and redraws it.
		if (topics != null && topics.getFeed_topics().size() > 0) {
			setItems(topics.getFeed_topics());
		} else {
			clearItems();
			notifyDataSetChanged();
		}

	}
}
