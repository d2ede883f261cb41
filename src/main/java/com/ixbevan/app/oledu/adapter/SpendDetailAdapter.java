/*
 * Lists money history entries from MoneyHistoryPresenter2. Each row shows a bracketed type and
 * title, the amount as given, and a formatted creation time. The three text views are found once
 * per inflated row and kept in a holder stored in the row's tag.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.MoneyHistorie;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.MoneyHistoryPresenter2;

public class SpendDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private MoneyHistoryPresenter2 dataSource;
    private Context context;

    public SpendDetailAdapter(Context context,MoneyHistoryPresenter2 dataSource) {
        this.context=context;
        this.dataSource=dataSource;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is read from the presenter on each call, so the count always matches the
        // presenter's current list.
        return dataSource.getMoneyHistories().size();
    }

    @Override
    public Object getItem(int i) {
        return dataSource.getMoneyHistories().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    class ViewHolder2{
        TextView titleText;
        TextView amountText;
        TextView dateText;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 viewHolder;
        MoneyHistorie historie=dataSource.getMoneyHistories().get(i);
        if (view==null){
            viewHolder=new ViewHolder2();
            view=inflater.inflate(R.layout.item_spend_detail,viewGroup,false);
            viewHolder.titleText=(TextView) view.findViewById(R.id.txt_spend_title);
            viewHolder.amountText=(TextView) view.findViewById(R.id.txt_spend_spend);
            viewHolder.dateText=(TextView) view.findViewById(R.id.txt_spend_date);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder2)view.getTag();
        }
        // The type text goes inside 【】 before the title; for example, type_text "A" and title "B"
        // give "【A】B".
        viewHolder.titleText.setText("【"+historie.getType_text()+"】"+historie.getTitle());
        // The amount string is shown exactly as received, with no formatting or currency sign.
        viewHolder.amountText.setText(historie.getAmount());
        // The raw created_at value goes through AppUtils.formatDateTime before display.
        viewHolder.dateText.setText(AppUtils.formatDateTime(historie.getCreated_at()));
        return view;
    }
}
