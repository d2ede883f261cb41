/*
 * Shows hot rooms in a pull-to-refresh grid backed by HomePresenter. Once the activity is created,
 * the grid and adapter are built and the first load is requested; later loads come only from
 * pull-down. When the presenter reports a page, the fragment just tells the adapter to redraw,
 * because the adapter reads the presenter's room list directly. requestDataFinish then closes the
 * pull animation.
 */
package com.app.yuewangame.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.form.UserForm;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.RoomListB;
import app.base.BaseLazyFragment;
import com.app.yuewangame.presenter.HomePresenter;
import com.app.yuewangame.view.HotRoomView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixbevan.app.oledu.R;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.List;

/**
 * Grid of hot rooms. The rows are never copied here: the adapter reads presenter.getHotRooms()
 * on every call, so the presenter's list is the only data source.
 */
public class HotLiveFragment extends BaseLazyFragment implements HotRoomView, View.OnClickListener {


    private HomePresenter presenter;

    private PullToRefreshGridView refreshGridView;
    private GridView gridView;

    private HotLiveAdapter adapter;

    /**
     * One loader is shared by every grid cell for avatar images.
     */
    private ImageLoader imageLoader = new ImageLoader(-1);


    @Override
    protected BasePresenter2 createPresenter() {
        // Creates the presenter once and returns the same instance on later calls, so presenter
        // and the base class hold one object.
        if (presenter == null) {
            presenter = new HomePresenter(this);
        }
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hotlive, container, false);
        setRootView(rootView);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initGridView();
        // Order matters: the grid and adapter are built first, so a quick result has an adapter to
        // notify.
        presenter.loadHotRooms();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void initGridView() {
        refreshGridView = (PullToRefreshGridView) findView(R.id.pullToRefreshListView);
        gridView = refreshGridView.getRefreshableView();
        adapter = new HotLiveAdapter(getContext());
        gridView.setAdapter(adapter);
        refreshGridView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void showStarRooms(HotRoomListP commomsResult) {

    }

    @Override
    public void showHotRoomsPage(HotRoomListP roomList) {
        // The page argument is unused, because the adapter's count and rows come from
        // presenter.getHotRooms(), so a redraw is enough to show the new list. The null check
        // covers a result that arrives before initGridView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void submitHotForm(UserForm form) {

    }

    @Override
    public void showHotBanners(List<BannerB> list) {

    }

    @Override
    public void onRoomsLoaded() {

    }

    /**
     * Pull-down repeats the same load as onActivityCreated. Pull-up does nothing, so the grid has
     * no paging.
     */
    private PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            presenter.loadHotRooms();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

        }
    };

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull animation once a request finishes. refreshGridView is assigned in
        // initGridView, so this expects requests to finish only after onActivityCreated.
        refreshGridView.onRefreshComplete();
    }

    public class HotLiveAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater inflater;
        private Context context;


        public HotLiveAdapter(Context context) {

            this.context = context;
            // The inflater is built from the hosting activity, not from the context argument,
            // which is only stored in the field.
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            // The count is read live from the presenter's list on each call. notifyDataSetChanged
            // is still needed for the grid to redraw after that list changes.
            return presenter.getHotRooms().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getHotRooms().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item ID, so IDs are not tied to a particular room across
            // reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoomListB roomListB = presenter.getHotRooms().get(position);
            ViewHolder2 holder = null;
            // A recycled cell is reused only when its plain tag holds a holder. The room stored
            // later under a keyed tag does not count, because getTag() and getTag(key) are
            // separate slots.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder2();
                convertView = inflater.inflate(R.layout.activity_hotlive_item, parent, false);
                convertView.setTag(null);
                holder.nameText = (TextView) convertView.findViewById(com.example.agoralib.R.id.txt_name);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.imgView_avatar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // TextUtils.isEmpty is true for both null and "", so either case shows the default
            // round avatar instead of calling the loader.
            if (TextUtils.isEmpty(roomListB.getAvatar_small_url())) {
                holder.avatarView.setImageResource(com.app.chat.R.drawable.avatar_default_round);
            } else {
                imageLoader.display(roomListB.getAvatar_small_url(), holder.avatarView);
            }
            holder.nameText.setText(roomListB.getName() + "");
            // Stores this row's room on the cell under a resource-id key, so onClick can read it
            // back without disturbing the holder kept in the plain tag.
            convertView.setTag(R.layout.item_contact_group, roomListB);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View view) {
            RoomListB roomListB = (RoomListB) view.getTag(R.layout.item_contact_group);
        }

        private class ViewHolder2 {
            private ImageView avatarView;
            private TextView nameText;
        }
    }


}
