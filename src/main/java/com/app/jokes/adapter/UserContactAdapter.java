/*
 * Shows a ListView of users (UserSimpleB) with an avatar and nickname per row through
 * BaseListAdapter. Pull-to-refresh and load-more are delegated to the UserListPresenter's
 * first-page and next-page loads, and setContacts feeds the results back in.
 */
package com.app.jokes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.ViewHolder;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.example.funnyjokeprojects.R;

import app.feed.presenter.UserListPresenter;
import common.image.loader.ImageLoader;

import java.util.List;

public class UserContactAdapter extends BaseListAdapter<UserSimpleB> {

    private Context context;
    private UserListPresenter callback;
    private ImageLoader imageLoader;

    public UserContactAdapter(Context context, UserListPresenter callback, ListView listView) {
        super(listView);
        imageLoader = new ImageLoader(0);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onRefresh() {
        callback.loadFirstPage();
    }

    @Override
    protected void onLoadMore() {
        callback.loadNextPage();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // A view is inflated only when none is recycled; child views are then found through
            // ViewHolder.get on that view.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_view,null);
        }
        CircleImageView avatarView = (CircleImageView) ViewHolder.get(convertView,R.id.civ_avatar);
        TextView nameView = (TextView) ViewHolder.get(convertView,R.id.txt_name);
        UserSimpleB u = getDataItem(position);
        // A null item leaves the row as its previous bind left it.
        if(u != null){
            // Avatar and nickname fall back to defaults when absent, so a recycled row does not
            // keep the previous user's values.
            if(!TextUtils.isEmpty(u.getAvatar_100x100_url())){
                imageLoader.displayWithPlaceholder(u.getAvatar_100x100_url(),avatarView,R.drawable.avatar_default_round);
            } else {
                avatarView.setImageResource(R.drawable.avatar_default_round);
            }

            if(!TextUtils.isEmpty(u.getNickname())){
                nameView.setText(u.getNickname());
            } else {
                nameView.setText("");
            }
        }
        return convertView;
    }

    public void setContacts(List<UserSimpleB> contacts) {
        // A non-empty list is passed to appendItems. A null or empty list clears all items and
        // notifies the ListView, so an empty result empties the list.
        if(contacts != null && contacts.size() > 0){
            appendItems(contacts);
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }
}
