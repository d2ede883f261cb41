/*
 * Shows a pull-to-refresh list of treasure box prize history for one history type. findViews reads
 * the type from the fragment arguments, initData wires pull-down to a fresh load and pull-up to
 * the next page, and onFirstVisible starts the first load. The presenter answers through
 * showPrizeHistories, which handles each result according to the refreshing flag set by the last
 * pull. requestDataFinish then stops the pull indicator.
 */
package com.app.chatRoom.rank;

import android.view.View;
import android.widget.ListView;

import com.app.base.BaseFragment;
import com.app.chatRoom.adapter.TreasureHistoryAdapter;
import com.app.chatRoom.callback.TreasureBoxView;
import com.app.chatRoom.presenter.TreasureHistoryPresenter;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.TreasureBoxPrizeHistoriesB;
import com.app.utils.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 房间 - 宝箱 - 宝箱记录 fragment
* */
public class TreasureHistoryFragment extends BaseFragment implements TreasureBoxView
{
    private PullToRefreshListView listView;
    private TreasureHistoryAdapter adapter;
    private View emptyView;

    /**
     * Replaced by the "type" argument in findViews. If that argument is absent, the value becomes
     * null.
     */
    private String historyType = "time";
    /**
     * Set to true by a pull-down and false by a pull-up; it decides whether the next result
     * rebuilds the adapter or is appended to it.
     */
    private boolean refreshing = false;

    private TreasureHistoryPresenter historyPresenter;

    public TreasureHistoryFragment()
    {
    }

    @Override
    public void showPrizeHistories(List<TreasureBoxPrizeHistoriesB> p_)
    {
        // The first result always builds the adapter and sets the empty view. Later results
        // rebuild the adapter after a refresh and are appended otherwise. For example, a refresh
        // that returns an empty list shows the empty view, while an empty load-more page adds
        // nothing and leaves the empty view as it was.
        if(AppUtils.isNull(adapter))
        {
            adapter = new TreasureHistoryAdapter(getContext(), p_);
            listView.setAdapter(adapter);

            //是否显示空内容
            if(AppUtils.isEmptyList(p_))
                showView(emptyView);
            else
                hideView(emptyView);

        }else
        {
            if(refreshing)
            {
                adapter = new TreasureHistoryAdapter(getContext(), p_);
                listView.setAdapter(adapter);

                //是否显示空内容
                if(AppUtils.isEmptyList(p_))
                    showView(emptyView);
                else
                    hideView(emptyView);

            }else
            {
                adapter.addItems(p_);
            }
        }
    }

    /**
     * refreshing is still false here, but the adapter is null, so the first result still builds a
     * new adapter. This uses historyPresenter directly, so createPresenter must already have run.
     */
    @Override
    protected void onFirstVisible()
    {
        historyPresenter.refreshHistory(historyType);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_treasure_history;
    }

    @Override
    public void initData()
    {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                refreshing = true;
                // createPresenter returns the cached presenter and creates it only if it is still
                // missing.
                createPresenter().refreshHistory(historyType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
            {
                refreshing = false;
                createPresenter().loadMoreHistory(historyType);
            }
        });
    }

    @Override
    public void findViews()
    {
        listView = inflatedView.findViewById(R.id.plv_treasure_history);
        // BOTH enables pulling down at the top and pulling up at the bottom, which feeds the two
        // callbacks in initData.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        // getArguments is used without a null check, so arguments must be set on the fragment
        // before its views are found.
        historyType = getArguments().getString("type");
        emptyView = inflatedView.findViewById(R.id.tv_no_history);
    }

    @Override
    protected TreasureHistoryPresenter createPresenter()
    {
        if(AppUtils.isNull(historyPresenter))
        {
            historyPresenter = new TreasureHistoryPresenter(this);
        }
        return historyPresenter;
    }

    @Override
    public void requestDataFinish()
    {
        // Ends the pull indicator for either direction and then hides the progress display.
        listView.onRefreshComplete();
        hideProgress();
    }
}
