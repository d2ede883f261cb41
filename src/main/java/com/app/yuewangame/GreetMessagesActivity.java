package com.app.yuewangame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.form.MessageChatForm;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.RecommendGameEvent;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.yuewangame.presenter.GroupMemberPresenter;
import com.app.yuewangame.view.GroupChatView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.hyphenate.util.DateUtils;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//打招呼消息
public class GreetMessagesActivity extends YWBaseActivity implements GroupChatView, View.OnClickListener {
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private MessageAdapter adapter;
    private View emptyView;
    private GroupMemberPresenter presenter;
    private ImageLoader imageLoader;
    private Handler handler = new Handler();
    /**
     * Both pull callbacks stop the refresh indicator (j) after 250 ms without waiting for the
     * response. requestDataFinish stops it again when data arrives.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.reload();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 250);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshListView.onRefreshComplete();
                }
            }, 250);
        }
    };

    public GreetMessagesActivity() {
        // The presenter is created lazily in getPresenter, which must run before addViewAction
        // calls reload.
        presenter = null;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    public void showGroupChatRoom(GroupChatP p) {
        // The empty view is shown only when the presenter holds no users.
        if (presenter.getUsers().size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("打招呼消息");
        setRightText("清空", this);
        setLeftPic(R.drawable.icon_return_arrow, this);
        presenter.reload();
        refreshListView.setOnRefreshListener(refreshListener);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new GroupMemberPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.app.hx.R.id.view_top_left:
                finish();
                break;
            // All three top-right ids act as the "清空" action: show loading, then
            // presenter.refresh().
            case com.app.hx.R.id.btn_top_right:
            case com.app.hx.R.id.iv_top_right:
            case com.app.hx.R.id.view_top_right:
                startRequestData();
                presenter.refresh();
                break;
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_greetmessages);
        super.onCreateContent(savedInstanceState);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        emptyView = findViewById(R.id.layout_empty);
        listView = refreshListView.getRefreshableView();
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);

        // The guard keeps a second onCreateContent from registering twice, since EventBus throws
        // on duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeAllStickyEvents clears sticky events for every subscriber in the app, not just
        // this screen.
        EventBus.getDefault().removeAllStickyEvents(); // 移除所有的粘性事件
        EventBus.getDefault().unregister(this); // 取消EventBus的注册

    }

    //EventBus中的回调注解和接收方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(RefreshEvent event) {
        // Delivered on the main thread; any RefreshEvent post reloads the list.
        presenter.reload();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Posted every time the activity returns from the stopped state.
        EventBus.getDefault().post(new RecommendGameEvent());
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshListView.onRefreshComplete();
    }

    public static class RefreshEvent {
    }

    public class MessageAdapter extends BaseAdapter implements View.OnClickListener {
        private Context context;
        private LayoutInflater inflater;

        public MessageAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getCount() {
            return presenter.getUsers().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getUsers().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            UserSimpleB friend = presenter.getUsers()
                    .get(position);
            ViewHolder2 holder;
            // A recycled row is reused only if it carries a holder tag; otherwise a new one is
            // inflated.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder2) convertView.getTag();
                view = convertView;
            } else {
                holder = new ViewHolder2();
                view = inflater.inflate(R.layout.activity_greetmessages_item, parent,false);
                holder.nameView = ((TextView) view.findViewById(com.example.agoralib.R.id.txt_name));
                holder.avatarView = (ImageView) view.findViewById(R.id.imgView_avatar);
                holder.lastTimeView = (TextView) view.findViewById(R.id.txt_lasttime);
                holder.lastMsgView = (TextView) view.findViewById(R.id.txt_lastmsg);
                holder.unreadLabel = (TextView) view.findViewById(R.id.unreadLabel);
                view.setTag(holder);
            }

            // The count is shown only when positive. INVISIBLE keeps the label's space so rows
            // stay aligned.
            if (friend.getUnread() > 0) {
                holder.unreadLabel.setText(String.valueOf(friend.getUnread()));
                holder.unreadLabel.setVisibility(View.VISIBLE);
            } else {
                holder.unreadLabel.setVisibility(View.INVISIBLE);
            }

            // String concatenation renders a null nickname or description as the text "null".
            holder.nameView.setText("" + friend.getNickname());
            if (!TextUtils.isEmpty(friend.getAvatar_url())) {
                imageLoader.displayImage(friend.getAvatar_url(), holder.avatarView);
            }
            holder.lastMsgView.setText("" + friend.getDescription());

            // Seconds to milliseconds. The long literal keeps the product in long arithmetic, e.g.
            // 1600000000 s becomes 1600000000000 ms.
            long lastSentTime = friend.getLast_message_time() * 1000L;

            holder.lastTimeView.setText(DateUtils.getTimestampString(new Date(lastSentTime)));

            // The row item goes under a separate resource-id key because the plain tag already
            // holds the holder; onClick reads both.
            view.setTag(R.layout.activity_main, friend);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            UserSimpleB friend = (UserSimpleB) v.getTag(R.layout.activity_main);

            if (friend != null) {
                ViewHolder2 holder = (ViewHolder2) v.getTag();
                // Only the label is hidden locally. The unread count in the data is unchanged
                // until the list reloads.
                holder.unreadLabel.setVisibility(View.GONE);
                MessageChatForm form = new MessageChatForm();
                form.toUserId = "" + (friend.getId());
                form.toNickName = friend.getNickname();
                form.toUserAvatar = friend.getAvatar_url();
                form.setWhereFrom(ChatActivity.FROM_OTHER_TYPE);
                goTo(ChatActivity.class, form);
            }
        }

        private class ViewHolder2 {
            private TextView nameView;
            private ImageView avatarView;
            private TextView lastTimeView;
            private TextView lastMsgView;
            private TextView unreadLabel;
        }
    }
}
