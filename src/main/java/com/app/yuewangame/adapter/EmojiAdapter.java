/*
 * Backs a list or grid of emoji cells from a list of EmojiB. It inflates a cell only when no
 * recycled view is given, fills in the image and name, and forwards each tap to the supplied
 * EmojiClickListener with the cell's position and emoji.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.roomwidget.EmojiClickListener;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.EmojiB;
import com.ixbevan.app.oledu.R;
import common.image.loader.ImageLoader;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private List<EmojiB> emojis;
    private ImageLoader imageLoader;
    EmojiClickListener listener;

    public EmojiAdapter(Context context, List<EmojiB> emojis, EmojiClickListener listener) {
        this.context = context;

        this.emojis = emojis;
        this.listener = listener;
        imageLoader = new ImageLoader(0);

    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed to the constructor, so that list must be
        // non-null.
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_emoji, null);
        }
        ImageView avatar = (ImageView) ViewHolder.get(view, R.id.img_emoji_avatar);
        TextView nameText = (TextView) ViewHolder.get(view, R.id.txt_emoji_name);
        EmojiB data = emojis.get(position);
        // Image and name are set when non-empty, otherwise cleared.
        if (!TextUtils.isEmpty(data.getImage_url())) {
            imageLoader.displayImage(data.getImage_url(), avatar);
        } else {
            // Clearing matters for recycled views, which would otherwise keep the previous emoji's
            // image.
            avatar.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(data.getName())) {
            nameText.setText(data.getName());
        } else {
            nameText.setText("");
        }
        // The listener is set again on every bind, so a recycled view reports its current position
        // and emoji rather than the ones it was first built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmojiClick(position, data);
            }
        });
        return view;
    }
}
