/*
 * Shows the history of PK matches in a list whose refresh and load-more events are passed to
 * `PkHistoryPresenter`. Each row shows both sides' nickname and score, a label for the PK type and
 * the creation time. A score comparison then decides whether a win marker appears on one side or
 * the draw views appear on both. `updateRecords` is the entry point for new data: it appends a
 * non-empty batch and clears the list on an empty one.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.chatRoom.presenter.PkHistoryPresenter;
import com.app.chatroomwidget.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.PkRecordB;
import com.app.widget.BaseListAdapter;

import java.util.List;

public class PkHistoryAdapter2 extends BaseListAdapter<PkRecordB> {


    private PkHistoryPresenter presenter;
    private Context context;

    public PkHistoryAdapter2(Context context, PkHistoryPresenter presenter, ListView listView) {
        // `BaseListAdapter` is handed the `ListView`, and its `onRefresh` and `onLoadMore` hooks
        // below forward to the presenter.
        super(listView);
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected void onRefresh() {
        this.presenter.refresh();
    }

    @Override
    protected void onLoadMore() {
        this.presenter.loadMore();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated. Each child is then fetched by id through `ViewHolder.get` on
        // every bind.
        if (convertView == null) {
            final LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(R.layout.item_pk_history, parent, false);
        }
        TextView leftScoreView = (TextView) ViewHolder.get(convertView, R.id.txt_left_result);
        TextView rightScoreView = (TextView) ViewHolder.get(convertView, R.id.txt_right_result);
        TextView leftNumView = (TextView) ViewHolder.get(convertView, R.id.txt_left_number);
        TextView rightNumView = (TextView) ViewHolder.get(convertView, R.id.txt_right_number);
        TextView rightTitleView = (TextView) ViewHolder.get(convertView, R.id.txt_right_name);
        TextView leftTitleView = (TextView) ViewHolder.get(convertView, R.id.txt_left_name);
        TextView pkTypeView = (TextView) ViewHolder.get(convertView, R.id.txt_pk_type);
        TextView pkTimerView = (TextView) ViewHolder.get(convertView, R.id.txt_pk_timer);
        TextView leftResultView = (TextView) ViewHolder.get(convertView, R.id.txt_left_balance);
        TextView rightResultView = (TextView) ViewHolder.get(convertView, R.id.txt_right_balance);
        PkRecordB pkRecordB = this.getItem(position);
        // Each side is filled only when its user object is present.
        if (pkRecordB.getLeft_pk_user() != null) {
            leftNumView.setText("" + pkRecordB.getLeft_pk_user().getScore());
            leftTitleView.setText(pkRecordB.getLeft_pk_user().getNickname());
        }
        if (pkRecordB.getRight_pk_user() != null) {
            rightNumView.setText("" + pkRecordB.getRight_pk_user().getScore());
            rightTitleView.setText(pkRecordB.getRight_pk_user().getNickname());

        }
        if (!TextUtils.isEmpty(pkRecordB.getPk_type())) {
            // `pk_type` `"send_gift_user"` selects the head-count label, and any other non-empty
            // value selects the diamond-value label. An empty type leaves the text as it was.
            if (pkRecordB.getPk_type().equals("send_gift_user")) {
                pkTypeView.setText("按人数PK");

            } else {
                pkTypeView.setText("按钻石价值PK");

            }
        }
        if (!TextUtils.isEmpty(pkRecordB.getCreated_at_text())) {
            pkTimerView.setText(pkRecordB.getCreated_at_text());
        }
        // The result can only be shown when both sides are known
        if (pkRecordB.getLeft_pk_user() == null || pkRecordB.getRight_pk_user() == null) {
            return convertView;
        }
        // Markers hidden with `INVISIBLE` keep their space, while the balance views use `GONE`.
        // For example, left 30 and right 20 shows only the left marker, and equal scores show both
        // balance views and hide both markers.
        if (pkRecordB.getLeft_pk_user().getScore() > pkRecordB.getRight_pk_user().getScore()) {
            leftScoreView.setVisibility(View.VISIBLE);
            rightScoreView.setVisibility(View.INVISIBLE);
            rightResultView.setVisibility(View.GONE);
            leftResultView.setVisibility(View.GONE);
        } else if (pkRecordB.getLeft_pk_user().getScore() == pkRecordB.getRight_pk_user().getScore()) {
            rightResultView.setVisibility(View.VISIBLE);
            leftResultView.setVisibility(View.VISIBLE);
            leftScoreView.setVisibility(View.INVISIBLE);
            rightScoreView.setVisibility(View.INVISIBLE);
        } else {
            rightScoreView.setVisibility(View.VISIBLE);
            leftScoreView.setVisibility(View.INVISIBLE);
            rightResultView.setVisibility(View.GONE);
            leftResultView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A non-empty batch is appended to the items already shown. An empty batch clears all items
     * and refreshes, whether it came from a refresh or a load-more.
     */
    public void updateRecords(List<PkRecordB> records) {
        if (records.size() > 0) {
            this.appendItems(records);
        } else {
            this.clearItems();
            this.notifyDataSetChanged();
        }
    }


}
