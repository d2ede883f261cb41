/*
 * Backs a list of ornament items (OrnamentInfoB) in which one row at a time is highlighted.
 * getView reuses a recycled row through its tagged holder, or creates a holder that inflates
 * item_mall_decoration. It then fills the image, name, price-and-days text and new badge. When an
 * item carries both activity text and an activity URL, the price icon and the amount text are
 * hidden. Tapping a row's root stores its position in the public selected index, forwards the
 * ornament and its pay type to the listener, and refreshes every row.
 */
package com.ixbevan.app.oledu.decorationmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.OrnamentInfoB;
import com.app.utils.AppUtils;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class OrnamentAdapter extends BaseAdapter {

    private Context context;
    private List<OrnamentInfoB> items;
    /**
     * Highlighted row, 0 by default. It is not checked against the list size.
     */
    public int selected = 0;
    private ImageLoader imageLoader;

    OrnamentAdapter2.OrnamentClickListener listener;

    public OrnamentAdapter(Context context, List<OrnamentInfoB> items) {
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

    public void setListener(OrnamentAdapter2.OrnamentClickListener listener) {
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
        OrnamentViewHolder holder;
        View view;
        if (AppUtils.isNull(convertView)) {
            holder = new OrnamentViewHolder();
            view = holder.itemView;
            view.setTag(holder);
        } else {
            holder = (OrnamentViewHolder) convertView.getTag();
            view = convertView;
        }
        final OrnamentInfoB ornament = items.get(position);
        if (!TextUtils.isEmpty(ornament.getImage_url())) {
            imageLoader.loadImage(ornament.getImage_url(), holder.image, R.drawable.img_car_default);
        } else {
            holder.image.setImageResource(R.drawable.img_car_default);
        }
        if (!TextUtils.isEmpty(ornament.getName())) {
            holder.nameText.setText(ornament.getName());
        } else {
            holder.nameText.setText("");
        }

        if (!TextUtils.isEmpty(ornament.getName())) {
            holder.nameText.setText(ornament.getName());
        }
        // For example, an amount of 50 and an expire_day of 15 give "50 / 15天".
        holder.validityText.setText(ornament.getAmount() + " / " + ornament.getExpire_day() + "天");
        // Only the root layout has a click handler in this row.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is stored before notifyDataSetChanged so every rebind compares against
                // the new position.
                selected = position;
                listener.onItemAction(v, ornament, ornament.getPay_type());
                notifyDataSetChanged();
            }
        });

        if (selected == position) {
            holder.rootLayout.setSelected(true);
        } else {
            holder.rootLayout.setSelected(false);
        }
        // Both activity fields must be non-empty to hide the price. INVISIBLE keeps their space,
        // so the row layout does not shift. If either field is empty, both views are shown again,
        // which also resets a recycled row.
        if (!TextUtils.isEmpty(ornament.getActivity_text()) && !TextUtils.isEmpty(ornament.getActivity_url())) {
            holder.diamondImage.setVisibility(View.INVISIBLE);
            holder.validityText.setVisibility(View.INVISIBLE);
        } else {
            holder.diamondImage.setVisibility(View.VISIBLE);
            holder.validityText.setVisibility(View.VISIBLE);
        }
        if (ornament.isIs_new()) {
            holder.newBadge.setVisibility(View.VISIBLE);
        } else {
            holder.newBadge.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * The fields initialise in order, so itemView must come first because the lookups search it.
     * Each new holder inflates one row.
     */
    class OrnamentViewHolder {

        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mall_decoration, null);
        ImageView image = (ImageView) itemView.findViewById(R.id.img_auto_shop);
        TextView nameText = (TextView) itemView.findViewById(R.id.txt_autoshop_name);
        TextView validityText = (TextView) itemView.findViewById(R.id.txt_autoshop_validity);
        RelativeLayout rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_myauto);
        ImageView diamondImage = (ImageView) itemView.findViewById(R.id.img_diamond);
        private View newBadge = itemView.findViewById(R.id.imgView_new);

    }
}
