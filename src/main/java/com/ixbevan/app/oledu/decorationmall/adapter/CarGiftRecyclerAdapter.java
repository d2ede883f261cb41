/*
 * Binds the user's owned car gifts (UserCarGift) into a RecyclerView and keeps one row
 * highlighted. onCreateViewHolder inflates the item_myauto row, and the holder looks up its child
 * views once. onBindViewHolder fills the image, name, days and unused marker from the item at that
 * position. Taps on the purchase text, the container and the root all go to the
 * OnCarGiftActionListener declared in UserCarGiftAdapter, together with the item's pay type. A
 * root tap also moves the public selected index and refreshes every row.
 */
package com.ixbevan.app.oledu.decorationmall.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.UserCarGift;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class CarGiftRecyclerAdapter extends RecyclerView.Adapter<CarGiftRecyclerAdapter.CarGiftRecyclerViewHolder> {

    private List<UserCarGift> gifts;
    /**
     * Highlighted position, 0 by default. It is compared with each bound position and is not
     * checked against the list size.
     */
    public int selected = 0;

    private ImageLoader imageLoader;

    UserCarGiftAdapter.OnCarGiftActionListener listener;

    public CarGiftRecyclerAdapter(List<UserCarGift> gifts) {
        this.gifts = gifts;
        imageLoader = new ImageLoader(0);

    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setListener(UserCarGiftAdapter.OnCarGiftActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(CarGiftRecyclerViewHolder holder, final int position) {
        final UserCarGift gift = gifts.get(position);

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
        // The days count alone is shown: an expire_day of 30 gives "30天".
        holder.validityText.setText(gift.getExpire_day() + "天");

        // Both the purchase text and the container send the same callback; the tapped view is
        // passed so the listener can tell them apart.
        holder.purchaseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCarGiftAction(v, gift, gift.getPay_type());
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCarGiftAction(v, gift, gift.getPay_type());
            }
        });

        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is set before notifyDataSetChanged so the rebind highlights only the
                // newly tapped row.
                selected = position;
                listener.onCarGiftAction(v, gift, gift.getPay_type());
                notifyDataSetChanged();
            }
        });

        // Only status 1 shows the unused layout; any other value hides it. Setting it both ways
        // also clears state left on a recycled holder.
        if (gift.getStatus() == 1) {
            holder.unusedLayout.setVisibility(View.VISIBLE);
        } else {
            holder.unusedLayout.setVisibility(View.GONE);
        }

        if (selected == position) {
            holder.rootLayout.setSelected(true);
        } else {
            holder.rootLayout.setSelected(false);
        }

    }

    @Override
    public CarGiftRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the row's layout params and
        // leaves adding the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myauto, parent, false);
        return new CarGiftRecyclerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a failure.
        return gifts != null ? gifts.size() : 0;
    }

    class CarGiftRecyclerViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        LinearLayout container;
        TextView nameText;
        TextView validityText;
        TextView purchaseText;
        LinearLayout unusedLayout;
        RelativeLayout rootLayout;

        public CarGiftRecyclerViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.img_auto_shop);
            container = (LinearLayout) itemView.findViewById(R.id.ll_autoshop_test);
            nameText = (TextView) itemView.findViewById(R.id.txt_autoshop_name);
            validityText = (TextView) itemView.findViewById(R.id.txt_autoshop_validity);
            purchaseText = (TextView) itemView.findViewById(R.id.tv_autoshop_purchase);
            unusedLayout = (LinearLayout) itemView.findViewById(R.id.ll_auto_unused);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_myauto);
        }
    }
}
