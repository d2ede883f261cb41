/*
 * Binds chat-room messages to a RecyclerView, choosing a sent or received row layout by each
 * message's direction. Sender details come from a JSON user_info attribute on the message, parsed
 * with Gson into ChatUserInfo, and drive the avatar, nickname, level badge, medal row, text color
 * and animated avatar ornament. The message text comes from its text body, but an emoji image
 * replaces it when the message carries an image URL and a content type other than plain text.
 * addMessage appends to the same list the adapter was built with and notifies only the inserted
 * position.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.controllers.ChatImageRows;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ChatUserInfo;
import com.app.utils.AppUtils;
import com.app.controller.api.GifLoader;
import com.app.views.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixbevan.app.oledu.R;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import common.image.loader.ImageLoader;
import image.request.ImageRequests;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ChatRoomInfoAdapter extends RecyclerView.Adapter<ChatRoomInfoAdapter.ChatRoomInfoViewHolder> {

    private ImageLoader imageLoader;
    private Context context;
    /**
     * Stored as passed in; addMessage appends to this same list, so the caller shares it with the
     * adapter.
     */
    private List<EMMessage> messages;

    public ChatRoomInfoAdapter(Context context, List<EMMessage> messages) {
        super();
        this.context = context;
        this.messages = messages;
        this.imageLoader = new ImageLoader(-1);
    }

    public void addMessage(EMMessage message) {
        this.messages.add(message);
        // The new message is at the end, so its index is size - 1 after the add.
        notifyItemInserted(this.messages.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = this.messages.get(position);
        // 1 for messages this device sent, 2 for all others; onCreateViewHolder maps these to the
        // send and receive layouts.
        return message.direct() == EMMessage.Direct.SEND ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatRoomInfoViewHolder holder, int position) {
        EMMessage message = this.messages.get(position);

        // 设置房间userInfo
        String userInfoString = message.getStringAttribute("user_info", "");
        // A message without user_info shows an empty row.
        if (TextUtils.isEmpty(userInfoString)) {
            holder.nicknameView.setText("");
            holder.contentView.setText("");
            holder.avatarView.setImageDrawable(null);
            holder.avatarView.setOnClickListener(null);
            holder.levelView.setVisibility(View.GONE);
            holder.medalLayout.setVisibility(View.GONE);
            holder.emojiView.setVisibility(View.GONE);
            holder.ornamentView.setVisibility(View.GONE);
            return;
        }
        try {
            Gson gson = new Gson();
            ChatUserInfo userInfo = gson.fromJson(userInfoString, ChatUserInfo.class);
            // Gson returns null for JSON such as "null", and binding then stops here.
            if (null == userInfo) {
                return;
            }

            // 设置头像
            holder.avatarView.setOnClickListener(v -> {
                UserForm form = new UserForm();
                // Assigns the id to the form and tests it in one step, so only ids greater than 1
                // open the user detail; an id of 0 or 1 makes the tap do nothing.
                if ((form.user_id = userInfo.getUser_id()) > 1) {
                    ControllerFacade.getAccountController().openUserDetail(form);
                }
            });
            // Both the avatar and the emoji and level images pass their stored path through
            // RuntimeData's getURL before loading.
            String avatarUrl = RuntimeData.getInstance().getURL(userInfo.getAvatar_small_url());
            ImageRequests.with(context).load(avatarUrl).into(holder.avatarView);

            // 设置昵称
            holder.nicknameView.setText(userInfo.getNickname());

            // 设置文本内容
            EMTextMessageBody textMessageBody = (EMTextMessageBody) message.getBody();
            holder.contentView.setText(textMessageBody.getMessage());
            // A message without content_type counts as plain text, which keeps the emoji branch
            // below from being taken.
            String contentType = message.getStringAttribute("content_type", "text/plain");

            // 设置表情内容
            String emojiImageUrl = message.getStringAttribute("image_small_url", "");
            // Both conditions are needed: e.g. an image_small_url with content_type "text/plain"
            // still shows the text, and a non-plain type with no URL also shows the text.
            if (!TextUtils.isEmpty(emojiImageUrl) && !"text/plain".equals(contentType)) {
                String url = RuntimeData.getInstance().getURL(message.getStringAttribute("image_small_url", ""));
                ImageRequests.with(context).load(url).into(holder.emojiView);
                holder.contentView.setVisibility(View.GONE);
                holder.emojiView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.emojiView.setVisibility(View.GONE);
            }

            //设置等级图片
            String levelImageUrlString = userInfo.getSegment_image_small_url();
            if (!TextUtils.isEmpty(levelImageUrlString)) {
                String levelImageUrl = RuntimeData.getInstance().getURL(levelImageUrlString);
                ImageRequests.with(context).load(levelImageUrl).into(holder.levelView);
                holder.levelView.setVisibility(View.VISIBLE);
            } else {
                holder.levelView.setVisibility(View.GONE);
            }

            //设置勋章
            if (!AppUtils.isEmptyList(userInfo.getMedal_image_urls())) {
                // Medal images are drawn at size 18 into the medal row; an empty or missing list
                // hides the row.
                ChatImageRows.showImagesSized(context, holder.medalLayout, userInfo.getMedal_image_urls(), 18);
                holder.medalLayout.setVisibility(View.VISIBLE);
            } else {
                holder.medalLayout.setVisibility(View.GONE);
            }

            // 设置发言内容颜色
            int contentColor = 0xff666666;
            if (!TextUtils.isEmpty(userInfo.getContent_color())) {
                try {
                    contentColor = Color.parseColor(userInfo.getContent_color());
                } catch (IllegalArgumentException e) {
                    contentColor = 0xff666666;
                }
            }
            // Set on every bind, so a recycled row never keeps another sender's color.
            holder.contentView.setTextColor(contentColor);

            // 设置头像挂件
            String ornamentImageUrl = userInfo.getOrnament_dynamic_image_url();
            if (!TextUtils.isEmpty(ornamentImageUrl)) {
                GifLoader.load(userInfo.getOrnament_dynamic_image_url(), holder.ornamentView, null);
                holder.ornamentView.setVisibility(View.VISIBLE);
            } else {
                holder.ornamentView.setVisibility(View.GONE);
            }

        } catch (JsonSyntaxException e) {
            // do nothing
        }
    }

    @NonNull
    @Override
    public ChatRoomInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 1 inflates the sent layout and any other value the received one, matching
        // getItemViewType.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_info_send, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_info_receive, parent, false);
        }
        return new ChatRoomInfoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return null == this.messages ? 0 : this.messages.size();
    }

    public class ChatRoomInfoViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout medalLayout;
        private CircleImageView avatarView;
        private ImageView levelView;
        private TextView nicknameView;
        private TextView contentView;
        private GifImageView emojiView;
        private GifImageView ornamentView;

        public ChatRoomInfoViewHolder(@NonNull View view) {
            super(view);

            this.medalLayout = view.findViewById(R.id.ll_medals);
            this.avatarView = view.findViewById(R.id.img_avatar);
            this.levelView = view.findViewById(R.id.img_level);
            this.nicknameView = view.findViewById(R.id.tv_nickname);
            this.contentView = view.findViewById(com.app.chat.R.id.tv_content);
            this.emojiView = view.findViewById(R.id.img_emoji);
            this.ornamentView = view.findViewById(R.id.img_ornament);
        }
    }

}
