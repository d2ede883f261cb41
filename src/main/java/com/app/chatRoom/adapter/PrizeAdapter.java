/*
 * Shows PrizeB items with an icon, a name and a diamond value in a RecyclerView, and tracks a
 * tapped prize. A tap first tells the click listener, then tells the select listener about the
 * previously stored position. It then records the adapter's own position in a static field shared
 * by all PrizeAdapter instances and stores the prize for getSelectedPrize. Prizes without an icon
 * cannot be tapped.
 */
package com.app.chatRoom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.PrizeB;

import common.image.loader.ImageLoader;

import java.util.List;

public class PrizeAdapter extends RecyclerView.Adapter<PrizeAdapter.PrizeBaseViewHolder> {

    private static final int VIEW_TYPE_PRIMARY = 0;
    private static final int VIEW_TYPE_SECONDARY = 1;

    private OnPrizeClickListener clickListener;
    private OnPrizeSelectListener selectListener;
    private List<PrizeB> prizes;
    private ImageLoader imageLoader;
    /**
     * Set once by the constructor; this is what a tap stores in selectedPosition, not the tapped
     * row's index.
     */
    private int position;

    public PrizeB getSelectedPrize() {
        return selectedPrize;
    }

    private PrizeB selectedPrize;

    public PrizeAdapter(List<PrizeB> prizes, int position) {
        this.prizes = prizes;
        this.position = position;
        this.imageLoader = new ImageLoader(R.drawable.img_load_defult_gift);
    }

    @Override
    public PrizeAdapter.PrizeBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PrizeAdapter.PrizeBaseViewHolder holder;
        // Both branches inflate the same layout into the same holder type, so the view type does
        // not change how a row looks.
        if (viewType == VIEW_TYPE_PRIMARY) {
            View primaryView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_water_gift, parent, false);
            holder = new PrizeViewHolder(primaryView);
        } else {
            View secondaryView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_water_gift, parent, false);
            holder = new PrizeAdapter.PrizeViewHolder(secondaryView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(PrizeAdapter.PrizeBaseViewHolder holder, int position) {
        holder.bind(prizes.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list, which setPrizes also accepts, counts as empty.
        if (prizes == null) {
            return 0;
        }
        return prizes.size();
    }

    public interface OnPrizeClickListener {
        void onPrizeClick(PrizeB prize);
    }

    public void setClickListener(OnPrizeClickListener listener) {
        this.clickListener = listener;
    }

    public void setPrizes(List<PrizeB> prizes) {
        this.prizes = prizes;
        notifyDataSetChanged();
    }

    /**
     * Static, so its value is shared across every PrizeAdapter and outlives any one of them; -1
     * means no tap has been recorded yet.
     */
    public static int selectedPosition = -1;

    public interface OnPrizeSelectListener {
        void onPrizeSelected(int position);
    }

    public void setSelectListener(OnPrizeSelectListener listener) {
        this.selectListener = listener;
    }


    public abstract class PrizeBaseViewHolder extends RecyclerView.ViewHolder {
        public PrizeBaseViewHolder(View itemView) {
            super(itemView);
        }
        public abstract void bind(PrizeB prize, int position);
    }

    public class PrizeViewHolder extends PrizeAdapter.PrizeBaseViewHolder {

        private View rootView;
        private ImageView giftImage;
        private TextView nameText;
        private TextView priceText;
        private View background;
        private ImageView priceIcon;

        public PrizeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            giftImage = (ImageView) itemView.findViewById(R.id.img_gift);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_gift_price);
            background = itemView.findViewById(R.id.view_bg);
            priceIcon = (ImageView) itemView.findViewById(R.id.img_price_icon);
        }

        @Override
        public void bind(final PrizeB prize, final int position) {
            if (!TextUtils.isEmpty(prize.getIcon())) {
                imageLoader.loadImageWithDefault(prize.getIcon(), giftImage, R.drawable.img_load_defult_gift);
                // Only rows with an icon get a tap handler. The else branch sets null so a
                // recycled row does not keep the handler of the prize it showed before.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            clickListener.onPrizeClick(prize);
                        }
                        // Example: with selectedPosition at -1, the first tap skips the select
                        // listener and sets it to this adapter's position, say 2. The next tap in
                        // any adapter then calls onPrizeSelected(2) before overwriting it.
                        if (selectedPosition > -1 && selectListener != null) {
                            selectListener.onPrizeSelected(selectedPosition);
                        }
                        // PrizeAdapter.this is needed because the bind parameter named position
                        // shadows the field holding the constructor value.
                        selectedPosition = PrizeAdapter.this.position;
                        resetState();
                        setSelectedPrize(prize);
                        // Only the tapped row is rebound, at its bind-time position.
                        notifyItemChanged(position);
                    }
                });
            } else {
                giftImage.setImageResource(R.drawable.img_load_defult_gift);
                rootView.setOnClickListener(null);
            }
            // The name decides whether price and icon show too: an unnamed prize clears all three,
            // so a recycled row leaves no old text behind.
            if (!TextUtils.isEmpty(prize.getName())) {
                nameText.setText(prize.getName());
                // Concatenating with an empty string turns the value into text for setText.
                priceText.setText("" + prize.getValue());
                priceIcon.setImageResource(R.drawable.icon_gift_diamond);
            } else {
                nameText.setText("");
                priceText.setText("");
                priceIcon.setImageDrawable(null);
            }
        }
    }

    class PrizeGiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView giftImage;
        private TextView nameText;
        private TextView priceText;
        private View background;

        public PrizeGiftViewHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.img_gift);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_gift_price);
            background = itemView.findViewById(R.id.view_bg);
        }
    }

    public void setSelectedPrize(PrizeB selectedPrize) {
        this.selectedPrize = selectedPrize;
    }

    private void resetState() {

    }
}
