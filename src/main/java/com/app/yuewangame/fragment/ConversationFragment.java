/*
 * The fragment builds its views and adapter in onCreateView, making the presenter there first,
 * because the adapter takes it. It reloads in onResume and when a chat opened with REQUEST_CHAT
 * returns. The presenter answers through the ConversationView callbacks: showConversations fills
 * the adapter and the empty hint, showSysNotify shows the latest notice, and showResult shows the
 * unread badges. Counters handed in before the view exists are kept in fields and shown once
 * onCreateView runs, which is why the callbacks check their views for null first.
 */
package com.app.yuewangame.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.jokes.activity.FeedsMessageActivity;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.yuewangame.SysnotifyActivity;
import com.app.yuewangame.adapter.ConversationAdapter;
import com.app.yuewangame.presenter.ConversationListPresenter;
import com.app.yuewangame.view.ConversationView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMConversation;
import com.ixbevan.app.oledu.R;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.List;

/**
 * The conversation tab of the message screen: an entry for the system notices (the latest one and
 * the unread count), an entry for feed interaction messages with their unread count, and the
 * one-to-one conversations of the IM client, newest first. Pulling the list down reloads it.
 */
public class ConversationFragment extends BaseLazyFragment implements ConversationView {

    /** Request code of the chat screens opened from the list. */
    private static final int REQUEST_CHAT = 452;

    private ConversationListPresenter presenter;
    private ConversationAdapter adapter;
    private PullToRefreshListView listView;
    private TextView sysnotifyContent;
    private TextView sysnotifyUnread;
    private TextView feedUnread;
    private View emptyView;

    /**
     * The last counters received, kept so that onCreateView can show them if they came in before
     * the view was built.
     */
    private CommomsResultP commomsResult;
    /**
     * The last feed count, applied again to the badge when the view is built.
     */
    private int feedUnreadCount;

    @Override
    protected BasePresenter2 createPresenter() {
        // A repeated call returns the same presenter, so the adapter and the callbacks always
        // share one instance.
        if (presenter == null) {
            presenter = new ConversationListPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation, container, false);
        setRootView(view);
        // The presenter has to exist before the adapter below is built, since the adapter is given
        // it.
        createPresenter();
        listView = (PullToRefreshListView) view.findViewById(R.id.lst_conversation);
        sysnotifyContent = (TextView) view.findViewById(R.id.txt_conversation_sysnotify_content);
        sysnotifyUnread = (TextView) view.findViewById(R.id.txt_conversation_sysnotify_unread);
        feedUnread = (TextView) view.findViewById(R.id.txt_conversation_feed_unread);
        emptyView = view.findViewById(R.id.txt_conversation_empty);

        adapter = new ConversationAdapter(getActivity(), this, presenter);
        listView.setAdapter(adapter);
        // Only pull-down is enabled, so the list has no pull-up paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The pull-to-refresh list puts its header first.
                int index = position - listView.getRefreshableView().getHeaderViewsCount();
                // Rows outside the adapter's range, such as the header itself at index -1, are
                // ignored. For example, with one header, position 3 opens conversation 2.
                if (index >= 0 && index < adapter.getCount()) {
                    adapter.openConversation(index);
                }
            }
        });
        view.findViewById(R.id.layout_conversation_sysnotify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity(SysnotifyActivity.class);
            }
        });
        view.findViewById(R.id.layout_conversation_feed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The feed badge is cleared locally as soon as the entry is tapped, without
                // waiting for new counts from the server.
                setFeedUnreadCount(0);
                goToActivity(FeedsMessageActivity.class);
            }
        });
        // Counters that arrived before this view existed are shown now.
        if (commomsResult != null) {
            showResult(commomsResult);
        }
        setFeedUnreadCount(feedUnreadCount);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Reloads the conversations from the IM client and the latest system notice.
     */
    public void refreshData() {
        // Without a presenter or a built list there is nothing to load into yet, so the call
        // returns.
        if (presenter == null || listView == null) {
            return;
        }
        presenter.showConversations();
        presenter.loadSysNotify();
    }

    /**
     * The app's common counters (unread notices, feed messages); kept until the view exists.
     */
    public void setCommomsResult(CommomsResultP result) {
        this.commomsResult = result;
        // If the badge view is not built yet, the counters only stay in the field until
        // onCreateView shows them.
        if (result != null && sysnotifyUnread != null) {
            showResult(result);
        }
    }

    public void setFeedUnreadCount(int count) {
        this.feedUnreadCount = count;
        if (feedUnread == null) {
            return;
        }
        // For example, 7 shows "7" and 150 shows "99+", while 0 or a negative count hides the
        // badge.
        if (count > 0) {
            feedUnread.setText(count > 99 ? "99+" : String.valueOf(count));
            feedUnread.setVisibility(View.VISIBLE);
        } else {
            feedUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public void showConversations(List<EMConversation> conversations) {
        if (adapter == null) {
            return;
        }
        adapter.setConversations(conversations);
        if (emptyView != null) {
            // The empty hint shows for a null list as well as for an empty one.
            emptyView.setVisibility(conversations == null || conversations.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (listView != null) {
            // This ends the pull indicator once the conversations arrive.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        // The loading state maps onto the base class hooks; requestDataFinish is overridden below
        // to stop the pull indicator too.
        if (isLoading) {
            startRequestData();
        } else {
            requestDataFinish();
        }
    }

    @Override
    public void showSysNotify(SysnotifyChatP p) {
        if (sysnotifyContent == null || p == null) {
            return;
        }
        List<NotifiesItemB> notices = p.getChats();
        if (notices != null && !notices.isEmpty()) {
            // The first notice of the page is taken as the latest. It shows its title, or its body
            // when the title is null or empty.
            NotifiesItemB latest = notices.get(0);
            String text = latest.getTitle() != null && latest.getTitle().length() > 0 ? latest.getTitle() : latest.getBody();
            sysnotifyContent.setText(text == null ? "" : text);
        } else {
            sysnotifyContent.setText("");
        }
    }

    @Override
    public void showResult(CommomsResultP result) {
        this.commomsResult = result;
        if (sysnotifyUnread == null || result == null) {
            return;
        }
        // The badge is capped like the feed badge: a count over 99 shows "99+", and 0 hides it.
        int unread = result.getUnread_num();
        if (unread > 0) {
            sysnotifyUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
            sysnotifyUnread.setVisibility(View.VISIBLE);
        } else {
            sysnotifyUnread.setVisibility(View.GONE);
        }
        // Only a positive feed count replaces the badge, so a zero here leaves an earlier count
        // showing; tapping the feed entry is what clears it.
        if (result.getFeed_message_num() > 0) {
            setFeedUnreadCount(result.getFeed_message_num());
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (listView != null) {
            // Ending the refresh here also stops a pull that finished without a conversation
            // answer.
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored; returning from a chat reloads the list and the latest
        // notice.
        if (requestCode == REQUEST_CHAT) {
            refreshData();
        }
    }
}
