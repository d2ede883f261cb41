/*
 * Lists past search keywords from CourseSearchPresenter as numbered rows, where the number is the
 * 1-based position. The first three rows get a darker text color than the rest. Each row's two
 * text views are found once per inflated row and kept in a holder in the row's tag.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.CourseSearchPresenter;

public class SearchHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private CourseSearchPresenter dataSource;
    private Context context;

    public SearchHistoryAdapter(CourseSearchPresenter dataSource, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from getKeywords().size(), and rows are read through getKeyword(i) from
        // the same presenter.
        return dataSource.getKeywords().size();
    }

    @Override
    public Object getItem(int i) {
        return dataSource.getKeyword(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder2 viewHolder = null;
        // Despite its name, bannerB holds the keyword string for this row.
        String bannerB = dataSource.getKeyword(i);

        if (view == null) {
            view = inflater.inflate(R.layout.item_search_history, viewGroup, false);

            viewHolder = new ViewHolder2(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) view.getTag();
        }

        // The shown number is the position plus one, so position 0 shows "1".
        viewHolder.indexText.setText(String.valueOf(i+1));
        viewHolder.contentText.setText(bannerB);

        // The first three entries are highlighted
        if (i<3){
            // Positions 0 to 2 use #333333 and later ones #666666. Both branches set the color, so
            // a reused row never keeps the color of its earlier position.
            viewHolder.indexText.setTextColor(Color.parseColor("#333333"));
            viewHolder.contentText.setTextColor(Color.parseColor("#333333"));
        }else{
            viewHolder.indexText.setTextColor(Color.parseColor("#666666"));
            viewHolder.contentText.setTextColor(Color.parseColor("#666666"));
        }

        return view;
    }

    class ViewHolder2 {
        private TextView indexText;
        private TextView contentText;

        public ViewHolder2(View view) {
            indexText = (TextView) view.findViewById(R.id.tv_history_tags);
            contentText = (TextView) view.findViewById(R.id.tv_history_content);
        }
    }
}
