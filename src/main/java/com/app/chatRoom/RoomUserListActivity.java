/*
 * Lists a room's users in a pull-to-refresh list, either as the room user list when room_src is 0
 * or as a filtered list of users to bring onto a seat. The UserForm passed in supplies the room,
 * user, seat and channel values. The adapter loads pages through LiveSeatPresenter and results
 * arrive in showLiveUser, while the RoomUserView getters expose the search keyword, seatId and
 * roomId. Search state in isSearching and keyword is cleared by a pull, by the close icon, or
 * after each response. Kicks and seat changes are announced on the channel as JSON AgroaMsg
 * messages through AgoraHelper.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.RoomUserListAdapter;
import com.app.chatRoom.callback.RoomUserView;
import com.app.chatRoom.presenter.LiveSeatPresenter;
import com.app.chatroomwidget.R;
import com.app.form.UserForm;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.LiveUserB;
import com.app.util.Logger;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.io.agoralib.AgoraHelper;
import com.umeng.analytics.MobclickAgent;

import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class RoomUserListActivity extends YWBaseActivity implements RoomUserView, View.OnClickListener {

    private int userId;
    private int roomId;
    private int roomSrc;
    private int seatId;
    private String channelName;

    private LiveSeatPresenter presenter;
    private PullToRefreshListView userListView;
    /**
     * Filled from the form's managerArray; an absent array leaves it empty.
     */
    private List<Integer> managerIds = new ArrayList<Integer>();
    private RoomUserListAdapter userAdapter;

    private LiveUserP liveUsers = null;

    // 是否处于搜索状态
    private boolean isSearching;
    private ImageView searchIcon;
    private ImageView searchCloseIcon;  //叉
    private EditText searchInput;
    private TextView searchButton;
    /**
     * Search text returned by getRoomName; null until the first search, pull or close, and empty
     * when not searching.
     */
    private String keyword;
    private TextView emptyText;

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new LiveSeatPresenter(this);
        }
        return presenter;
    }

    private void initView() {
        // Without a form every id stays 0 and channelName null, so roomSrc 0 selects the room user
        // list mode.
        if (getParam() != null) {
            UserForm form = (UserForm) getParam();
            roomId = form.room_id;
            userId = form.user_id;
            roomSrc = form.room_src;
            channelName = form.channel_name;
            seatId = form.seat_id;
            List<Integer> list = form.managerArray;
            if (list != null) {
                managerIds.addAll(list);
            }
        }
        emptyText = (TextView) findViewById(R.id.txt_null_persol);
        userListView = (PullToRefreshListView) findViewById(R.id.prl_room_user);
        searchIcon = (ImageView) findViewById(R.id.img_search);
        searchCloseIcon = (ImageView) findViewById(R.id.img_search_close);
        searchCloseIcon.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchIcon.setVisibility(View.GONE);
                }
            }
        });
        // presenter must already exist here because the adapter receives it; it is only created
        // lazily in getPresenter.
        userAdapter = new RoomUserListAdapter(this,
                userListView.getRefreshableView(), presenter, roomSrc);
        // BOTH lets pull-down call refresh and pull-up call loadMore.
        userListView.setMode(PullToRefreshBase.Mode.BOTH);
        userListView.setAdapter(userAdapter);
        userAdapter.refresh();
    }

    private void initListeners() {
        if (roomSrc == 0) {
            setTitle("房间用户人数");
            MobclickAgent.onEvent(RoomUserListActivity.this, "chatroom_online");
        } else {
            setTitle("抱用户上麦");
            MobclickAgent.onEvent(RoomUserListActivity.this, "byuser_online");
        }
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull drops any search, so the list reloads unfiltered.
                searchInput.setText("");
                keyword = "";
                isSearching = false;
                userAdapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchInput.setText("");
                keyword = "";
                isSearching = false;
                userAdapter.loadMore();
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_roomuserlist);
        super.onCreateContent(savedInstanceState);
        initView();
        initListeners();
    }

    @Override
    public void requestDataFinish() {
        userListView.onRefreshComplete();
        // Re-enables the search button that onClick disabled while a request ran.
        searchButton.setEnabled(true);
    }

    @Override
    public void requestDataFail(String error) {
        showToast(error);
        searchButton.setEnabled(true);
    }

    @Override
    public void showLiveUser(LiveUserP liveUserP) {
        // A search result replaces the list instead of being merged, so the adapter is emptied
        // first.
        if (isSearching) {
            userAdapter.clear();
            if (liveUserP.getUsers().size() == 0) {
                showToast("暂无用户");
            }
        }
        if (roomSrc == 0) {
            List<LiveUserB> list = liveUserP.getUsers();
            for (LiveUserB liveUserB : list) {
                if (liveUserB.getId() == userId) {
                    // The current user with role 5 or 10 turns on edit mode; nothing here turns it
                    // back off.
                    if (liveUserB.getUser_role() == 5 || liveUserB.getUser_role() == 10) {
                        userAdapter.setEditMode(true);
                    }
                }
            }
            userAdapter.updateUsers(liveUserP, isSearching);
        } else {
            if (liveUsers != null) {
                liveUsers = null;
            }
            liveUsers = new LiveUserP();
            List<LiveUserB> list1 = new ArrayList<LiveUserB>();
            List<LiveUserB> list = liveUserP.getUsers();
            for (LiveUserB liveUserB : list) {
                // Kept are users with role 0 or 20, plus role-10 users other than the current
                // user; roles 0, 10 (self), 10 and 5 keep the first and third.
                if (liveUserB.getUser_role() == 0 ||
                        liveUserB.getUser_role() == 20) {
                    list1.add(liveUserB);
                } else if (liveUserB.getId() != userId && liveUserB.getUser_role() == 10) {
                    list1.add(liveUserB);
                }
            }
            // Both branches hand over the filtered list, so an empty result also clears the shown
            // list; only the empty text visibility differs.
            if (list1.size() > 0) {
                liveUsers.setUsers(list1);
                userAdapter.updateUsers(liveUsers, isSearching);
                emptyText.setVisibility(View.GONE);
            } else {
                liveUsers.setUsers(list1);
                userAdapter.updateUsers(liveUsers, isSearching);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        userListView.onRefreshComplete();
        searchButton.setEnabled(true);
        // Search mode lasts for one response; the next load is treated as unfiltered.
        isSearching = false;
    }

    @Override
    public int getRoomLevel() {
        // getRoomLevel answers with seatId.
        return seatId;
    }

    @Override
    public int getOnlineCount() {
        // getOnlineCount answers with roomId.
        return roomId;
    }

    @Override
    public void showKickResult(KickUserInfoP kickInfo, int receiveUid, int posi) {
        AgroaMsg agroaMsg = new AgroaMsg();
        // Tells the kicked user, by receive_uid, to leave, on the channel named in the kick result
        // rather than channelName.
        agroaMsg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
        agroaMsg.receive_uid = receiveUid;
        String text = new Gson().toJson(agroaMsg);
        // 发送LEAVEROOM消息给被踢的用户
        AgoraHelper.getInstance().sendMessage(kickInfo.getChannel_name(), text);
        userAdapter.refresh();
        requestDataFinish();
    }

    @Override
    public void updateUserSeat(LiveSeatB liveSeatB) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        agroaMsg.seatInfo = liveSeatB;
        String text = new Gson().toJson(agroaMsg);
        // Announces the new seat on the room channel before closing.
        AgoraHelper.getInstance().sendMessage(channelName, text);
        finish();//返回房间页面
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.img_search_close == id) {
            searchInput.setText("");// 点关闭叉，清空
            keyword = "";
            isSearching = false;
            userAdapter.refresh();
        } else if (R.id.tv_search == id) {
            Logger.debugTag("XX测试", "参数:" + searchInput.getText().toString());
            // The raw text is used, so a keyword of only spaces still counts as a search.
            keyword = searchInput.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {//数据不为空
                isSearching = true;
            } else {
                isSearching = false;
            }
            // Stays disabled until requestDataFinish, requestDataFail or showLiveUser, stopping
            // repeat searches while one runs.
            searchButton.setEnabled(false);
            userAdapter.refresh();
        }
    }

    @Override
    public String getRoomName() {
        return keyword;  //搜索框中的关键词
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (roomSrc == 0) {
            // Logs the same event as initListeners on the way out.
            MobclickAgent.onEvent(RoomUserListActivity.this, "chatroom_online");
        } else {
            MobclickAgent.onEvent(RoomUserListActivity.this, "byuser_online");
        }
    }

}
