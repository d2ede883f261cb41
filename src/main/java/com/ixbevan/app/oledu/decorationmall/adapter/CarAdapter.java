/*
 * Backs a list of purchasable car items (GiftB) in which one row at a time is highlighted. getView
 * either reuses a recycled row through the holder stored in its tag, or creates a holder, which
 * inflates its own row view. It then fills the row's image, name, price-and-days text and new
 * badge from the item at that position. The public selected index is read on every bind to set the
 * root layout's selected state. Tapping a root stores that row's position, forwards the item to
 * the listener and refreshes every row.
 */
package com.ixbevan.app.oledu.decorationmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.GiftB;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class CarAdapter extends BaseAdapter {

    private Context context;
    private List<GiftB> items;
    /**
     * Index of the highlighted row. It starts at 0, so the first item shows as selected before any
     * tap, and it is never checked against the list size.
     */
    public int selected = 0;
    private ImageLoader imageLoader;

    GiftAdapter.OnGiftClickListener listener;

    public CarAdapter(Context context, List<GiftB> items) {
        this.context = context;
        this.items = items;
        imageLoader = new ImageLoader(0);

    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setListener(GiftAdapter.OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarViewHolder holder;
        View view;
        if (AppUtils.isNull(convertView)) {
            holder = new CarViewHolder();
            view = holder.itemView;
            view.setTag(holder);
        } else {
            holder = (CarViewHolder) convertView.getTag();
            view = convertView;
        }
        final GiftB gift = items.get(position);
        if (!TextUtils.isEmpty(gift.getImage_url())) {
            imageLoader.loadImage(gift.getImage_url(), holder.image, R.drawable.img_car_default);
        } else {
            holder.image.setImageResource(R.drawable.img_car_default);
        }
        if (!TextUtils.isEmpty(gift.getName())) {
            holder.nameText.setText(gift.getName());
        } else {
            holder.nameText.setText("");
        }

        if (!TextUtils.isEmpty(gift.getName())) {
            holder.nameText.setText(gift.getName());
        }
        // For example, an amount of 100 and an expire_day of 7 give "100 / 7天".
        holder.validityText.setText(gift.getAmount() + " / " + gift.getExpire_day() + "天");
        // Tapping the inner container only forwards the item; it leaves the selection where it
        // was.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGiftClick(v, gift, gift.getPay_type());
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before notifyDataSetChanged so that rebinding every row
                // compares against the new position.
                selected = position;
                listener.onGiftClick(v, gift, gift.getPay_type());
                notifyDataSetChanged();
            }
        });

        // Both branches set the state because a recycled row may still show the previous item's
        // selection.
        if (selected == position) {
            holder.rootLayout.setSelected(true);
        } else {
            holder.rootLayout.setSelected(false);
        }
        if (gift.isIs_new()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * The fields initialise in declaration order, so itemView must stay first: the lookups below
     * search it. Creating a holder therefore inflates a new row.
     */
    class CarViewHolder {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mall_car, null);
        ImageView image = (ImageView) itemView.findViewById(R.id.img_auto_shop);
        LinearLayout container = (LinearLayout) itemView.findViewById(R.id.ll_autoshop_test);
        TextView nameText = (TextView) itemView.findViewById(R.id.txt_autoshop_name);
        TextView validityText = (TextView) itemView.findViewById(R.id.txt_autoshop_validity);
        RelativeLayout rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_myauto);
        private View newBadge = itemView.findViewById(R.id.imgView_new);

    }
}
