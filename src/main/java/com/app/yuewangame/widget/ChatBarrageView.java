/*
 * Shows chat room messages as scrolling barrage items on top of the base BarrageView. initView
 * sets the base view's options and installs an adapter whose holders each render one
 * ChatRoomItemMsg, and setData hands a message list to that adapter. initView must run before
 * setData, because the adapter and the context used for image loading are only assigned there.
 * Each item shows the sender's small avatar, nickname, message text and an optional level badge,
 * and takes the sender's content color when that color parses.
 */
package com.app.yuewangame.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.ChatRoomItemMsg;
import com.app.model.protocol.bean.ChatUserInfo;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.widget.barrage.BarrageAdapter;
import com.app.widget.barrage.BarrageView;
import com.ixbevan.app.oledu.R;

import java.util.List;

/**
 * 直播间飞屏弹幕
 */
public class ChatBarrageView extends BarrageView {

    /**
     * Assigned in initView rather than in the constructors; BarrageViewHolder.bind uses it for
     * image loading, so items should not be bound before initView.
     */
    private Context context;
    private BarrageAdapter<ChatRoomItemMsg> adapter;

    public ChatBarrageView(Context context) {
        this(context, null);
    }

    public ChatBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChatBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void initView(Context context) {
        this.context = context;
        BarrageView.Options options = new BarrageView.Options();
        options = options.setGravity(BarrageView.GRAVITY_TOP)
                .setInterval(50L)
                .setSpeed(200, 10)
                .setModel(BarrageView.MODEL_ORDER)
                .setRepeat(-1)
                .setClick(false);
        setOptions(options);
        // Every item uses the same layout, whatever its data, and every holder is a
        // BarrageViewHolder; the adapter is created with null as its first argument and gets its
        // items through setData.
        adapter = new BarrageAdapter<ChatRoomItemMsg>(null, this.context) {
            @Override
            protected ViewHolder<ChatRoomItemMsg> onCreateViewHolder(View view, int type) {
                return new BarrageViewHolder(view);
            }

            @Override
            public int getItemLayoutId(ChatRoomItemMsg data) {
                return R.layout.item_home_chat_barrage;
            }
        };

        this.setAdapter(adapter);

    }

    public void setData(List<ChatRoomItemMsg> list) {
        // Throws a NullPointerException if initView has not run yet, because adapter is still
        // null.
        adapter.setItems(list);
    }


    public class BarrageViewHolder extends BarrageAdapter.ViewHolder<ChatRoomItemMsg> {
        private CircleImageView avatarView;
        private TextView nameView;
        private ImageView levelView;
        private TextView contentView;

        public BarrageViewHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.img_avatar);
            // Name and content views come from the chat module's R class and the others from the
            // app's R class; all four ids must exist in item_home_chat_barrage.
            nameView = (TextView) view.findViewById(com.app.chat.R.id.tv_name);
            levelView = (ImageView) view.findViewById(R.id.img_level);
            contentView = (TextView) view.findViewById(com.app.chat.R.id.tv_content);
        }

        @Override
        protected void bind(ChatRoomItemMsg data) {
            ChatUserInfo userInfo = data.getUser_info();
            // A message without user info is left unbound: the method returns before touching any
            // view.
            if(userInfo == null) {
                return;
            }
            ImageHelper.createInstance(context).loadIfActive(userInfo.getAvatar_small_url(), avatarView);
            // The content is prefixed with a colon and a tab, so the line reads as nickname,
            // colon, message.
            contentView.setText(":\t" + data.getContent());
            nameView.setText(userInfo.getNickname());
            if (!TextUtils.isEmpty(userInfo.getContent_color())) {
                try {
                    // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; for example
                    // "#FF0000" turns both the name and the content red.
                    int color = Color.parseColor(userInfo.getContent_color());
                    nameView.setTextColor(color);
                    contentView.setTextColor(color);
                } catch (IllegalArgumentException e) {
                    // Unparseable value: keep the current text color.
                }
            }
            // The level badge is shown only when a small segment image URL is present; otherwise
            // it is set to GONE so it takes no space.
            if (!TextUtils.isEmpty(userInfo.getSegment_image_small_url())) {
                levelView.setVisibility(View.VISIBLE);
                ImageHelper.createInstance(context).loadIfActive(userInfo.getSegment_image_small_url(), levelView);
            } else {
                levelView.setVisibility(View.GONE);
            }
        }
    }
}
