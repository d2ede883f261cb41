/*
 * Binds gift items into a paged grid and sends refresh, load-more and taps to a
 * GiftBackpackPresenter that owns the data. The mode passed at construction picks one of two
 * displays. Mode 0 shows a pay-type icon and a price, and any other mode shows an owned count.
 * showGifts and showBackpacks pass presenter results to showData from BaseGridAdapter, or clear
 * the grid when the list is empty.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.presenter.GiftBackpackPresenter;
import com.app.chatroomwidget.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.widget.BaseGridAdapter;

import common.image.loader.ImageLoader;

public class GiftAdapter3 extends BaseGridAdapter<GiftB> {
    private Context context;
    private GiftBackpackPresenter giftCallback;
    private ImageLoader imageLoader;
    /**
     * 0 selects the store display with the pay icon and amount, and other values select the count
     * display.
     */
    private int mode=0;

    public GiftAdapter3(Context context, GiftBackpackPresenter backpackPresenter, GridView gridView,int mode) {
        super(gridView);
        this.context = context;
        this.giftCallback = backpackPresenter;
        this.imageLoader = new ImageLoader(R.drawable.img_load_defult_gift);
        this.mode = mode;

    }

    @Override
    protected void onRefresh() {
        giftCallback.loadGifts();
    }

    @Override
    protected void onLoadMore() {
        giftCallback.loadNextGiftList();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final GiftB gift = getDataItem(i);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gift_store, viewGroup, false);
        }
        ImageView chat_gift_pic = ViewHolder.get(view, R.id.icon_gift_pic);
        TextView chat_gift_name = ViewHolder.get(view, R.id.txt_gift_name);
        TextView chat_gift_amount = ViewHolder.get(view, R.id.txt_gift_money);
        TextView txt_special_tip = ViewHolder.get(view, R.id.txt_special_tip);
        ImageView icon_pay_type = ViewHolder.get(view, R.id.icon_pay_type);

        // The placeholder is set first because a recycled row still holds the previous gift's
        // image, and the loader below only runs when a URL exists.
        chat_gift_pic.setImageResource(R.mipmap.ic_launcher);
        if(mode==0){
            // Any pay_type other than "gold" gets the diamond icon, and getPay_type() must be
            // non-null here.
            if (gift.getPay_type().equals("gold")){
                icon_pay_type.setImageResource(R.drawable.icon_gift_coins);
            }else{
                icon_pay_type.setImageResource(R.drawable.icon_gift_diamond);
            }
        }

        if (!TextUtils.isEmpty(gift.getImage_url())){
            imageLoader.displayWithDefault(gift.getImage_url(), chat_gift_pic,R.drawable.img_load_defult_gift);
        }
        chat_gift_name.setText(TextUtils.isEmpty(gift.getName())?"":gift.getName());
        if (mode==0) {
            // Zero and negative amounts both show as "0", so an amount of -5 displays "0".
            chat_gift_amount.setText(gift.getAmount() > 0 ? String.valueOf(gift.getAmount()) : "0");
        }else{
            // Shows the count plus a fixed unit suffix, so a number of 3 shows "3个".
            chat_gift_amount.setText(gift.getNumber()+"个");
        }

        // A new listener on each bind captures this position's gift, so a recycled row reports the
        // item it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giftCallback.onGiftSelected(gift);
            }
        });
        return view;
    }



    public void showGifts(GiftInfoP giftInfoP){
        // An empty list clears the grid and redraws it instead of calling showData, and the 200
        // and 0 are passed to showData unchanged.
        if (giftInfoP.getGifts().size()>0){
            showData(giftInfoP.getGifts(),200,0);
        }else{
            clearData();
            notifyDataSetChanged();
        }
    }
    public void showBackpacks(GiftInfoP giftInfoP) {
        if (giftInfoP.getBackpacks().size()>0){
            showData(giftInfoP.getBackpacks(),200,0);
        }else{
            clearData();
            notifyDataSetChanged();
        }

    }
    /**
     * Sets the loading flag before asking for the first page, while stopLoading clears the flag
     * and then asks for the next page.
     */
    public void startLoading(){
        setLoading(true);
        giftCallback.loadFirstPage();
    }

    public void stopLoading() {
        setLoading(false);
        giftCallback.loadNextPage();
    }



}
