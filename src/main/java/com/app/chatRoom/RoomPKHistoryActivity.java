/*
 * Shows this room's PK history in a pull-to-refresh list whose adapter does its own paging and
 * lets the user challenge a listed room. A challenge reads the PK duration from MMKV, asks the
 * presenter to start the PK and opens a waiting dialog. showPkResult keeps the returned PK id, so
 * cancelling the dialog can reject that PK. Replies come over EventBus as RoomPkDetailsB: a
 * refusal shows a toast and closes the dialog, while any other action closes both the dialog and
 * the screen. Failures and finished PKs also close the dialog, and each history load ends the pull
 * indicator.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.PkHistoryAdapter;
import com.app.chatRoom.callback.PkResultView;
import com.app.chatRoom.dialog.PkLoadingDialog;
import com.app.chatRoom.presenter.PkHistoryPresenter2;
import com.app.chatroomwidget.R;
import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.RoomPkResultP;
import com.app.model.protocol.bean.RoomPkDetailsB;
import com.gyf.immersionbar.ImmersionBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mmkv.MMKV;

import app.base.presenter.BasePresenter2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RoomPKHistoryActivity extends YWBaseActivity implements PkResultView{
    private ImageView backButton;
    private PkHistoryAdapter adapter;
    private PullToRefreshListView listView;
    private PkHistoryPresenter2 presenter;
    private TextView emptyText;
    private PkLoadingDialog waitingDialog;
    private  MMKV mmkv;
    /**
     * Id of the PK last reported by showPkResult. It is passed to rejectPk when the waiting dialog
     * is cancelled.
     */
    private int roomPkId;

    private  void initView() {

        ImmersionBar.with(this).transparentStatusBar().init();
        backButton =  (ImageView) findViewById(R.id.iv_top_left);
        emptyText =  (TextView)findViewById(R.id.txt_null_history);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView =  (PullToRefreshListView) findViewById(R.id.lst_view_pk);
        adapter =new PkHistoryAdapter(this,presenter,listView.getRefreshableView());
        adapter.setListener(new PkHistoryAdapter.OnPkClickListener() {
            @Override
            public void onPkClick(int id) {
                // The duration comes from the "pk_time" MMKV key and is 5 when the key is unset.
                int seconds = mmkv.getInt("pk_time",5);
                presenter.startPk(String.valueOf(id), seconds);
                waitingDialog.show2();
                waitingDialog.setChallengeMode(true);
            }
        });
        // BOTH enables pull-down to reload and pull-up to load the next page, each delegated to
        // the adapter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.loadMore();
            }
        });
        adapter.refresh();
        // Created only once here. The click handler above reads it only when a row is clicked,
        // after initView has finished.
        if (waitingDialog == null) {
            waitingDialog=new PkLoadingDialog(this);
        }
        waitingDialog.setListener(new PkLoadingDialog.PkLoadingListener() {
            @Override
            public void onCancel() {
                presenter.rejectPk(roomPkId);
            }

            @Override
            public void onShow() {

            }
        });



    }
    @Override
    public void showPkHistory(PkHistoryP p) {
        // A null or empty history hides the list and shows the empty text. In both branches
        // requestDataFinish stops the pull indicator.
        if (p.getRoom_pk_histories()!=null&&p.getRoom_pk_histories().size()>0) {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            adapter.refreshData(p.getRoom_pk_histories());
        }else {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        requestDataFinish();

    }

    @Override
    public void showPkResult(RoomPkResultP p) {
        roomPkId=p.getId();
    }

    @Override
    protected BasePresenter2 getPresenter() {
        // Created on the first call and returned on every later call.
        if (presenter == null){
            presenter = new PkHistoryPresenter2(this);
        }
        return presenter;
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_pkhistory);
        super.onCreateContent(savedInstanceState);
        // Registration lets onRoomPKMsg receive replies, and onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // MMKV must be initialized before defaultMMKV is used, and both must run before initView,
        // whose click handler reads mmkv.
        MMKV.initialize(getApplicationContext());
        mmkv = MMKV.defaultMMKV();
        initView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Also clears every sticky event held by the default bus, not only those for this screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Subscribe
    public  void onRoomPKMsg(RoomPkDetailsB msg) {
        // Any action type other than "refuse" closes the dialog and also finishes this screen.
        if (msg.getAction_type().equals("refuse")) {
            showToast("对方拒绝您的邀请");
            if (waitingDialog!=null) {
                waitingDialog.dismissLoading();
            }

        }else {
            if (waitingDialog!=null) {
                waitingDialog.dismissLoading();
            }
            finish();
        }
    }
    @Override
    protected boolean isFitsSystemWindows() {
        return  false;
    }

    @Override
    public void requestDataFail(String message) {
        // A null or empty message skips the toast, and the waiting dialog is closed in either
        // case.
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        if (waitingDialog!=null) {
            waitingDialog.dismissLoading();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends whichever pull-down or pull-up animation the list started.
        listView.onRefreshComplete();
    }

    @Override
    public void showPkFinish(RoomPkResultP p) {
        // Shows the error reason carried in the result, then closes the waiting dialog if one
        // exists.
        showToast(p.getError_reason());
        if (waitingDialog!=null) {
            waitingDialog.dismissLoading();
        }
    }
}
