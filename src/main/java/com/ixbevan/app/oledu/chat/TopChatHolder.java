/*
 * Drives the top chat panel. The constructor finds the child views inside the supplied root view,
 * starts the barrage view and wires two click handlers. setData then fills those views from a
 * ChatRoomInfoDetailsP and keeps it in a field, so a later tap on the top area hands the most
 * recently set data to the listener. When a top message with user info is present, the content
 * layout is shown on the large background; otherwise the empty layout is shown on the small
 * background. stopBarrage lets the owner halt the barrage.
 */
package com.ixbevan.app.oledu.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.chatRoom.controllers.ChatImageRows;
import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.bean.ChatRoomItemMsg;
import com.app.model.protocol.bean.ChatUserInfo;
import com.app.utils.AppUtils;
import com.app.utils.ImageHelper;
import com.app.views.CircleImageView;
import com.app.yuewangame.widget.ChatBarrageView;
import com.ixbevan.app.oledu.R;

public class TopChatHolder {

    private View topLayout;
    private View emptyLayout;
    private View contentLayout;
    private ChatBarrageView barrageView;
    private Context context;
    private CircleImageView avatarView;
    private TextView userNameView;
    private ImageView levelView;
    private LinearLayout medalsLayout;
    private TopChatListener topChatListener;
    /**
     * Stays null until setData runs, so a tap on the top area before then passes null to the
     * listener.
     */
    private ChatRoomInfoDetailsP data;
    private TextView contentView;
    private boolean opened=false;

    public TopChatHolder(View view,Context context,TopChatListener listener) {
        this.context = context;
        opened=false;
        topLayout = view.findViewById(R.id.layout_home_chat_top);
        emptyLayout = view.findViewById(R.id.layout_empty_chat_top);
        contentLayout = view.findViewById(R.id.layout_top_chat_content);

        barrageView = (ChatBarrageView) view.findViewById(R.id.chatBarrageView);
        avatarView = (CircleImageView) view.findViewById(R.id.img_hot_chat_avatar);
        userNameView = (TextView) view.findViewById(R.id.tv_chat_top_userName);
        levelView = (ImageView) view.findViewById(R.id.img_hot_chat_level);
        medalsLayout = (LinearLayout) view.findViewById(R.id.layout_chat_top_user_madals);
        contentView = (TextView) view.findViewById(R.id.tv_top_chat_room_msg_content);
        barrageView.initView(this.context);
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // data is read when the tap happens, not when the handler is created, so the
                // listener always gets the value stored by the latest setData call.
                listener.onTopChatClick(data);
            }
        });
        barrageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the barrage always reports null, whatever data has been set.
                listener.onTopChatClick(null);
            }
        });
    }

    public void stopBarrage() {
        // barrageView comes from a findViewById cast in the constructor, so the guard avoids
        // calling stop on a view that was not found.
        if (barrageView != null) {
            barrageView.stop();
        }
    }

    /**
     * info must be non-null, because it is dereferenced at once. When it has no histories, the
     * barrage is not updated and keeps whatever it showed before.
     */
    public void setData(ChatRoomInfoDetailsP info) {
        data=info;
        if(data.getHistories()!=null){
            barrageView.setData(info.getHistories());

        }
        ChatRoomItemMsg top = info.getTop();
        // The top message and its user info must both be present to show the content layout; if
        // either is missing, the empty state is shown instead.
        if(top!=null&&top.getUser_info()!=null){
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            topLayout.setBackgroundResource(R.drawable.img_home_msg_top_bg_big);
            ChatUserInfo user_info = top.getUser_info();
            // Avatar, level image and medals are loaded only when their URLs or lists are
            // non-empty. Otherwise those views keep what an earlier setData call put in them.
            if(!TextUtils.isEmpty(user_info.getAvatar_small_url())){
                ImageHelper.createInstance(context).loadIfActive(user_info.getAvatar_small_url(), avatarView);
            }
            if(!TextUtils.isEmpty(user_info.getSegment_image_small_url())){
                ImageHelper.createInstance(context).loadIfActive(user_info.getSegment_image_small_url(),levelView);
            }
            if(!AppUtils.isEmptyList(user_info.getMedal_image_urls())){
                ChatImageRows.showImagesSized(context, medalsLayout, user_info.getMedal_image_urls(), 11);
            }
            contentView.setText(top.getContent());
            userNameView.setText(user_info.getNickname());
        }else{
            // The text views are not cleared here; they are only hidden along with contentLayout.
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            topLayout.setBackgroundResource(R.drawable.img_home_msg_top_bg_small);
        }
    }

    public interface TopChatListener {
        void onTopChatClick(ChatRoomInfoDetailsP data);
    }
}
