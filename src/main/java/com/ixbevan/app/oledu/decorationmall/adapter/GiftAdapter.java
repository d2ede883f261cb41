/*
 * Lists GiftB store items in a ListView, each with a price, a validity period and an action
 * button. The button's label depends on the type mode and, in mode 0, on whether the item is
 * already owned. Rows are inflated on first use and their child views are cached in a
 * GiftViewHolder kept in the view tag. The list is the caller's own object, and updateGifts
 * refills it in place. Taps on the container or the button reach the OnGiftClickListener with the
 * item's pay type, if a listener is set.
 */
package com.ixbevan.app.oledu.decorationmall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.GiftPresenter;

import common.image.loader.ImageLoader;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    Context context;
    List<GiftB> gifts;
    GiftPresenter presenter;
    int position;
    ImageLoader imageLoader;
    /**
     * Mode 0 chooses between the 续费 and 购买 labels; any other value labels every button 赠送.
     */
    int type;

    //自定义点击事件
    OnGiftClickListener listener;


    public GiftAdapter(Context context, GiftPresenter presenter, List<GiftB> gifts, int type) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.drawable.avatar_default_round);
        this.gifts = gifts;
        this.type = type;
    }


    /**
     * Clears and refills the same list object, so the caller's list changes too. If the response
     * holds no gifts, the old items stay in place, yet notifyDataSetChanged still runs. A null
     * gifts field skips the copy.
     */
    public void updateGifts(GiftInfoP giftInfo) {
        if (gifts != null && giftInfo.getGifts().size() > 0) {
            gifts.clear();
            gifts.addAll(giftInfo.getGifts());
        }
        notifyDataSetChanged();
    }

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {

        return gifts != null ? gifts.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Always returns null; code that needs the item reads it from the list by position.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup arg2) {
        final GiftB gift = gifts.get(position);
        GiftViewHolder holder;
        View view;
        // A new row is inflated and its views are looked up once; a recycled row takes them back
        // from its tag.
        if (convertView == null) {
            holder = new GiftViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_autoshop, null);
            holder.image = (ImageView) view.findViewById(R.id.img_auto_shop);
            holder.container = (LinearLayout) view.findViewById(R.id.ll_autoshop_test);
            holder.nameText = (TextView) view.findViewById(R.id.txt_autoshop_name);
            holder.validityText = (TextView) view.findViewById(R.id.txt_autoshop_validity);
            holder.diamondText = (TextView) view.findViewById(R.id.txt_autoshop_diamond);
            holder.purchaseButton = (Button) view.findViewById(R.id.btn_autoshop_purchase);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GiftViewHolder) view.getTag();
        }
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
        // For example, an expire_day of 30 gives "有效时间：30天".
        holder.validityText.setText("有效时间：" + gift.getExpire_day() + "天");
        // The amount is joined with "" to form a String, because setText(int) would treat a number
        // as a resource id.
        holder.diamondText.setText(gift.getAmount() + "");
        if (type == 0) {
            // In buy mode, an item the user already has shows the renew label, and any other item
            // shows the buy label.
            if (gift.isBuy_status()) {
                holder.purchaseButton.setText("续费");
            } else {
                holder.purchaseButton.setText("购买");
            }
        } else {
            holder.purchaseButton.setText("赠送");
        }
        // The container and the button send the same callback; the tapped view is passed along so
        // the listener can tell them apart.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftClick(v, gift, gift.getPay_type());
                }
            }
        });

        holder.purchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGiftClick(v, gift, gift.getPay_type());
                }
            }
        });


        return view;
    }

    private class GiftViewHolder {
        private ImageView image;
        private LinearLayout container;
        private TextView nameText;
        private TextView validityText;
        private TextView diamondText;
        private Button purchaseButton;
    }

    /**
     * Receives the tapped view, the item and its pay type string.
     */
    public interface OnGiftClickListener {
        void onGiftClick(View view, GiftB giftB, String payType);
    }
}
