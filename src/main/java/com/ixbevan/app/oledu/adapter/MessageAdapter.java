/*
 * Displays a list of NewsBen messages in a ListView, and each row shows a title, content, time and
 * an optional image. The adapter reads directly from the list it was given, setData swaps in a new
 * list and redraws, and rows reuse their inflated views through a holder kept in the tag.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.NewsBen;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.ListenHistoryPresenter;

import common.image.loader.ImageLoader;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private List<NewsBen> items;
    private LayoutInflater inflater;
    private ListenHistoryPresenter dataSource;
    private Context context;
    private ImageLoader imageLoader;

    public MessageAdapter(Context context, List<NewsBen> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        imageLoader = new ImageLoader(-1);
    }

    /**
     * Keeps the new list reference rather than copying it, then asks the list view to redraw.
     */
    public void setData(List<NewsBen> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must be non-null here; the count is its current size.
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewsBen newsBen = items.get(i);
        MessageHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_message, viewGroup, false);
            holder = new MessageHolder(view);
            view.setTag(holder);
        } else {
            holder = (MessageHolder) view.getTag();
        }
        holder.title.setText(newsBen.getTitle());
        holder.content.setText(newsBen.getContent());
        holder.time.setText(newsBen.getTime());
        if (!TextUtils.isEmpty(newsBen.getImageUrl())) {
            // The image loads with a null listener, and an empty URL clears the image so a reused
            // row does not keep the last message's picture.
            imageLoader.displayImageWithListener(newsBen.getImageUrl(), holder.image, null);
        } else {
            holder.image.setImageDrawable(null);
        }
        return view;
    }

    /**
     * Holder created once per inflated row in getView and fetched from the tag on reuse.
     */
    class MessageHolder {
        private TextView title;
        private TextView content;
        private TextView time;
        private TextView extraText;
        private CircleImageView image;


        public MessageHolder(View view) {
            title = (TextView) view.findViewById(R.id.txt_message_title);
            content = (TextView) view.findViewById(R.id.txt_message_content);
            time = (TextView) view.findViewById(R.id.txt_message_time);
            image = (CircleImageView) view.findViewById(R.id.imgView_message);
        }
    }
}
