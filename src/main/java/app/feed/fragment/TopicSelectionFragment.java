/*
 * Lets the user pick a topic and hands it back to the hosting activity as a result. Two
 * XRecyclerView lists share one TopicListPresenter. The browse list pages with refresh and
 * loadMore. The search list, shown in place of the browse list, pages with loadTopicCount and
 * loadMoreTopicCount after a keyword is set. Results come back through the TopicsView callbacks.
 * Picking a row in either list, or a topic returned from BaseTopicSelectionActivity, ends in
 * returnSelectedTopic, which sets RESULT_TOPIC_SELECTED with the id and name and finishes the
 * activity.
 */
package app.feed.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseLazyFragment;
import app.feed.api.JokesConstants;
import app.feed.presenter.TopicListPresenter;
import app.feed.view.TopicsView;
import app.base.presenter.BasePresenter2;

import com.app.jokes.activity.BaseTopicSelectionActivity;
import com.app.jokes.adapter.TopicItemAdapter;
import com.app.jokes.protocol.TopicInfoP;
import com.app.jokes.protocol.model.TopicInfoB;
import com.app.model.RuntimeData;
import com.app.utils.AppUtils;
import com.example.funnyjokeprojects.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for displaying a list of topics, and allowing the user
 * to search for topic names
 */

public class TopicSelectionFragment extends BaseLazyFragment implements TopicsView {
    private View baseTopicView;
    private ImageView clearSearchButton;
    private View topicListView;
    private XRecyclerView topicList;
    private XRecyclerView searchResultList;
    private EditText searchInput;
    /**
     * topicView and searchTopicView are toggled so that only the browse panel or the search panel
     * is visible at a time.
     */
    private View baseSelectionView, topicView, searchTopicView;
    private TextView searchButton;
    /**
     * Context for the layout managers and adapters; set in onAttach, with RuntimeData's current
     * activity as a fallback in onViewCreated.
     */
    private Activity hostActivity;
    /**
     * Backing list handed directly to topicAdapter.
     */
    private List<TopicInfoB> topics = new ArrayList<>();
    private TopicListPresenter presenter;
    private TopicItemAdapter topicAdapter;
    private TopicItemAdapter searchAdapter;

    private void bindTopicListEvents() {
        // Browse list: pull-down reloads through presenter.refresh, and reaching the end asks
        // presenter.loadMore for the next page.
        topicList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String word = searchInput.getText().toString().trim();
                // The keyword is set on the presenter before loadTopicCount so the search uses it.
                // Blank input only shows a toast, and the keyboard is hidden in both cases.
                if (!TextUtils.isEmpty(word)) {
                    presenter.setTopicKeyword(word);
                    presenter.loadTopicCount();
                } else {
                    showToast("请输入正确的话题!");
                }
                hideKeyboard();
            }
        });
    }

    private void initSearchList() {
        searchResultList = findView(R.id.recy_view_search);
        LinearLayoutManager manager = new LinearLayoutManager(hostActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultList.setLayoutManager(manager);
        searchResultList.setPullRefreshEnabled(true);
        searchResultList.setFootViewText("加载更多..", "已经到底了，试试刷新吧");

        // The search adapter starts empty and is filled only by showTopic and showTopicDetail.
        searchAdapter = new TopicItemAdapter(hostActivity, new ArrayList<>(), presenter);
        searchAdapter.setTopicClickListener(new TopicItemAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(String id, String topicName) {
                returnSelectedTopic(id, topicName);
            }
        });
        searchResultList.setAdapter(searchAdapter);

        // Search pages reuse the keyword stored on the presenter: pull-down repeats
        // loadTopicCount, and scrolling down calls loadMoreTopicCount.
        searchResultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadTopicCount();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMoreTopicCount();
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the search brings back the browse panel and hides the clear button
                // until the next result with matches.
                searchInput.setText("");
                clearSearchButton.setVisibility(View.GONE);
                searchTopicView.setVisibility(View.GONE);
                topicView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showTopic(TopicInfoP info) {
        // With zero matches nothing switches, so the panel already on screen stays. A result with
        // 3 entries shows the search panel and passes its topics with false, as showTopics does.
        if (info.getTotal_entries() > 0) {
            clearSearchButton.setVisibility(View.VISIBLE);
            searchTopicView.setVisibility(View.VISIBLE);
            topicView.setVisibility(View.GONE);
            searchAdapter.appendTopics(info.getFeed_topics(), false);
        }
        // Called in both branches so the spinners always stop.
        requestDataFinish();
    }

    @Override
    public void showTopics(List<TopicInfoB> topics) {
        if (!AppUtils.isNull(topics)) {
            // Passing false here and true in appendTopics is the only difference between the two
            // callbacks.
            topicAdapter.appendTopics(topics, false);
        }
        requestDataFinish();
    }

    @Override
    public void appendTopics(List<TopicInfoB> topics) {
        if (!AppUtils.isNull(topics)) {
            topicAdapter.appendTopics(topics, true);
        }
        requestDataFinish();
    }

    void hideKeyboard() {
        // Hides the keyboard only when the input method manager reports it active, using the
        // window token of the currently focused view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!AppUtils.isNull(imm))
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new TopicListPresenter(this);
        }
        return presenter;
    }

    /**
     * Uses the inherited activity field, not hostActivity. The caller receives
     * RESULT_TOPIC_SELECTED with the TOPIC_ID and TOPIC_NAME extras, and this activity closes.
     */
    public void returnSelectedTopic(String topicID, String topicName) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(JokesConstants.TOPIC_ID, topicID);
        returnIntent.putExtra(JokesConstants.TOPIC_NAME, topicName);
        activity.setResult(JokesConstants.RESULT_TOPIC_SELECTED, returnIntent);
        activity.finish();
    }

    @Override
    protected void initViews() {
        baseTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10010 is matched in onActivityResult.
                goToForResult(BaseTopicSelectionActivity.class, null, 10010);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without an intent is ignored.
        if (data == null) {
            return;
        }
        //从话题选择页返回
        if (requestCode == 10010) {
            // The chosen topic comes back as a TopicInfoP under the "data" extra and is passed
            // straight on to this screen's caller.
            TopicInfoP topicInfoP = (TopicInfoP) data.getSerializableExtra("data");
            if (topicInfoP != null) {
                returnSelectedTopic(topicInfoP.getId(), topicInfoP.getName());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            this.hostActivity = activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_feedstopic, container, false);
        setRootView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // topicList is destroyed and nulled with the view; requestDataFinish checks for null so
        // later callbacks skip it.
        if (!AppUtils.isNull(topicList)) {
            topicList.destroy();
            topicList = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (hostActivity == null) {
            hostActivity = RuntimeData.getInstance().getCurrentActivity();
        }
        setTitleText("话题选择");
        searchButton = findView(R.id.txt_search);
        topicView = findView(R.id.view_topic);
        searchTopicView = findView(R.id.view_search_topic);
        clearSearchButton = findView(R.id.img_delete_search);
        baseTopicView = findView(R.id.txt_base_topic);
        searchInput = findView(R.id.edit_search_content);
        topicListView = findView(R.id.view_topic_list);
        topicList = findView(R.id.prl_view_topic);
        baseSelectionView = findView(R.id.view_base_seletion);
        // initSearchList runs after every lookup because it wires clearSearchButton at once, and
        // its handler toggles searchTopicView and topicView.
        initSearchList();
        LinearLayoutManager manager = new LinearLayoutManager(hostActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(manager);
        topicList.setPullRefreshEnabled(true);
        topicList.setFootViewText("加载更多..", "已经到底了，试试刷新吧");

        topicAdapter = new TopicItemAdapter(hostActivity, topics, presenter);
        topicAdapter.setTopicClickListener(new TopicItemAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(String id, String topicName) {
                returnSelectedTopic(id, topicName);
            }
        });
        topicList.setAdapter(topicAdapter);

        // Listeners are bound before refresh() so that the initial pull-to-refresh reaches
        // presenter.refresh.
        bindTopicListEvents();
        topicList.refresh();
    }

    @Override
    public void requestDataFail(String error) {
        // Empty error text shows nothing.
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    @Override
    public void requestDataFinish() {
        // Ends both the load-more footer and the pull header on each list, whichever request was
        // running.
        if (topicList != null) {
            topicList.loadMoreComplete();
            topicList.refreshComplete();
        }

        searchResultList.loadMoreComplete();
        searchResultList.refreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    public void showTopicDetail(TopicInfoP p) {
        // This is the same panel switch as showTopic, but it passes true, matching the browse
        // list's appendTopics callback.
        if (p.getTotal_entries() > 0) {
            clearSearchButton.setVisibility(View.VISIBLE);
            searchTopicView.setVisibility(View.VISIBLE);
            topicView.setVisibility(View.GONE);
            searchAdapter.appendTopics(p.getFeed_topics(), true);
        }
        requestDataFinish();
    }
}
