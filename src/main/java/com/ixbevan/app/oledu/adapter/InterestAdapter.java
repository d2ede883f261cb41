/*
 * Feeds a list exactly one row, inflated from item_activity_interest and reused through an
 * InterestViewHolder stored as the view tag; the row gets no per-position data here.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.LabelListPresenter;

public class InterestAdapter extends BaseAdapter {
    private LabelListPresenter presenter;

    private Context context;

    private LayoutInflater inflater;

    public InterestAdapter(LabelListPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One row regardless of position or presenter state.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InterestViewHolder finalHolder;

        // A recycled view without a tag is treated as fresh and inflated again, so the cast below
        // never meets a null tag.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_activity_interest, parent, false);
            finalHolder = new InterestViewHolder(convertView);
            convertView.setTag(finalHolder);
        } else {
            finalHolder = (InterestViewHolder) convertView.getTag();
        }

        return convertView;
    }

    private class InterestViewHolder {
        private TextView interestView;

        public InterestViewHolder(View convertView) {
            interestView = (TextView) convertView.findViewById(R.id.tv_interest);
        }
    }
}
