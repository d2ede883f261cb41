/*
 * Shows a room's gift records in a RecyclerView, newest first. updateGifts merges a page of orders
 * from GiftRecordP into the list, or replaces the list when the presenter reports a load in
 * progress, then resorts and redraws it. onBindViewHolder fills each row from one GiftNotifyB. A
 * row click reports the sender's id to the listener given to setGiftClickListener. That listener
 * must be set before rows are bound, because binding attaches the click handler only when a
 * listener is present.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.presenter.GiftRecordPresenter;
import com.app.chatroomwidget.R;
import com.app.model.protocol.GiftRecordP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.utils.AppUtils;

import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GiftRecordAdapter extends RecyclerView.Adapter<GiftRecordAdapter.GiftViewHolder> {

    Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter and the caller share
     * one list object and updateGifts changes it in place.
     */
    List<GiftNotifyB> gifts = new ArrayList<>();

    /**
     * Checked in updateGifts: when isLoading() is true, the incoming orders replace the current
     * ones instead of being appended.
     */
    private GiftRecordPresenter callback = null;
    private ImageLoader imageLoader;

    private OnGiftClickListener giftClickListener;


    public GiftRecordAdapter(Context context, List<GiftNotifyB> gifts, GiftRecordPresenter callback) {
        this.context = context;
        this.gifts = gifts;
        this.callback = callback;
        imageLoader = new ImageLoader(0);
    }


    /**
     * Orders by getTimer(), largest first: the comparator casts both values to int and returns rhs
     * minus lhs. For timers 5 and 9, compare(5, 9) gives 4, so 9 sorts ahead of 5.
     */
    private void sortByTime(){
        Collections.sort(gifts, new Comparator<GiftNotifyB>() {
            @Override
            public int compare(GiftNotifyB lhs, GiftNotifyB rhs) {
                int value = (int) lhs.getTimer();
                return (int) rhs.getTimer() - value;
            }
        });
    }


    public void updateGifts(GiftRecordP liveUserP) {
        if (callback.isLoading()){
            if (gifts.size() > 0) {
                gifts.clear();
            }
        }

        // The list is resorted after every merge, so an appended page is mixed into time order
        // instead of staying at the end.
        gifts.addAll(liveUserP.getGift_orders());
        sortByTime();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GiftViewHolder itemViewHolder, int position) {


        final GiftNotifyB giftb = gifts.get(position);

        // An empty URL clears the icon so that a recycled row does not keep the previous gift's
        // image.
        if (!TextUtils.isEmpty(giftb.getImage_small_url())) {
            imageLoader.displayImage(giftb.getImage_small_url(), itemViewHolder.giftIcon);
        } else {
            itemViewHolder.giftIcon.setImageDrawable(null);
        }
        itemViewHolder.giftName.setText(giftb.getName());
        // Builds text such as "*3(100金币)". pay_type "gold" gives the gold label, and any other
        // non-empty value gives the diamond label. An amount of 0 or less gives "*3(天价)". A count
        // of 0 or less clears the field.
        if (giftb.getGift_num() > 0) {
            StringBuffer bleft = new StringBuffer();
            bleft.append("*" + giftb.getGift_num());



            if(giftb.getAmount() > 0){
                bleft.append("(");
                bleft.append(""+giftb.getAmount());
                if(!TextUtils.isEmpty(giftb.getPay_type())){
                    if(giftb.getPay_type().equals("gold")){
                        bleft.append("金币)");
                    }else{
                        bleft.append("钻石)");
                    }
                } else {
                    bleft.append(")");
                }
            }else{
                bleft.append("(天价)");
            }

            itemViewHolder.giftNum.setText(bleft.toString());
        } else {
            itemViewHolder.giftNum.setText("");
        }
        itemViewHolder.senderName.setText(giftb.getSender_nickname());
        itemViewHolder.receiverName.setText(giftb.getUser_nickname());

        // created_at is shown as time relative to now, formatted by AppUtils.getRelativeTime.
        itemViewHolder.sendTime.setText(AppUtils.getRelativeTime(giftb.getCreated_at()));

        if (giftClickListener != null){
            // The handler captures this bind's giftb, and it is replaced whenever the row is bound
            // again with a listener set.
            itemViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    giftClickListener.onGiftClick(giftb.getSender_id());
                }
            });
        }

    }

    @Override
    public GiftRecordAdapter.GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_room_gift, viewGroup, false);
        return new GiftViewHolder(view);
    }

    public void setGiftClickListener(OnGiftClickListener giftClickListener) {
        this.giftClickListener = giftClickListener;
    }

    /**
     * Looks up the row's child views once, when the row is created, so binding only has to set
     * their content.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {
        private ImageView giftIcon;
        private TextView giftName;
        private TextView senderName;
        private TextView receiverName;
        private TextView giftNum;
        private TextView sendTime;
        private View itemLayout;

        private ImageView typeIcon;

        public GiftViewHolder(View view) {
            super(view);

            giftIcon = (ImageView) view.findViewById(R.id.icon_gift);
            giftName = (TextView) view.findViewById(R.id.txt_gift_name);
            sendTime = (TextView) view.findViewById(R.id.txt_send_time);
            senderName = (TextView) view.findViewById(R.id.txt_sender_name);
            receiverName = (TextView) view.findViewById(R.id.txt_receive_name);
            giftNum = (TextView) view.findViewById(R.id.txt_gift_num);
            itemLayout = view.findViewById(R.id.layout_view);

            typeIcon = (ImageView) view.findViewById(R.id.img_gift_type);

        }
    }


    /**
     * 礼物点击的监听
     */
    public interface OnGiftClickListener {

        /**
         * Receives the sender id of the clicked gift record.
         */
        void onGiftClick(int user_id);
    }
    @Override
    public int getItemCount() {
        return gifts.size();
    }
}
