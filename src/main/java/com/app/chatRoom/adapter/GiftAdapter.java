/*
 * Binds GiftB items into rows showing an image, a name, a price and a gold or diamond icon, and
 * reports taps to a GiftClickListener with the position, the row's back view and the gift. A
 * layout mode of 1, fixed at construction, switches rows to white text on a transparent back.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.roomwidget.GiftClickListener;
import com.app.chatroomwidget.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.GiftB;
import com.app.utils.AppUtils;

import common.image.loader.ImageLoader;

import java.util.List;

public class GiftAdapter extends BaseAdapter {
    private Context context;
    private List<GiftB> gifts;
    private ImageLoader imageLoader;
    private GiftClickListener clickListener;
    private int layoutMode;

    public GiftAdapter(Context context, List<GiftB> gifts, GiftClickListener listener, int mode) {
        this.context = context;
        this.gifts = gifts;
        layoutMode = mode;
        clickListener = listener;
        imageLoader = new ImageLoader(0);
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_gift, null);
        ImageView imgAvatar = ViewHolder.get(view, R.id.img_emoji_avatar);
        TextView txtTxt = ViewHolder.get(view, R.id.txt_emoji_name);
        TextView mTvPrice = ViewHolder.get(view, R.id.tv_gift_price);
        View mViewGoldIcon = ViewHolder.get(view, R.id.iv_gold_icon);
        View backView = ViewHolder.get(view, com.app.chatroomwidget.R.id.v_back);
        GiftB bean = gifts.get(position);
        // The icon follows isGold while the price color follows pay_type, so the two are set from
        // separate fields.
        if(bean.isGold()){
            mViewGoldIcon.setBackgroundResource(com.app.chatroomwidget.R.drawable.img_gold_icon);
        }else{
            mViewGoldIcon.setBackgroundResource(com.app.chatroomwidget.R.drawable.img_diamond_icon);
        }
        // String.valueOf keeps the amount from being read as a string resource id by the
        // setText(int) overload.
        mTvPrice.setText(String.valueOf(bean.getAmount()));
        // When pay_type is empty no color is set, so a recycled row keeps the price color it last
        // had.
        if(!AppUtils.isEmpty(bean.getPay_type())){
            if(bean.getPay_type().equals("gold")){
                mTvPrice.setTextColor(Color.parseColor("#FFBC26"));
            }else{
                mTvPrice.setTextColor(Color.parseColor("#2D8AFB"));
            }
        }
        // A gift with no image URL hides the whole row with GONE rather than showing an empty
        // slot. The next gift bound to that view sets it VISIBLE again.
        if(!TextUtils.isEmpty(bean.getImage_url())){
            view.setVisibility(View.VISIBLE);
            imageLoader.loadImage(bean.getImage_url(), imgAvatar);
        }else{
            view.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(bean.getName()))
            txtTxt.setText(bean.getName());
        else
            txtTxt.setText("");
        // Only mode 1 changes colors here; other modes keep the colors from the layout.
        if (layoutMode == 1) {
            txtTxt.setTextColor(Color.WHITE);
            backView.setBackgroundColor(Color.TRANSPARENT);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onGiftClick(position, backView, bean);
            }
        });
        return view;
    }
}
