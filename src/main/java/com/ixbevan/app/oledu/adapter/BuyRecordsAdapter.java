/*
 * Backs an expandable purchase-history list where each group is a month entry from the
 * BuyHistoryPresenter and each child is one purchase record in that month. Counts, groups and
 * children are read live from the presenter's month groups on every call, so the presenter's data
 * must be updated before the list view is refreshed. Group rows show the month text. Child rows
 * show the amount or a failed group-course note, the title, the timestamp and a cover image. Both
 * row kinds reuse inflated views by keeping a holder in the view's tag.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.ListHistoriesP;
import com.app.model.protocol.bean.HistoriesB;
import com.app.views.TagTextView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.BuyHistoryPresenter;

import common.image.loader.ImageLoader;

public class BuyRecordsAdapter extends BaseExpandableListAdapter {

    private BuyHistoryPresenter dataSource;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The loader's constructor argument is the launcher icon, the same resource getChildView shows
     * when a record has no cover URL.
     */
    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

    public BuyRecordsAdapter(BuyHistoryPresenter dataSource, Context context) {
        inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return dataSource.getMonthGroups().size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The child count is the size of the record list of month group i; an index outside the
        // month groups throws from get.
        return dataSource.getMonthGroups().get(i).getHistoriesBS().size();
    }

    @Override
    public Object getGroup(int i) {
        return dataSource.getMonthGroup(i);
    }

    @Override
    public Object getChild(int parentID, int childID) {
        return dataSource.getMonthGroups().get(parentID).getHistoriesBS().get(childID);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions, which matches hasStableIds returning false: an id moves
        // whenever the presenter's data shifts.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int parentID, boolean showParent, View convertView, ViewGroup viewGroup) {
        GroupHolder holder;
        // A fresh row is inflated and its holder saved in the tag only when no recycled view is
        // offered; otherwise the saved holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_buyrecords_head, viewGroup, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        ListHistoriesP dateGroup = dataSource.getMonthGroups().get(parentID);
        holder.dateText.setText(dateGroup.getMonth());
        return convertView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View contentView, ViewGroup viewGroup) {

        HistoriesB histories = dataSource.getMonthGroups().get(i).getHistoriesBS().get(i1);

        ChildHolder holder;
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.adapter_buyrecords, viewGroup, false);
            holder = new ChildHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ChildHolder) contentView.getTag();
        }

        // Restore the layout's original money colors first, because the failed-course branch below
        // paints the text grey and a recycled row would otherwise keep that grey for a normal
        // purchase.
        holder.money.setTextColor(holder.moneyColors);
        // 拼课
        if (!TextUtils.isEmpty(histories.getSpell_course_status())) {
            if (histories.getSpell_course_status().equals("2")) {
                holder.money.setText("拼课失败");
                holder.money.setTextColor(Color.parseColor("#FF999999"));
            } else {
                holder.money.setText(histories.getAmount() + "元");
            }
        } else {
            if (!TextUtils.isEmpty(histories.getAmount())) {
                holder.money.setText(histories.getAmount() + "元");
            } else {
                holder.money.setText("");
            }
        }

        // Type "1" shows the bare title. Type "2" passes the title to the tag view together with
        // the series label. Any other type leaves the title field empty.
        holder.series.setText("");
        if (!TextUtils.isEmpty(histories.getType())) {
            if (histories.getType().equals("1")) {
                if (!TextUtils.isEmpty(histories.getTitle())) {
                    holder.series.setText(histories.getTitle());
                }
            } else if (histories.getType().equals("2")){
                if (!TextUtils.isEmpty(histories.getTitle())) {
                    holder.series.setTagText("系列",histories.getTitle());
                }
            }
        }
        // Cleared first so a recycled row does not keep an older timestamp; the formatted ymdhi
        // value is shown only when the raw created_at is non-empty.
        holder.date.setText("");
        if (!TextUtils.isEmpty(histories.getCreated_at())) {
            holder.date.setText(histories.getCreated_at_ymdhi());
        }
        //封面
        if (!TextUtils.isEmpty(histories.getSurface_image_small_url())) {
            // Covers load from the small image URL, and rows without one fall back to the launcher
            // icon so a recycled row does not keep another record's cover.
            imageLoader.loadImage(histories.getSurface_image_small_url(), holder.image);
        } else {
            holder.image.setImageResource(R.mipmap.ic_launcher);
        }
        return contentView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    /**
     * Child-row holder stored in the row's tag by getChildView; moneyColors captures the money
     * text's colors as inflated, so getChildView can undo the grey failure color.
     */
    class ChildHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView money;
        private ColorStateList moneyColors;
        private TextView date;
        private TagTextView series;

        public ChildHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imageview_buy);
            money = (TextView) itemView.findViewById(R.id.txt_buy_money);
            moneyColors = money.getTextColors();
            date = (TextView) itemView.findViewById(R.id.txt_buy_date);
            series = (TagTextView) itemView.findViewById(R.id.txt_series);
        }
    }

    //月份头
    class GroupHolder extends RecyclerView.ViewHolder {

        private TextView dateText;

        public GroupHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.txt_buy_head_date);
        }
    }
}
