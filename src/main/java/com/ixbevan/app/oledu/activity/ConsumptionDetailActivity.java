/*
 * Lists income entries in a pull-to-refresh list. The presenter fetches and pages the entries and
 * calls onRecover when they change. An inner adapter reads the presenter's list directly to render
 * each row with its title, nickname, signed amount and formatted time. Pull gestures ask the
 * presenter to refresh or page, and requestDataFinish ends the refresh animation.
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
import com.ixbevan.app.oledu.presenter.MoneyHistoryPresenter3;
import com.ixbevan.app.oledu.view.RecoverView;

public class ConsumptionDetailActivity extends BaseActivity implements RecoverView{
    private PullToRefreshListView pullList;
    private ListView listView;
    private DetailAdapter adapter;

    private MoneyHistoryPresenter3 presenter;
    @Override
    public MoneyHistoryPresenter3 getPresenter() {
        // Each call builds a new presenter and stores it in the field that addViewAction, the
        // adapter and the refresh listener all read.
        presenter = new MoneyHistoryPresenter3(this);
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("收入明细");
        // Asks for the first load of entries once the title bar is set up.
        presenter.requestHistories();
        showLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onRecover() {
        // The adapter reads the presenter's list on every call, so notifying it is enough to show
        // changed contents.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        pullList = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView_consumption);
        pullList.setOnRefreshListener(refreshListener);
        listView = pullList.getRefreshableView();
        adapter = new DetailAdapter();
        listView.setAdapter(adapter);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pulling down reloads the entries and pulling up requests the next page.
            // requestDataFinish stops the spinner in either case.
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadNextPage();
        }
    };

    /**
     * Holds no copy of the data. Its count and rows come from presenter.getHistories() each time
     * they are asked for.
     */
    class DetailAdapter extends BaseAdapter {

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
            // The row position serves as the id, since entries carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its four text views only when no recycled view is offered.
            // Recycled rows reuse the holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ConsumptionDetailActivity.this).inflate(R.layout.item_consumption_detail, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.txt_consumption_curriculum);
                holder.amountView = (TextView) convertView.findViewById(R.id.txt_consumption_mony);
                holder.nicknameView = (TextView) convertView.findViewById(R.id.txt_consumption_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.txt_consumption_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MoneyHistorie history = presenter.getHistories().get(position);
            holder.titleView.setText(history.getTitle());
            holder.nicknameView.setText(history.getUser_nickname());
            // Income is shown with a leading plus sign: an amount of 30 becomes "+30".
            holder.amountView.setText("+" + history.getAmount());
            // created_at (an int) is boxed before DateUtil formats it.
            holder.timeView.setText(DateUtil.formatDateTime(Integer.valueOf(history.getCreated_at())));
            return convertView;
        }


        class ViewHolder{
            TextView titleView;
            TextView nicknameView;
            TextView timeView;
            TextView amountView;
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh animation after any request finishes.
        pullList.onRefreshComplete();
    }
}
