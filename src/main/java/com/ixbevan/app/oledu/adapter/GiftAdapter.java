/*
 * Shows a user's gifts as fixed-height tiles in a RecyclerView. refreshGifts rebuilds the list
 * from the presenter's getUserGifts and, when showHeader is nonzero, puts an empty GiftB first,
 * which onBindViewHolder draws as the "send gift" tile. Each item view stores its position as a
 * tag during binding. The adapter itself is the click listener for every item view, so onClick
 * reads that tag back and passes it to the ClickView set through setClickListener. The gifts list
 * is public and is cleared and refilled in place, so a caller holding it sees every refresh.
 */
package com.ixbevan.app.oledu.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.UserProfilePresenter2;
import com.ixbevan.app.oledu.view.ClickView;

import common.image.loader.ImageLoader;
import app.lib.imagepicker.ImagePickerUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> implements View.OnClickListener {

    public List<GiftB> gifts;
    Context context;
    int showHeader;
    private UserProfilePresenter2 giftProvider;
    int itemHeight;

    private ClickView clickListener = null;

    ImageLoader imageLoader;

    public GiftAdapter(List<GiftB> gifts, Context context, int showHeader, UserProfilePresenter2 giftProvider) {
        this.gifts = gifts;
        this.showHeader = showHeader;
        this.context = context;
        this.giftProvider = giftProvider;
        // The context is cast to Activity for the tile size, so constructing with any other
        // Context throws ClassCastException.
        itemHeight= ImagePickerUtils.getItemSize((Activity) context);
        imageLoader=new ImageLoader(R.mipmap.ic_launcher);
    }

    public void refreshGifts(GiftInfoP giftInfoP, boolean switchGiftTab) {
        if (gifts == null) {
            gifts = new ArrayList<GiftB>();
        }
        if (gifts.size() > 0) {
            gifts.clear();
        }
        if (giftProvider.getUserGifts() != null) {
            gifts.addAll(giftProvider.getUserGifts());
        }
        // The inserted GiftB has no image URL, which is what makes onBindViewHolder render index 0
        // as the header tile.
        if (showHeader != 0) {
            GiftB giftB = new GiftB();
            if (gifts == null && gifts.size() == 0) {
                gifts.add(giftB);
            }
            gifts.add(0, giftB);
        }

        notifyDataSetChanged();
    }

    public List<GiftB> getGifts() {
        return gifts;
    }


    @Override
    public void onBindViewHolder(GiftViewHolder myViewHolder, int i) {
        // Every tile is forced to full width and the itemHeight computed in the constructor,
        // overriding the inflated layout's own params.
        myViewHolder.itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)); //高度设置为固定值
        GiftB g= gifts.get(i);
        // The header is recognised only by position 0 plus an empty image URL, so a real first
        // gift without an image URL is drawn the same way.
        if (i == 0&& TextUtils.isEmpty(g.getImage_small_url())) {
            myViewHolder.giftImage.setImageResource(R.drawable.details_img_gift);
            myViewHolder.giftCount.setText("送TA礼物");
        } else {

            if (!TextUtils.isEmpty(g.getImage_small_url())){
                imageLoader.loadWithPlaceholder(g.getImage_small_url(),myViewHolder.giftImage,R.drawable.img_details_gift_default);
            } else {
                myViewHolder.giftImage.setImageResource(R.drawable.img_details_gift_default);
            }
            // A count of 3 shows "(3)"; zero or negative shows nothing.
            if (g.getNum()>0){
                myViewHolder.giftCount.setText("("+g.getNum()+")");
            } else {
                myViewHolder.giftCount.setText("");
            }
        }
        // onClick depends on this tag; it is refreshed on every bind, so recycled views report
        // their current position.
        myViewHolder.itemView.setTag(i);
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int location) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_details_gift, viewGroup, false);
        GiftViewHolder myViewHolder = new GiftViewHolder(view);
        view.setOnClickListener(this);
        return myViewHolder;
    }

    public void setClickListener(ClickView clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }
    @Override
    public void onClick(View v) {
        // Clicks are dropped when no ClickView is set or the list is empty.
        if (clickListener != null && gifts.size() > 0) {
            clickListener.onItemClick(v, (int)v.getTag());
        }
    }
    @Override
    public long getItemId(int localtion) {
        return localtion;
    }
    static class GiftViewHolder extends RecyclerView.ViewHolder {
        ImageView giftImage;
        TextView giftCount;
        public GiftViewHolder(View itemView) {
            super(itemView);
            giftImage = (ImageView)itemView.findViewById(R.id.item_img_details_gift);
            giftCount=(TextView)itemView.findViewById(R.id.item_txt_details_gift);
        }
    }


}
