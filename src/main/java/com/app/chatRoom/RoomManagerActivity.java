/*
 * Lists the managers of one room, passed in as a UserForm parameter, in a swipe list whose single
 * swipe action removes a manager. onCreateContent sets the layout and builds the views, presenter
 * and adapter. onResume then asks the presenter for the room's managers, so the list reloads each
 * time the screen comes back to the front. showManagerPage refills the shared managers list that
 * the adapter reads, sorts it by user id and switches between the list and the empty layout.
 * showManagerItem and hideManagerPage send a room-admin message as JSON on the current Agora
 * channel and reload the list. The adapter's timers are cancelled on each refill and in onStop.
 */
package com.app.chatRoom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.RoomManagerAdapter;
import com.app.chatRoom.callback.RManagerPageView;
import com.app.chatRoom.presenter.RoomManagerPresenter2;
import com.app.chatRoom.views.SwipeMenu;
import com.app.chatRoom.views.SwipeMenuCreator;
import com.app.chatRoom.views.SwipeMenuItem;
import com.app.chatRoom.views.SwipeMenuListView;
import com.app.chatroomwidget.R;
import com.app.form.UserForm;
import com.app.model.protocol.RManagerP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.RManagerB;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoomManagerActivity extends YWBaseActivity implements RManagerPageView {
    RoomManagerPresenter2 presenter;
    /**
     * initView reassigns this before creating the adapter, so the adapter holds the same instance
     * that showManagerPage clears and refills.
     */
    List<RManagerB> managers=new ArrayList<>();
    SwipeMenuListView listView;
    RoomManagerAdapter adapter;
    UserForm roomForm;
    LinearLayout emptyLayout;
    Button addButton;
    TextView emptyText;
    //for call back
    private int selectedUserId=0;
    /**
     * Converts dp to pixels for the current display density. For example, 90 dp at density 2.0
     * gives 180 px.
     */
    private int dpToPx(int dp){
        return  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getResources().getDisplayMetrics());
    }
    /**
     * Orders the managers by ascending user id, in place on the list the adapter shares.
     */
    private  void sortManagersById() {
        Comparator<RManagerB> comparator = new Comparator<RManagerB>() {
            @Override
            public int compare(RManagerB o1, RManagerB o2) {
                if (o1.getUser_id()>o2.getUser_id()) {
                    return 1;
                }
                return -1;
            }
        };
        Collections.sort(managers, comparator);
    }
    private void initDate() {
        // Loads only when a room form with a non-zero room id was passed in.
        if (roomForm!=null&&roomForm.room_id!=0) {
            presenter.loadManagers(roomForm.room_id);
        }

    }
    private void initView() {
        txtTitle.setText("管理员");
        // roomForm must be non-null here, because the adapter constructor below reads its room_id.
        roomForm=(UserForm)getParam();
        presenter=new RoomManagerPresenter2(this);
        managers=new ArrayList<>();
        emptyLayout = (LinearLayout) findViewById(R.id.ll_room_manager);
        listView = (SwipeMenuListView) findViewById(R.id.listview_room_manger);
        addButton = (Button) findViewById(R.id.btn_add_manager);
        emptyText = (TextView) findViewById(R.id.txt_room_manager_content);
        adapter = new RoomManagerAdapter(managers, this, presenter, roomForm.room_id);
        listView.setAdapter(adapter);
        SpannableStringBuilder style = new SpannableStringBuilder("您还没有“添加”管理员哦～");
        // Indices 5 to 7 cover the two characters between the quote marks, so only the word inside
        // them is coloured pink.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#F45189")), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emptyText.setText(style);
        // Every row gets the same single pink removal item, 90 dp wide with a 16-size white title.
        SwipeMenuCreator creator=new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem mComplete=new SwipeMenuItem(getApplicationContext());
                mComplete.setBackground(new ColorDrawable( Color.parseColor("#F45189")));//设置背景
                mComplete.setWidth(dpToPx(90));// 设置宽
                mComplete.setTitle("移除");// 设置标题
                mComplete.setTitleSize(16);//设置字体大小
                mComplete.setTitleColor(Color.WHITE);//设置字体颜色
                menu.addMenuItem(mComplete);
            }
        };
        listView.setMenuCreator(creator);

    }



    @Override
    public void showManagerItem(RManagerB manager) {
        // Broadcasts a room-admin message with action type 0 that carries this manager object and
        // the stored user id, then reloads the list.
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ROOMADMIN.getVelue();
        msg.user_id = selectedUserId;
        msg.adminActionType = 0;
        msg.admin = manager;
        AgoraHelper.getInstance().sendMessage(AgoraHelper.getInstance().getChannelName(), new Gson().toJson(msg));
        presenter.loadManagers(roomForm.room_id);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(AddRoomManagerActivity.class,roomForm);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goTo(AddRoomManagerActivity.class,roomForm);
            }
        });
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int i, final SwipeMenu menu, int index) {
                // The removal request goes out first, and selectedUserId keeps the id for the
                // admin message built in hideManagerPage. The visibility switch below reads the
                // current size of managers, which this handler does not change.
                presenter.removeManager(roomForm.room_id,managers.get(i).getUser_id());
                selectedUserId = managers.get(i).getUser_id();
                if (managers.size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);

                }else {
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void showManagerPage(RManagerP managerP) {
        // Timers are cancelled before the list changes under the adapter.
        if (adapter != null) {
            adapter.cancelAllTimers();
        }
        if (managers != null) {
            managers.clear();
        }
        if(managerP.getManagers()!=null){
            managers.addAll(managerP.getManagers());
        }
        // Sorting happens before the notify, so rows appear in user-id order. For example, ids 30,
        // 12 and 25 become 12, 25 and 30.
        sortManagersById();
        if (managers.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_roommanager);
        super.onCreateContent(savedInstanceState);
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume picks up managers added in AddRoomManagerActivity once this screen
        // is back in front.
        initDate();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Timers stop when the screen leaves view. onResume reloads the list, and showManagerPage
        // then notifies the adapter again.
        if (adapter!=null) {
            adapter.cancelAllTimers();
        }

    }

    @Override
    public void hideManagerPage() {
        // Broadcasts action type 1 for the stored user id. It then points the right button at
        // AddRoomManagerActivity for a result with request code 1 and reloads the list.
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ROOMADMIN.getVelue();
        msg.user_id = selectedUserId;
        msg.adminActionType =1;
        AgoraHelper.getInstance().sendMessage(AgoraHelper.getInstance().getChannelName(), new Gson().toJson(msg));
        setRightText("添加", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToForResult(AddRoomManagerActivity.class,roomForm,1);
            }
        });
        presenter.loadManagers(roomForm.room_id);
    }

}
