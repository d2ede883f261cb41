/*
 * Shows a paged list of past CP pairings, each row with two avatars, two name labels, a date and a
 * room icon, and the current user is always drawn on the left. BaseListAdapter's refresh and
 * load-more hooks ask CpHistoryPresenter for data, and showCpHistories feeds the returned rows
 * back in. getView binds each row and tags the history bean onto the avatars and the room icon.
 * The shared onClick reads that tag to open a profile or enter a live room. A tap on the row
 * itself opens a one-to-one chat with the partner.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import common.image.loader.ImageLoader;

import com.app.controller.ControllerFacade;
import com.app.form.MessageChatForm;
import com.app.form.UserForm;
import com.app.chat.R;
import com.app.model.protocol.CpHistoriesP;
import com.app.model.protocol.bean.CpHistoriesB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.yuewangame.ChatActivity;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.CpHistoryPresenter;
import com.app.yuewangame.view.CpHistoryView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 历史cp
 */
public class CpHistoriesAdapter extends BaseListAdapter<CpHistoriesB> implements View.OnClickListener {

    /**
     * Used to build the inflater and as the context for analytics events in onClick.
     */
    private Context context;
    /**
     * Opens the DetailsActivity profile screen when an avatar is tapped.
     */
    private CpHistoryView navigator;
    /**
     * Supplies paging requests and the current user's nickname, which decides which side of each
     * row belongs to the current user.
     */
    private CpHistoryPresenter cpPresenter;
    private final ListView listView;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Overwritten on every getView call, so it holds the partner id of the most recently bound row
     * and not of any particular row; set to 0 when either nickname is empty.
     */
    private int otherUserId = 0;

    /**
     * The ListView goes to BaseListAdapter's constructor and is also kept here; the default round
     * avatar is the loader's placeholder.
     */
    public CpHistoriesAdapter(Context context, CpHistoryView navigator, CpHistoryPresenter cpPresenter, ListView listView) {
        super(listView);
        this.context = context;
        this.navigator = navigator;
        this.cpPresenter = cpPresenter;
        this.listView = listView;
        this.imageLoader = new ImageLoader(R.drawable.avatar_default_round);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected void onRefresh() {
        // Pull-to-refresh hook; the presenter fetches the first page.
        cpPresenter.refreshCpHistories();
    }

    @Override
    protected void onLoadMore() {
        // Paging hook; the presenter fetches the next page.
        cpPresenter.loadMoreCpHistories();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CpHistoryViewHolder holder;
        if (convertView == null) {
            holder = new CpHistoryViewHolder();
            // The layout and view ids come from com.ixbevan.app.oledu.R, while drawables come from
            // com.app.chat.R. onClick dispatches on these same ids, so they must stay in step.
            convertView = inflater.inflate(com.ixbevan.app.oledu.R.layout.item_mycp_list, parent, false);
            holder.rightAvatar = (CircleImageView) convertView.findViewById(com.ixbevan.app.oledu.R.id.iv_user_avatar_right);
            holder.leftAvatar = (CircleImageView) convertView.findViewById(com.ixbevan.app.oledu.R.id.iv_user_avatar_left);
            holder.leftName = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.txt_my_cp_left);
            holder.rightName = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.txt_my_cp_right);
            holder.roomIcon = (ImageView) convertView.findViewById(com.ixbevan.app.oledu.R.id.icon_my_cp_room);
            holder.dateText = (TextView) convertView.findViewById(com.ixbevan.app.oledu.R.id.txt_cp_date);
            convertView.setTag(holder);
        } else {
            holder = (CpHistoryViewHolder) convertView.getTag();
        }
        final CpHistoriesB history = getDataItem(position);

        // Names and avatars are bound only when both nicknames are present; avatars also need both
        // URLs.
        if (!TextUtils.isEmpty(history.getUser_nickname()) && !TextUtils.isEmpty(history.getOther_user_nickname())) {
            if (!TextUtils.isEmpty(history.getUser_avatar_url()) && !TextUtils.isEmpty(history.getOther_user_avatar_url())) {
                // Compares against the current user's nickname to put the current user on the
                // left. With current nickname "A" and user_nickname "A", the user's avatar goes
                // left and the other user's goes right; otherwise the two swap.
                if (history.getUser_nickname().equals(cpPresenter.getCurrentUserNickname())) {
                    imageLoader.displayImage(history.getUser_avatar_url(), holder.leftAvatar, R.drawable.avatar_default_round);
                    imageLoader.displayImage(history.getOther_user_avatar_url(), holder.rightAvatar, R.drawable.avatar_default_round);
                } else {
                    imageLoader.displayImage(history.getUser_avatar_url(), holder.rightAvatar, R.drawable.avatar_default_round);
                    imageLoader.displayImage(history.getOther_user_avatar_url(), holder.leftAvatar, R.drawable.avatar_default_round);
                }
            }
            // The left label is "我" in both branches; the right label gets whichever nickname is
            // not the current user's.
            if (history.getUser_nickname().equals(cpPresenter.getCurrentUserNickname())) {
                holder.leftName.setText("我");
                holder.rightName.setText(history.getOther_user_nickname());
                otherUserId = history.getOther_user_id();
            } else {
                holder.leftName.setText("我");
                holder.rightName.setText(history.getUser_nickname());
                otherUserId = history.getUser_id();
            }
        } else {
            otherUserId = 0;
        }

        // The date label is set only when the text is non-empty.
        if (!TextUtils.isEmpty(history.getCp_time_text())) {
            holder.dateText.setText(history.getCp_time_text());
        }

        // Each clickable child carries the row's bean as its tag so the single shared onClick can
        // tell which row was tapped.
        holder.rightAvatar.setTag(history);
        holder.rightAvatar.setOnClickListener(this);

        holder.leftAvatar.setTag(history);
        holder.leftAvatar.setOnClickListener(this);

        holder.roomIcon.setTag(history);
        holder.roomIcon.setOnClickListener(this);

        // A new listener is attached on every bind, replacing the one from the row's previous
        // position. It does nothing when either nickname is empty.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageChatForm messageChatForm = new MessageChatForm();
                if (!TextUtils.isEmpty(history.getUser_nickname()) && !TextUtils.isEmpty(history.getOther_user_nickname())) {
                    if (history.getUser_nickname().equals(cpPresenter.getCurrentUserNickname())) {
                        messageChatForm.toUserId = history.getOther_user_id() + "";//ToUserId，需要转为String
                        messageChatForm.toNickName = history.getOther_user_nickname();
                        messageChatForm.toUserAvatar = history.getOther_user_avatar_url();

                    } else {
                        messageChatForm.toUserId = history.getUser_id() + "";
                        messageChatForm.toNickName = history.getUser_nickname();
                        messageChatForm.toUserAvatar = history.getUser_avatar_url();

                    }
                    messageChatForm.setChatType("user");// 设置聊天类型
                    messageChatForm.setWhereFrom(ChatActivity.FROM_OTHER_TYPE);// 设置从哪个界面跳转来的
                    ControllerFacade.getAccountController().openActivityWithForm(ChatActivity.class, messageChatForm);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views in the convertView tag.
     */
    private class CpHistoryViewHolder {
        private CircleImageView rightAvatar, leftAvatar;
        private TextView leftName;
        private TextView rightName;
        private ImageView roomIcon;
        private TextView dateText;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> map;
        int id = v.getId();
        if (id == com.ixbevan.app.oledu.R.id.iv_user_avatar_left) {
            map = new HashMap<>();
            map.put("src", "cp列表");
            MobclickAgent.onEvent(context, "10013", map);

            // The left avatar always opens the profile of the bean's user_id.
            CpHistoriesB cpBean = (CpHistoriesB) v.getTag();
            UserForm userForm = new UserForm();
            userForm.user_id = cpBean.getUser_id();
            navigator.goTo(DetailsActivity.class, userForm);
        } else if (id == com.ixbevan.app.oledu.R.id.iv_user_avatar_right) {
            map = new HashMap<>();
            map.put("src", "cp列表");
            MobclickAgent.onEvent(context, "10013", map);

            CpHistoriesB cpBean = (CpHistoriesB) v.getTag();
            UserForm userForm = new UserForm();
            // The right avatar always opens the profile of other_user_id.
            userForm.user_id = cpBean.getOther_user_id();
            navigator.goTo(DetailsActivity.class, userForm);
        } else if (id == com.ixbevan.app.oledu.R.id.icon_my_cp_room) {
            // The room icon enters the live room by the row's room_id through the account
            // controller.
            CpHistoriesB cpBean = (CpHistoriesB) v.getTag();
            UserForm userForm = new UserForm();
            userForm.room_id = cpBean.getRoom_id();
            ControllerFacade.getAccountController().enterLiveRoom(userForm);
        }
    }

    /**
     * A non-null, non-empty page is appended with addItems. A null response, a null list or an
     * empty list clears every item and redraws, so an empty reply wipes rows already shown.
     */
    public void showCpHistories(CpHistoriesP cpP) {
        if (cpP != null && cpP.getCp_histories() != null && cpP.getCp_histories().size() > 0) {
            addItems(cpP.getCp_histories());
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }
}
