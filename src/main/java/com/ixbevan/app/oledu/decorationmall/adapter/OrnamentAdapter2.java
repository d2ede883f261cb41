/*
 * Binds OrnamentInfoB items to RecyclerView cards showing image, name, validity in days and a worn
 * marker. selectedPosition starts at 0, so the first card starts highlighted. The purchase button
 * and the card body both pass the tapped view, the ornament and its pay type to one
 * OrnamentClickListener. A body tap also moves the highlight and rebinds every card.
 * setClickListener must run before any card can be tapped, since both handlers call the listener
 * directly.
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

import com.app.model.protocol.bean.OrnamentInfoB;
import com.ixbevan.app.oledu.R;

import common.image.loader.ImageLoader;

import java.util.List;

public class OrnamentAdapter2 extends RecyclerView.Adapter<OrnamentAdapter2.OrnamentViewHolder> {
    /**
     * A card position whose card is shown as selected. setSelectedPosition changes it without
     * redrawing.
     */
    public int selectedPosition = 0;

    OrnamentClickListener clickListener;
    private List<OrnamentInfoB> ornaments;
    private ImageLoader imageLoader;

    public OrnamentAdapter2(List<OrnamentInfoB> ornaments) {
        this.ornaments = ornaments;
        imageLoader = new ImageLoader(0);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(final OrnamentViewHolder holder, final int position) {
        final OrnamentInfoB ornament = ornaments.get(position);
        // With an empty URL or name, a recycled holder is reset to the default image and no name.
        if (!TextUtils.isEmpty(ornament.getImage_url())) {
            imageLoader.load(ornament.getImage_url(), holder.image, R.drawable.img_car_default);
        } else {
            holder.image.setImageResource(R.drawable.img_car_default);
        }

        if (!TextUtils.isEmpty(ornament.getName())) {
            holder.nameView.setText(ornament.getName());
        } else {
            holder.nameView.setText("");
        }

        if (!TextUtils.isEmpty(ornament.getName())) {
            holder.nameView.setText(ornament.getName());
        }

        // For example, an expire_day of 30 shows as 30天.
        holder.validityView.setText(ornament.getExpire_day() + "天");
        holder.purchaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the tapped view as well, so it can tell the purchase button
                // from the card body by view id.
                clickListener.onItemAction(v, ornament, ornament.getPay_type());
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time becomes the selection. Rebinding every card
                // afterwards clears the highlight from the card selected before.
                selectedPosition = position;
                clickListener.onItemAction(v, ornament, ornament.getPay_type());

                OrnamentAdapter2.this.notifyDataSetChanged();
            }
        });

        // Only is_wear equal to 1 shows the marker; any other value hides it.
        if (ornament.getIs_wear() == 1) {
            holder.unusedView.setVisibility(View.VISIBLE);
        } else {
            holder.unusedView.setVisibility(View.GONE);
        }

        // Selected state is set true or false on every bind, so a recycled holder never keeps the
        // highlight of an earlier item.
        if (selectedPosition == position) {
            holder.itemLayout.setSelected(true);
        } else {
            holder.itemLayout.setSelected(false);
        }
    }

    @Override
    public OrnamentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row's layout parameters resolve,
        // while RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_decoration, parent, false);
        return new OrnamentViewHolder(view);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items rather than failing.
        return null != ornaments ? ornaments.size() : 0;
    }

    class OrnamentViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameView;
        TextView validityView;
        TextView purchaseView;
        LinearLayout unusedView;
        RelativeLayout itemLayout;

        public OrnamentViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_auto_shop);
            nameView = (TextView) itemView.findViewById(R.id.txt_autoshop_name);
            validityView = (TextView) itemView.findViewById(R.id.txt_autoshop_validity);
            purchaseView = (TextView) itemView.findViewById(R.id.tv_autoshop_purchase);
            unusedView = (LinearLayout) itemView.findViewById(R.id.ll_auto_unused);
            itemLayout = itemView.findViewById(R.id.rl_myauto);

        }
    }

    public void setClickListener(OrnamentClickListener listener) {
        clickListener = listener;
    }

    public interface OrnamentClickListener {
        /**
         * pay_type is always the ornament's own getPay_type(), passed alongside it.
         */
        void onItemAction(View v, OrnamentInfoB ornament, String pay_type);
    }
}
