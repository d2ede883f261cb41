/*
 * Lists the muted members of a group on top of the shared base list adapter, fed by
 * GroupManagePresenter. Each row shows an avatar and a nickname. Its remove label calls the
 * presenter's removeMember with the presenter's group and that user, and tapping the row opens the
 * user's details. Refresh and load-more are delegated to the presenter, and refreshList then
 * copies the presenter's full user list into the rows rather than taking a page as an argument.
 */
package com.app.yuewangame.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.UserForm;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.views.CircleImageView;
import com.app.widget.BaseListAdapter;
import com.app.yuewangame.DetailsActivity;
import com.app.yuewangame.presenter.GroupManagePresenter;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

/**
 * 禁言成员适配器
 */
public class StopSpeakAdapter  extends BaseListAdapter<UserSimpleB> {
    private Context context;
    private ImageLoader imageLoader;
    private GroupManagePresenter callback;

    public StopSpeakAdapter(Context context, GroupManagePresenter callback, ListView listView) {
        super(listView);
        this.context = context;
        this.callback = callback;
        // Created with 0 as its default image; each load passes its own placeholder.
        imageLoader=new ImageLoader(0);
    }

    @Override
    protected void onRefresh() {
        callback.refresh();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {


        // Rows are reused, but child views are looked up through ViewHolder.get on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_stop_speak, viewGroup,false);
        }

        CircleImageView mIconAvatar = (CircleImageView) ViewHolder.get(convertView, R.id.icon_avatar);
        TextView mTxtStopspeakName = (TextView) ViewHolder.get(convertView, R.id.txt_stopspeak_name);
        TextView mTxtStopspeakTime = (TextView) ViewHolder.get(convertView, R.id.txt_stopspeak_time);
        TextView mTxtStopspeakDel = (TextView) ViewHolder.get(convertView, R.id.txt_stopspeak_del);

        final UserSimpleB user=getItemAt(i);

        // An empty avatar URL sets the default icon directly, so a recycled row doesn't keep the
        // old picture.
        if (!TextUtils.isEmpty(user.getAvatar_small_url()))
            imageLoader.displayImage(
                    user.getAvatar_small_url(), mIconAvatar,
                    com.app.chat.R.drawable.icon_hotroom_defalut);
        else
            mIconAvatar.setImageResource(com.app.chat.R.drawable.icon_hotroom_defalut);

        // A missing nickname clears the text for the same recycling reason.
        if (!TextUtils.isEmpty(user.getNickname()))
            mTxtStopspeakName.setText(user.getNickname());
        else
            mTxtStopspeakName.setText("");

        //删除禁言
        mTxtStopspeakDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole user, with the group taken from the presenter.
                callback.removeMember(callback.getGroup(),user);
            }
        });
        // Each bind attaches a new listener that captures this row's user.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserForm form = new UserForm();
                form.user_id = user.getId();
                callback.getIView().goTo(DetailsActivity.class, form);
            }
        });
        return convertView;
    }

    @Override
    protected void onLoadMore() {
        // After loading, the presenter is expected to call refreshList, which rereads its whole
        // list.
        callback.loadMore();
    }
    /**
     * A non-empty stop-speak list from the presenter (every page loaded) replaces the current
     * rows. An empty list clears them.
     */
    public void refreshList(){
        // Nothing is passed in. The presenter's getUsers must already reflect the latest load, and
        // both reads here see that same list.
        if(callback.getUsers().size()>0){
            setListData(callback.getUsers(),200);
        }else{
            clearItems();
            notifyDataSetChanged();
        }
    }
}
