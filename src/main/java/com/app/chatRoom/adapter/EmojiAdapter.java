/*
 * Binds a list of EmojiB items into adapter rows, each showing the emoji image and name, and
 * forwards a tap on a row to the EmojiClickListener given at construction, along with that row's
 * position and emoji. Images load through one ImageLoader created per adapter.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.roomwidget.EmojiClickListener;
import com.app.chatroomwidget.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.EmojiB;

import common.image.loader.ImageLoader;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
    private Context context;
    private List<EmojiB> emojis;
    private ImageLoader imageLoader;
    EmojiClickListener emojiListener;

    public EmojiAdapter(Context context, List<EmojiB> emojis, EmojiClickListener emojiListener) {
        this.context = context;
        this.emojis = emojis;
        this.emojiListener = emojiListener;
        imageLoader = new ImageLoader(0);
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem and getItemId return placeholders, so callers that need the data read the list
        // passed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A recycled row is reused as it is, and every field below is rewritten, so nothing from
        // the emoji it showed before remains.
        if(view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_room_emoji,null);
        ImageView imgAvatar = ViewHolder.get(view, R.id.img_emoji_avatar);
        TextView txtTxt = ViewHolder.get(view, R.id.txt_emoji_name);
        final EmojiB emoji=emojis.get(position);
        // An emoji without an image URL gets an empty image view.
        if(!TextUtils.isEmpty(emoji.getImage_url())){
            imageLoader.loadImage(emoji.getImage_url(), imgAvatar);
        } else {
            imgAvatar.setImageDrawable(null);
        }
        if(!TextUtils.isEmpty(emoji.getName()))
            txtTxt.setText(emoji.getName());
        else
            txtTxt.setText("");
        // The listener is replaced on each bind, so a recycled row reports its current position
        // and emoji, not those of the row it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emojiListener.onEmojiClick(position,emoji);
            }
        });
        return view;
    }
}
