/*
 * Shows the follow feed: a pull-to-refresh list of interaction messages fed by
 * FollowJokesListPresenter, with a GIF loading overlay until a request finishes. onCreateView
 * builds the list and adapter, and the lazy base's onFirstVisible then asks the presenter for the
 * first page; pull-down reloads page one and pull-up loads the next. showFollowJokes fills
 * followList, the same list object the adapter was built on, and requestDataFinish stops the
 * spinners. Taps on an avatar or on the more-text open user details or a feed or follow list
 * screen, chosen by the message's interact type.
 */
package app.feed.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.base.BaseLazyFragment;
import app.feed.media.FeedMediaInfo;
import app.feed.presenter.FollowJokesListPresenter;
import app.feed.view.FollowJokesView;

import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.jokes.activity.FocusOnTopicActivity;
import com.app.jokes.activity.ManyFeedActivity;
import com.app.jokes.activity.ManyFollowActivity;
import com.app.jokes.adapter.FollowJokesAdapter;
import com.app.jokes.protocol.FollowJokesListP;
import com.app.jokes.protocol.model.FollowJokesListB;
import com.app.listener.OnItemActionListener;
import com.app.model.RuntimeData;
import com.app.utils.AppUtils;
import com.app.utils.GifUtils;
import com.example.funnyjokeprojects.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class FollowFragment extends BaseLazyFragment implements FollowJokesView {

    private FollowJokesAdapter followAdapter;
    private PullToRefreshListView listView;
    private List<FollowJokesListB> followList;
    /**
     * Set to the host activity in onAttach and cleared in onDetach; initFollowList falls back to
     * the RuntimeData context when it is null.
     */
    private Context context;
    private FollowJokesListPresenter presenter;
    private View emptyView;
    private GifImageView loadingView;
    private RelativeLayout loadingLayout;

    @Override
    protected void onFirstVisible() {
        // Does nothing until onCreateView has built the adapter and list, so the first load always
        // has a list to fill.
        if (followAdapter == null) {
            return;
        }
        if (listView != null) {
            if (presenter != null) {
                presenter.loadFirst();
            }
        }
    }

    private void initFollowList() {
        if (context == null) {
            context = RuntimeData.getInstance().getContext();
        }
        loadingLayout = findView(R.id.rl_gif_loading);
        loadingView = findView(R.id.giftView_loading);
        // The loading GIF starts here and is cleared only in requestDataFinish.
        GifUtils.loadGif(getActivity(), loadingView);
        emptyView = findView(R.id.v_no_follow);
        listView = findView(R.id.prl_view);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is built on this list, and showFollowJokes only clears and adds to it, so it
        // must stay the same object.
        followList = new ArrayList<>();
        followAdapter = new FollowJokesAdapter(context, followList, new OnItemActionListener() {
            @Override
            public void onItemChildLongClick(View v, int position) {

            }

            @Override
            public void onItemChildClick(View v, int position) {
                int id = v.getId();
                // An avatar tap opens the profile for the message's user_id through the account
                // controller.
                if (id == R.id.civ_avatar) {
                    UserForm form = new UserForm();
                    form.user_id = followList.get(position).getUser_id();
                    ControllerFacade.getAccountController().onUserDetail(form);
                } else if (id == R.id.tv_more_dsc) {
                    String type = followList.get(position).getInteract_type();
                    // A message without an interact type ignores the tap; an unrecognised type
                    // also falls through with no action.
                    if (type == null) {
                        return;
                    }
                    // A "feed" message opens ManyFeedActivity with the message id. "feed_topic"
                    // and "user" both open ManyFollowActivity, with type 0 and 1 respectively.
                    if (type.equals("feed")) {
                        FeedMediaInfo mediaInfo = new FeedMediaInfo();
                        mediaInfo.setId(followList.get(position).getId());
                        goTo(ManyFeedActivity.class, mediaInfo);
                    } else if (type.equals("feed_topic")) {
                        FeedMediaInfo mediaInfo = new FeedMediaInfo();
                        mediaInfo.setType(0);
                        mediaInfo.setId(followList.get(position).getId());
                        goTo(ManyFollowActivity.class, mediaInfo);
                    } else if (type.equals("user")) {
                        FeedMediaInfo mediaInfo = new FeedMediaInfo();
                        mediaInfo.setType(1);
                        mediaInfo.setId(followList.get(position).getId());
                        goTo(ManyFollowActivity.class, mediaInfo);
                    }
                }
            }
        });
        listView.setAdapter(followAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Assumes presenter is non-null; it is set by createPresenter.
                presenter.loadFirst();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        });
        findView(R.id.ll_pravacy_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActivity(FocusOnTopicActivity.class);
            }
        });
    }

    @Override
    public void showFollowJokes(FollowJokesListP data) {
        if (data == null) {
            return;
        }
        // Page 1, or page 0, means a fresh load and clears old items first. For example, page 1
        // with 10 messages leaves 10 rows, and page 2 with 10 more gives 20.
        if (data.getCurrent_page() == 1 || data.getCurrent_page() == 0) {
            followList.clear();
        }
        // An empty or missing page adds nothing but still notifies the adapter, so a fresh empty
        // page 1 leaves the list empty.
        if (!AppUtils.isEmptyList(data.getUser_interact_messages())) {
            followList.addAll(data.getUser_interact_messages());
        }
        followAdapter.notifyDataSetChanged();
    }

    @Override
    protected FollowJokesListPresenter createPresenter() {
        // Created once and kept, so the refresh listeners and onFirstVisible share one presenter.
        if (presenter == null) {
            presenter = new FollowJokesListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_jokes, container, false);
        setRootView(view);
        // initFollowList runs after setRootView because it looks up every view from that root.
        initFollowList();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void requestDataFinish() {
        // Ends whichever refresh gesture is active, hides the loading overlay and drops the GIF
        // drawable from its view.
        listView.onRefreshComplete();
        loadingLayout.setVisibility(View.GONE);
        loadingView.setImageDrawable(null);
    }
}
