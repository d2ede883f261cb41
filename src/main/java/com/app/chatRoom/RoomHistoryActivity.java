/*
 * Shows a pull-to-refresh list of rooms the user has visited. A UserSearchPresenter drives it and
 * reports back through the RoomListView callbacks. onCreate binds the views and the presenter
 * first. initData then wires the list, the clear button and the empty-state link, and starts a
 * refresh whose pull handler asks the presenter to reset its search. Results arrive in
 * showRoomItems, which switches between the list and the empty layout and, outside a refresh,
 * strips rooms whose ids the adapter already holds. requestDataFinish stops both list indicators,
 * and the view callbacks return early once onDestroy has nulled the list.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.CoreActivity;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.RoomListAdapter2;
import com.app.chatRoom.callback.RoomListView;
import com.app.chatRoom.presenter.UserSearchPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.bean.RoomListB;
import com.app.widget.DialogManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class RoomHistoryActivity extends YWBaseActivity implements RoomListView {
    private XRecyclerView recyclerView;
    private RoomListAdapter2 adapter;
    private UserSearchPresenter presenter;
    private TextView txtTitle;
    private Button btnRight;
    /**
     * initData replaces this with a fresh list, and the adapter is built on that second list.
     */
    private List<RoomListB> roomList=new ArrayList<>();
    private LinearLayout emptyLayout;
    private TextView goRoomText;

    private void initData() {
        txtTitle.setText("房间足迹");
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnRight.setText("清空");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        roomList = new ArrayList<>();
        adapter = new RoomListAdapter2(this, presenter, roomList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Both a pull-down and the refresh() call at the end of initData land here.
                // Load-more asks the presenter for the next page.
                presenter.resetSearch();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreRooms();
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the dialog calls presenter.loadRoomStatus, and cancelling does
                // nothing.
                DialogManager.getInstance().showTitleDialog(getActivity(), "是否清空房间足迹", "取消", "确认", new DialogManager.DialogActionListener() {

                    @Override
                    public void sureListener() {
                        presenter.loadRoomStatus();
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object w) {

                    }
                });
            }
        });
        goRoomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the route string on the default EventBus for a subscriber elsewhere, then
                // closes this screen.
                EventBus.getDefault().post("app://courses/hot");
                finish();
            }
        });
        // Must run after the adapter and loading listener are set, because it fires onRefresh and
        // so makes the first presenter request.
        recyclerView.refresh();
    }

    private void initView() {
        // The presenter is created here, before initData, which passes it to the adapter and the
        // listeners.
        presenter = new UserSearchPresenter(this);
        txtTitle=(TextView)findViewById(R.id.txt_top_center);
        btnRight=(Button)findViewById(R.id.btn_top_right);
        recyclerView = (XRecyclerView) findViewById(R.id.recyclerView);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        goRoomText = (TextView) findViewById(R.id.tv_go_room);
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public void showRoomLoading() {
        // Despite its name, this shows the empty state: the list is hidden, the empty layout is
        // shown, the clear button is hidden and the adapter gets an empty list. The null check
        // skips calls that arrive after onDestroy.
        if (recyclerView == null) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.GONE);
        List<RoomListB> temp=new ArrayList<>();
        adapter.updateRooms(temp);
    }

    @Override
    public void showUserForm(UserForm userForm) {
        Map<String,String> map=new HashMap<>();
        map.put("src","房间列表");
        // Records an analytics event tagged with the room-list source, then enters the live room
        // for the given user form.
        MobclickAgent.onEvent(getActivity(),"10007",map);
        ControllerFacade.getAccountController().enterLiveRoom((CoreActivity) getActivity(), userForm);
    }


    @Override
    public void showRoomItems(List<RoomListB> items) {
        if (recyclerView == null) {
            return;
        }
        if (items != null && items.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);

            // when not refreshing, drop rooms that are already shown
            if(!presenter.isRefreshing()){
                // Example: the adapter shows ids 1 and 2 and the incoming page has 2 and 3. Room 2
                // goes into temp and is removed, so only 3 reaches updateRooms. The caller's list
                // is changed in place.
                List<RoomListB> temp=new ArrayList<>();
                Set<Integer> oldIds = new HashSet<>();
                if (adapter.getRooms().size()>0){
                    for (RoomListB item:adapter.getRooms()){
                        oldIds.add(item.getId());
                    }
                }
                if (oldIds.size()>0){
                    for (RoomListB item:items){
                        if (oldIds.contains(item.getId()))temp.add(item);
                    }
                }
                if (temp.size()>0)items.removeAll(temp);
            }

            adapter.updateRooms(items);
        } else {
            // A null or empty result shows the empty layout and hides the clear button, the same
            // as showRoomLoading.
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.GONE);
            List<RoomListB> temp=new ArrayList<>();
            adapter.updateRooms(temp);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_history);
        // initView must come first, because initData uses the views and presenter it assigns.
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes the view callbacks above return early if the presenter answers
        // after destruction.
        if (recyclerView != null) {
            recyclerView.destroy();
            recyclerView = null;
        }
    }

    @Override
    public void requestDataFinish() {
        if (recyclerView != null) {
            // Both indicators are ended because the finishing request may be either a refresh or a
            // load-more.
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
        }
        super.requestDataFinish();
    }
}
