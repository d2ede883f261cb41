/*
 * Shows popular dispatch rooms in a two-column grid with paging. The XRecyclerView's refresh and
 * load-more callbacks call loadFirstPage and loadNextPage on the presenter. The presenter answers
 * through showRooms and requestDataFinish. enterRoom asks the account controller to open the given
 * live room.
 */
package com.jalvirio.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.bean.RoomListB;
import com.ixbevan.app.oledu.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.adapter.RoomListAdapter;
import app.gameorder.iview.RoomListView;
import app.presenter.RoomListPresenter;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SendOrderRoomListActivity extends YWBaseActivity implements RoomListView {
    private XRecyclerView recyclerView;
    private RoomListAdapter adapter;
    /**
     * Starts empty and is handed to the adapter as its initial data.
     */
    private List<RoomListB> rooms = new ArrayList<>();
    private RoomListPresenter presenter;
    private GifImageView gifImageView;
    private RelativeLayout layout;

    @Override
    public RoomListPresenter getPresenter() {
        if (presenter == null) {
            presenter = new RoomListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void enterRoom(UserForm userForm) {
        ControllerFacade.getAccountController().enterLiveRoom(this, userForm);
    }

    @Override
    public void showRooms(RoomListP p) {
        // A null or empty response changes nothing, so an empty page 1 leaves the rooms already
        // shown in place. A non-empty page 1 replaces them, and later pages append.
        if (p.getRooms() != null && p.getRooms().size() != 0) {
            if (p.getCurrent_page() == 1) {
                adapter.getRooms().clear();
            }
            adapter.addRooms(p.getRooms());
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sendorder_room_list);
        super.onCreateContent(savedInstanceState);
        recyclerView = findViewById(R.id.prl_view_room);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                //设置divider的上下左右间距
                outRect.bottom = 20;
                // Even positions form the left column and get 10 pixels on the left and 14 on the
                // right. Odd positions get 14 on the left and the default on the right; for
                // example, position 3 gets left 14.
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.left = 10;
                    outRect.right = 14;
                } else {
                    outRect.left = 14;
                }
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The adapter receives the presenter reference as it stands at this point; only
        // getPresenter sets that field.
        adapter = new RoomListAdapter(this, presenter, rooms);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }

            @Override
            public void onRefresh() {
                presenter.loadFirstPage();
            }
        });
        // Starts the first load through onRefresh, after the listener above is in place.
        recyclerView.refresh();
        setTitle("热门派单厅");
        setLeftFinishIcon();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the refresh indicator once the presenter reports that the request is done.
        recyclerView.refreshComplete();
    }
}
