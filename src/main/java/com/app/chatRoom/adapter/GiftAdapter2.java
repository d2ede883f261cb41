/*
 * A RecyclerView adapter for a gift grid; each row shows an image, name, count, price and pay-type
 * icon. Tapping a row that has an image marks it as the only gift with buy status and records it
 * as the selected gift. The tap first calls the select listener, then passes the previous shared
 * index to the deselect listener. The shared selection index is a static field common to every
 * instance. A tap stores this adapter's constructor index in it, not the tapped row position.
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
import com.app.model.protocol.bean.GiftB;

import common.image.loader.ImageLoader;

import java.util.List;

public class GiftAdapter2 extends RecyclerView.Adapter<GiftAdapter2.GiftHolder> {
    private List<GiftB> gifts;

    private GiftSelectListener selectListener;
    /**
     * Static, so all instances share it. It holds the constructor index of the adapter tapped
     * last, or -1 before any tap.
     */
    public static int selectedPosition = -1;
    private GiftDeselectListener deselectListener;
    /**
     * The value written into selectedPosition on a tap; it is the same for every row of this
     * adapter.
     */
    private int index;
    /**
     * Set on each tap and read through getSelectedGift; setGifts leaves it unchanged.
     */
    private GiftB selectedGift;

    private ImageLoader imageLoader;

    public void setSelectListener(GiftSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public GiftAdapter2(List<GiftB> gifts, int index) {
        this.gifts = gifts;
        this.index = index;
        // The default gift drawable is the loader's placeholder, and bindGift also passes it per
        // load.
        imageLoader = new ImageLoader(R.drawable.img_load_defult_gift);
    }

    /**
     * Replaces the list reference and redraws every row. Buy-status flags live on the GiftB
     * objects, so they move with the list.
     */
    public void setGifts(List<GiftB> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    public void setDeselectListener(GiftDeselectListener deselectListener) {
        this.deselectListener = deselectListener;
    }

    public void setSelectedGift(GiftB gift) {
        this.selectedGift = gift;
    }

    public GiftB getSelectedGift() {
        return selectedGift;
    }

    private static final int TYPE_NO_NUMBER = 0;
    private static final int TYPE_HAS_NUMBER = 1;

    @Override
    public int getItemViewType(int position) {
        // A gift with number 3 gets TYPE_HAS_NUMBER; a number of 0 or below gets TYPE_NO_NUMBER.
        if (gifts.get(position).getNumber() > 0) {
            return TYPE_HAS_NUMBER;
        } else {
            return TYPE_NO_NUMBER;
        }
    }

    @Override
    public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GiftHolder holder;
        // Both branches inflate item_room_pop_gift into a GiftItemHolder. The two view types
        // differ only in which recycling pool RecyclerView keeps the holders in.
        if (viewType == TYPE_NO_NUMBER) {
            View dialogView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_pop_gift, parent, false);
            holder = new GiftItemHolder(dialogView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_pop_gift, parent, false);
            holder = new GiftItemHolder(view);
        }
        return holder;
    }

    /**
     * The base holder lets onBindViewHolder bind through bindGift without knowing the concrete
     * holder class.
     */
    public abstract class GiftHolder extends RecyclerView.ViewHolder {
        public GiftHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindGift(GiftB gift, int position);


    }

    public class GiftItemHolder extends GiftHolder {
        private ImageView giftImage;
        private View rootView, selectBg;
        private TextView nameText;
        private TextView priceText;
        private ImageView priceIcon;

        public GiftItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            giftImage = (ImageView) itemView.findViewById(R.id.img_gift);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_gift_price);
            selectBg = itemView.findViewById(R.id.view_bg);
            priceIcon = (ImageView) itemView.findViewById(R.id.img_price_icon);
        }

        @Override
        public void bindGift(final GiftB gift, final int position) {
            // Only gifts with a small image URL are clickable. The else branch removes any
            // listener left over from a recycled row.
            if (!TextUtils.isEmpty(gift.getImage_small_url())) {
                imageLoader.loadImageWithDefault(gift.getImage_small_url(), giftImage, R.drawable.img_load_defult_gift);

                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectListener != null) {
                            selectListener.onGiftSelected(gift);
                        }
                        // Once any tap has stored an index, the deselect listener must be set,
                        // because this call is not null-checked.
                        if (selectedPosition > -1) {
                            deselectListener.onGiftDeselected(selectedPosition);
                        }
                        selectedPosition = index;
                        // clearBuyStatus unflags and refreshes every other flagged row first, so
                        // only this gift ends up with buy status. The position captured at bind
                        // time is then redrawn.
                        clearBuyStatus();
                        gift.setBuy_status(true);
                        setSelectedGift(gift);
                        notifyItemChanged(position);
                    }
                });
            } else {
                giftImage.setImageResource(R.drawable.img_load_defult_gift);
                rootView.setOnClickListener(null);
            }

            if (!TextUtils.isEmpty(gift.getName())) {
                nameText.setText(gift.getName());
            }
            if (!TextUtils.isEmpty(gift.getPay_type())) {
                // Only the exact pay type "gold" shows the coin icon; any other non-empty pay type
                // shows the diamond.
                if (gift.getPay_type().equals("gold")) {
                    priceIcon.setImageResource(R.drawable.icon_gift_coins);
                } else {
                    priceIcon.setImageResource(R.drawable.icon_gift_diamond);
                }
                // amount_text takes priority; with it empty, an amount of 100 is shown as "100".
                if (!TextUtils.isEmpty(gift.amount_text)) {
                    priceText.setText("" + gift.amount_text);
                } else
                    priceText.setText("" + gift.getAmount());
            } else {
                // Without a pay type, both price text and icon are cleared, so a recycled row
                // shows no stale price.
                priceText.setText("");
                priceIcon.setImageDrawable(null);
            }

            // The background's selected state mirrors buy status, which is what marks the tapped
            // gift.
            if (gift.isBuy_status()) {
                selectBg.setSelected(true);
            } else {
                selectBg.setSelected(false);
            }


            // A positive count replaces the name with a suffixed form; name "Rose" with number 3
            // shows "RoseX3".
            if (gift.getNumber() > 0) {
                nameText.setText(gift.getName() + "X" + gift.getNumber());
            }


        }
    }

    @Override
    public void onBindViewHolder(GiftHolder holder, int position) {
        holder.bindGift(gifts.get(position), position);
    }


    /**
     * Refreshes only the rows whose flag actually changed; a null list does nothing.
     */
    private void clearBuyStatus() {

        if (gifts == null) {
            return;
        }
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).isBuy_status()) {
                gifts.get(i).setBuy_status(false);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no rows.
        if (gifts == null) {
            return 0;
        }

        return gifts.size();
    }

    class GiftSimpleHolder extends RecyclerView.ViewHolder {
        private ImageView giftImage;
        private TextView nameText;
        private TextView priceText;
        private View selectBg;

        public GiftSimpleHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView) itemView.findViewById(R.id.img_gift);
            nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_gift_price);
            selectBg = itemView.findViewById(R.id.view_bg);
        }
    }

    public interface GiftSelectListener {
        void onGiftSelected(GiftB gift);
    }

    /**
     * The argument is the index previously stored in selectedPosition, not a row position in this
     * adapter.
     */
    public interface GiftDeselectListener {
        void onGiftDeselected(int selectedPosition);

    }
}
