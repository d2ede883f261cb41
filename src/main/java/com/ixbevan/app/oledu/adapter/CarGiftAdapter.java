/*
 * Shows a user's car gifts in a list, optionally preceded by a fixed header row. When showHeader
 * is 0, each position maps straight to a gift. Otherwise position 0 is the header and position n
 * shows gift n-1, so getCount adds one row. The list passed to the constructor is kept by
 * reference, and addGifts and setGifts later grow or replace it, each triggering a redraw. Rows
 * are recycled through a tag holder.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.UserCarGift;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class CarGiftAdapter extends BaseAdapter {
    List<UserCarGift> gifts;
    private ImageLoader imageLoader;
    Context context;
    LayoutInflater inflater;
    /**
     * Zero means no header row; any other value adds one at position 0.
     */
    int showHeader;

    public CarGiftAdapter(Context context, int header, List<UserCarGift> list) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showHeader = header;
        // Stored by reference, so addGifts and setGifts change the caller's own list when one was
        // given.
        gifts = list;
        imageLoader = new ImageLoader(R.drawable.img_car_default);
    }

    public void addGifts(List<UserCarGift> gifts) {
        // If the adapter was built with a null list, added gifts are dropped; only setGifts can
        // supply the first list.
        if (this.gifts != null) {
            if (gifts != null) {
                this.gifts.addAll(gifts);
            }
        }
        notifyDataSetChanged();
    }

    public void setGifts(List<UserCarGift> gifts) {
        // With an existing list, the new contents are copied into it and the reference is kept.
        // With none, the given list itself is adopted.
        if (this.gifts != null) {
            this.gifts.clear();
            this.gifts.addAll(gifts);
        } else {
            this.gifts = gifts;
        }
        notifyDataSetChanged();
    }

    /**
     * Example: three gifts give 3 rows without a header and 4 with one. With no list at all, the
     * count is 0 or 1.
     */
    public int getCount() {
        if (showHeader == 0) {
            if (gifts != null) {
                return gifts.size();
            }
            return 0;
        } else {
            if (gifts != null) {
                return gifts.size() + 1;
            }
            return 1;
        }
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CarGiftHolder holder;
        // The holder is attached only when a view is inflated, so a recycled view is expected to
        // already carry a CarGiftHolder tag.
        if (convertView == null) {
            holder = new CarGiftHolder();
            convertView = inflater.inflate(R.layout.item_details_auto, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.img_details_auto_avater);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_details_auto_name);
            holder.dataView = (TextView) convertView.findViewById(R.id.txt_details_auto_data);
            convertView.setTag(holder);
        } else {
            holder = (CarGiftHolder) convertView.getTag();
        }
        if (showHeader == 0) {
            // Resets the placeholder image and zeroes both margins on every bind, so the row looks
            // the same whether it was freshly inflated or recycled.
            holder.image.setImageResource(R.drawable.img_details_shop);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.image.setLayoutParams(params);
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
            nameParams.setMargins(0, 0, 0, 0);
            holder.nameView.setLayoutParams(nameParams);
            holder.dataView.setVisibility(View.VISIBLE);
            UserCarGift g = gifts.get(position);
            // With no small image URL, the image stays on the shop placeholder set just above.
            if (!TextUtils.isEmpty(g.getImage_small_url())) {
                imageLoader.displayImageWithDefault(g.getImage_small_url(), holder.image, R.drawable.img_car_default);
            }
            if (!TextUtils.isEmpty(g.getName())) {
                holder.nameView.setText(g.getName());
            } else {
                holder.nameView.setText("");
            }
            // Expiry is shown as the day count with a unit suffix appended.
            holder.dataView.setText(g.getExpire_day() + "天");
        } else {
            // The header row gets a fixed icon and label, hides the data text, and returns early
            // so no gift is read.
            if (position == 0) {
                holder.image.setImageResource(R.drawable.img_details_shop);
                holder.nameView.setText("送TA座驾");
                // INVISIBLE rather than GONE keeps the text's space in the layout.
                holder.dataView.setVisibility(View.INVISIBLE);
                return convertView;
            }
            // Made visible again because this recycled view may have been the header row, where
            // the text was hidden.
            holder.dataView.setVisibility(View.VISIBLE);
            holder.image.setImageResource(R.drawable.img_details_shop);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.image.setLayoutParams(params);
            RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
            nameParams.setMargins(0, 0, 0, 0);
            holder.nameView.setLayoutParams(nameParams);
            // Shifted by one because position 0 is the header; for example, position 1 shows the
            // first gift.
            UserCarGift g = gifts.get(position - 1);
            if (!TextUtils.isEmpty(g.getImage_small_url())) {
                imageLoader.displayImageWithDefault(g.getImage_small_url(), holder.image, R.drawable.img_car_default);
            }
            if (!TextUtils.isEmpty(g.getName())) {
                holder.nameView.setText(g.getName());
            } else {
                holder.nameView.setText("");
            }
            holder.dataView.setText(g.getExpire_day() + "天");
        }
        return convertView;
    }

    public class CarGiftHolder {
        private TextView dataView;
        private ImageView image;
        private TextView nameView;

        public CarGiftHolder() {
        }
    }
}
