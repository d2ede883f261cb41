/*
 * Lists users in a ListView with avatar, nickname, an optional self-introduction and a status
 * view, and forwards the list's refresh and load-more requests to FriendListPresenter. getView
 * binds each row from friend_status: 1 and 2 show a label with their own text and color, 3 shows a
 * tappable second status view, and any other value shows neither. Tapping that view asks the
 * presenter to select the user and at once redraws the row as status 1. Tapping a row opens
 * DetailsActivity for that user through the navigator.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.chat.R;
import com.app.form.UserForm;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.FriendListPresenter;
import com.app.yuewangame.view.UserProfileView;
import common.image.loader.ImageLoader;

public class FriendListAdapter extends BaseListAdapter<UserSimpleB> implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;
    private FriendListPresenter presenter;
    private ImageLoader imageLoader;
    private ListView listView;
    private UserProfileView navigator;


    public FriendListAdapter(Context context, UserProfileView navigator, FriendListPresenter presenter, ListView listView) {
        super(listView);
        this.context = context;
        this.navigator = navigator;
        this.presenter = presenter;
        this.listView = listView;
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);
        inflater = LayoutInflater.from(context);

    }

    /**
     * Redraws one user's row in place by scanning only the visible positions; the child index is
     * the position minus the first visible one, so position 12 with first visible 10 is child 2.
     * Only the first match is redrawn.
     */
    private void refreshItemView(ListView listView, int userId) {
        if (listView == null)
            return;

        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        for (int i = start; i <= end; i++) {
            if (userId == getItemData(i).getId()) {
                View v = listView.getChildAt(i - start);
                getView(i, v, listView);
                break;
            }
        }

    }

    /**
     * Refresh and load-more requests from the base adapter go to the presenter; this adapter loads
     * nothing itself.
     */
    @Override
    protected void onRefreshData() {
        presenter.refreshFriends();
    }

    @Override
    protected void onLoadMoreData() {
        presenter.loadMoreFriends();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FriendHolder holder;
        View view;
        // Views are inflated and looked up only for a new row; a recycled row reuses the
        // FriendHolder stored as its tag.
        if (convertView == null) {
            holder = new FriendHolder();
            view = inflater.inflate(com.ixbevan.app.oledu.R.layout.item_newfriend_list, parent, false);
            holder.avatar = (CircleImageView) view
                    .findViewById(com.ixbevan.app.oledu.R.id.friend_user_avatar);
            holder.nameView = (TextView) view
                    .findViewById(com.ixbevan.app.oledu.R.id.friend_user_name);
            holder.introView = (TextView) view
                    .findViewById(com.ixbevan.app.oledu.R.id.friend_user_introduce);
            holder.state1View = (TextView) view
                    .findViewById(com.ixbevan.app.oledu.R.id.txt_friend_state1);
            holder.state2View = (TextView) view
                    .findViewById(com.ixbevan.app.oledu.R.id.txt_friend_state2);
            view.setTag(holder);
            // The second status view carries two tags: under tag_position it keeps its row's
            // holder, set once here, while its plain tag is overwritten with the position on every
            // bind.
            holder.state2View.setTag(com.ixbevan.app.oledu.R.id.tag_position, holder);
            holder.state2View.setOnClickListener(this);
        } else {
            view = convertView;
            holder = (FriendHolder) view.getTag();
        }

        final UserSimpleB user = getItemData(position);
        holder.nameView.setText(user.getNickname());
        // An empty self-introduction hides that line instead of showing blank text.
        if (!TextUtils.isEmpty(user.getSelf_introduce())) {
            holder.introView.setText(user.getSelf_introduce());
            holder.introView.setVisibility(View.VISIBLE);
        } else {
            holder.introView.setVisibility(View.GONE);
        }
        imageLoader.loadImage(user.getAvatar_small_url(), holder.avatar);

        //确认显示的状态
        holder.state1View.setVisibility(View.GONE);
        // For example, status 2 shows the label with the waiting text and color, while status 3
        // shows no label but gets the clickable second view below.
        if (user.getFriend_status() == 1) {
            holder.state1View.setVisibility(View.VISIBLE);
            holder.state1View.setText(context.getString(com.ixbevan.app.oledu.R.string.state_newfriend_added));
            holder.state1View.setTextColor(context.getResources().getColor(com.ixbevan.app.oledu.R.color.color_state_newfriend_added));
        } else if (user.getFriend_status() == 2) {
            holder.state1View.setVisibility(View.VISIBLE);
            holder.state1View.setText(context.getString(com.ixbevan.app.oledu.R.string.state_newfriend_waiting));
            holder.state1View.setTextColor(context.getResources().getColor(com.ixbevan.app.oledu.R.color.color_state_newfriend_waiting));
        } else {
            holder.state1View.setVisibility(View.GONE);
        }
        if (user.getFriend_status() == 3) {
            holder.state2View.setVisibility(View.VISIBLE);
            // The listener is set again because a recycled view may have had it cleared by the
            // else branch while showing another user.
            holder.state2View.setOnClickListener(this);
        } else {
            holder.state2View.setVisibility(View.GONE);
            holder.state2View.setOnClickListener(null);
        }
        // Updated on each bind because a recycled view may now show a different position, and
        // onClick reads this tag to find the user.
        holder.state2View.setTag(position);


        //绑定点击事件（点击item后跳转到DetailsActivity显示用户信息）
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm userForm = new UserForm();
                userForm.user_id = user.getId();
                navigator.goTo(DetailsActivity.class, userForm);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.ixbevan.app.oledu.R.id.ll_parent_id) {
            int position = (int) v.getTag(com.ixbevan.app.oledu.R.id.tag_position);
            final UserSimpleB user = getItemData(position);
            final UserForm userForm = new UserForm();
            userForm.user_id = user.getId();
            navigator.goTo(DetailsActivity.class, userForm);
        } else if (id == com.ixbevan.app.oledu.R.id.txt_friend_state2) {
            final Integer position = (Integer) v.getTag();
            final UserSimpleB user = getItemData(position);
            presenter.selectFriend(user.getId(), position);
            user.setFriend_status(1);
            // The holder comes from the keyed tag set at inflation, so only this row is redrawn
            // without notifyDataSetChanged.
            FriendHolder viewHolder = (FriendHolder) v.getTag(com.ixbevan.app.oledu.R.id.tag_position);
            viewHolder.state1View.setVisibility(View.GONE);
            if (user.getFriend_status() == 1) {
                viewHolder.state1View.setVisibility(View.VISIBLE);
                viewHolder.state1View.setText(context.getString(com.ixbevan.app.oledu.R.string.state_newfriend_added));
                viewHolder.state1View.setTextColor(context.getResources().getColor(com.ixbevan.app.oledu.R.color.color_state_newfriend_added));
            } else if (user.getFriend_status() == 2) {
                viewHolder.state1View.setVisibility(View.VISIBLE);
                viewHolder.state1View.setText(context.getString(com.ixbevan.app.oledu.R.string.state_newfriend_waiting));
                viewHolder.state1View.setTextColor(context.getResources().getColor(com.ixbevan.app.oledu.R.color.color_state_newfriend_waiting));
            } else {
                viewHolder.state1View.setVisibility(View.GONE);
            }
            if (user.getFriend_status() == 3) {
                viewHolder.state2View.setVisibility(View.VISIBLE);
                viewHolder.state2View.setOnClickListener(this);
            } else {
                viewHolder.state2View.setVisibility(View.GONE);
                viewHolder.state2View.setOnClickListener(null);
            }

        }
    }


    /**
     * Sets status 1 only when the item at that position still has that id, so a list that changed
     * since the request is left as it is; nothing is redrawn here.
     */
    public void updateFriendStatus(int user_id, int position) {

        UserSimpleB simpleUser = getItemData(position);
        if (simpleUser != null && simpleUser.getId() == user_id) {
            simpleUser.setFriend_status(1);
        }
    }


    /**
     * A response with at least one user replaces the data; a null response, a null list or an
     * empty list clears the adapter and notifies it.
     */
    public void setUsers(UserP userP){
        if (null != userP && null != userP.getUsers() && userP.getUsers().size() > 0) {

            setData(userP.getUsers());
        } else {

            clearData();
            notifyDataSetChanged();
        }
    }



    private class FriendHolder {
        private CircleImageView avatar;
        protected TextView nameView;
        protected TextView state1View;
        protected TextView state2View;
        private TextView introView;
    }

}
