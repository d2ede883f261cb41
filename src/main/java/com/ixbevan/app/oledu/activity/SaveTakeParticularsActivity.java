/*
 * Lists the user's top-up and withdrawal history with pull-to-refresh paging. The presenter owns
 * the history list: pulling down calls refresh, pulling up calls loadMore, and the first page is
 * requested in onCreateContent. The adapter holds no data of its own and reads the presenter's
 * list on every call. onRecover notifies the adapter and switches between the list and an
 * empty-state view; requestDataFinish stops the refresh indicator, and requestDataFail shows the
 * error and shows the empty view only when nothing has loaded.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.MoneyHistorie;
import com.app.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.MoneyHistoryPresenter;
import com.ixbevan.app.oledu.view.RecoverView;

public class SaveTakeParticularsActivity extends BaseActivity implements RecoverView {

    private MoneyHistoryPresenter presenter;
    private PullToRefreshListView listView;
    private ListView contentList;
    private HistoryAdapter adapter;
    /**
     * Pulling down reloads from the start and pulling up fetches the next page; new rows appear
     * only once the presenter calls onRecover.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };
    private View emptyView;


    @Override
    public MoneyHistoryPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MoneyHistoryPresenter(this);
        }
        return presenter;
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("充值提现明细");
        showLeftBack(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Relies on listView already being assigned by onCreateContent before this runs.
        listView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onRecover() {
        // The adapter is notified before the size check, so the list reflects the presenter's
        // current histories whichever view is shown.
        adapter.notifyDataSetChanged();
        // With at least one record, the list is shown; with zero, the empty-state view replaces
        // it.
        if (presenter.getHistories().size() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_save_take_particulars);
        super.onCreateContent(savedInstanceState);
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_consumption);
        emptyView = findViewById(R.id.layout_no_content);
        contentList = listView.getRefreshableView();
        adapter = new HistoryAdapter();
        contentList.setAdapter(adapter);
        // Uses the presenter field directly, so getPresenter must have run before this call.
        presenter.requestPage();
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        showToast(error);
        // The error toast is always shown, but the view switches to the empty state only when no
        // records exist; rows already loaded stay visible after a failed load-more.
        if (presenter.getHistories().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh indicator once a request completes.
        listView.onRefreshComplete();
    }

    /**
     * Every method reads presenter.getHistories() afresh, so the row count follows the presenter's
     * list at the moment the adapter is notified.
     */
    class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return presenter.getHistories().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getHistories().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; records carry no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MoneyHistorie history = presenter.getHistories().get(position);
            ViewHolder2 holder;
            // The row layout is inflated only when no recycled view is supplied; its four
            // TextViews are cached in a holder stored as the view's tag, and recycled rows reuse
            // them.
            if (convertView == null) {
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(SaveTakeParticularsActivity.this).inflate(R.layout.item_save_take_detail, parent, false);
                //充值还是提现
                holder.payTypeText = (TextView) convertView.findViewById(R.id.txt_save_take_pay_type);
                //充值或者提现的金额
                holder.moneyText = (TextView) convertView.findViewById(R.id.txt_save_take_money);
                //充值流水号
                holder.numberText = (TextView) convertView.findViewById(R.id.txt_save_take_number);
                //充值提现产生的时间
                holder.payTimeText = (TextView) convertView.findViewById(R.id.txt_save_take_pay_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }

            holder.payTypeText.setText(history.getPayment_channel_name());
            // The creation time is passed through DateUtil.formatDateTime before display.
            holder.payTimeText.setText(DateUtil.formatDateTime(history.getCreated_at()));
            holder.moneyText.setText(history.getAmount());
            // The payment number is shown after a fixed label prefix.
            holder.numberText.setText("充值编号：" + history.getPayment_no());
            return convertView;
        }

        class ViewHolder2 {
            TextView payTypeText;
            TextView moneyText;
            TextView numberText;
            TextView payTimeText;
        }
    }
}
