/*
 * Shows a first-recharge offer as a dialog fragment: a three-column grid of price tiers, a
 * three-column grid of prizes for the selected tier, a title image, a description, and WeChat and
 * Alipay buttons. setRechargeData must be called before the dialog starts, because onStart reads
 * rechargeData without a null check. onStart fills the views from the tier at selectedIndex,
 * creates the price adapter and wires tier clicks. A tier click updates selectedIndex and the
 * tier-dependent views. A pay button finds the matching payment channel, asks the API to create a
 * payment for the selected tier's product, and then dismisses the dialog. The callback passes the
 * result to WXPayManager or PayManager2, or opens a returned URL.
 */
package com.app.chatRoom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.CoreActivity;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.dialog.BaseDialogFragment;
import com.app.model.RuntimeData;
import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.FirstRechargeItemB;
import com.app.model.protocol.bean.PrizeB;
import com.app.ui.ToastManager;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.wxpay.WXPayManager;

import ui.adapter.RecyclerListAdapter;
import ui.adapter.RecyclerViewHolder;
import common.image.loader.ImageLoader;
import lib.base.pay.PayManager2;
import image.request.ImageRequests;

import java.util.ArrayList;
import java.util.List;

public class FirstRechargeDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView imgTitle;
    private RecyclerView priceList,giftList;

    private PriceAdapter priceAdapter;
    private PrizeAdapter prizeAdapter;

    /**
     * Shared by every PrizeAdapter row and created in initViews with the default gift drawable.
     */
    private ImageLoader prizeImageLoader;

    private TextView explainText,descText;
    private ImageView wxPayImage, alipayImage;
    private FIrstRechargeDerails rechargeData;
    /**
     * Index into the recharge list for the tier that is shown, highlighted and paid for. It stays
     * 0 when no tier has a true status.
     */
    private int selectedIndex = 0;
    private ImageView imgClose;

    /**
     * The same list object is handed to PrizeAdapter in initViews. updatePrizes clears and refills
     * it in place, so the adapter and this field always refer to one list.
     */
    private List<PrizeB> prizeList = new ArrayList<>();


    public FirstRechargeDialog(){

    }

    /**
     * 支付操作
     */
    private void pay(FIrstRechargeDerails.PayChannel channel, String paymentType) {
        // With no channel of the requested type, the method returns without a request or any
        // message.
        if (channel == null) {
            return;
        }
        // The product id is read from the tier at selectedIndex when the request is built. Results
        // and errors reach the user through global helpers and the current activity rather than
        // this dialog's views.
        ApiServiceImpl.getInstance().createPayment(channel.getId(), rechargeData.getRecharge_list().get(selectedIndex).getProduct_id(), new DataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP object) {
                if (object != null) {
                    if (object.isErrorNone()) {
                        // With no url, the payment object goes to an SDK chosen by paymentType:
                        // "weixin" uses WXPayManager and any other type uses PayManager2. With a
                        // url, the url is opened for either type.
                        if (TextUtils.isEmpty(object.getUrl())) {
                            if (paymentType.equals("weixin")) {
                                WXPayManager.getInstance().payWithPayments(object);
                            } else {
                                PayManager2.getInstance().pay(object);
                            }
                        } else {
                            ControllerFacade.getAccountController().openUrl(object.getUrl());
                        }
                    } else {
                        // The error url and the error reason are handled separately, so a single
                        // failure can both open a page and show a toast.
                        if (!TextUtils.isEmpty(object.getError_url())) {
                            ControllerFacade.getAccountController().openUrl(object.getError_url());
                        }
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            // The toast is shown only on a current activity that still exists, and
                            // the cast requires that activity to be a CoreActivity.
                            if (RuntimeData.getInstance().getCurrentActivity() != null && !RuntimeData.getInstance().getCurrentActivity().isDestroyed()) {
                                ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast(object.getError_reason());
                            }
                        }
                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_chatroom_first_pay;
    }

    @Override
    protected void initViews() {
        imgTitle = (ImageView) findDialogView(R.id.img_title);
        explainText = (TextView) findDialogView(R.id.txt_explain);
        descText = (TextView) findDialogView(R.id.tv_des);
        wxPayImage = (ImageView) findDialogView(R.id.img_pay_wx);
        alipayImage = (ImageView) findDialogView(R.id.img_pay_alipay);
        imgClose = (ImageView) findDialogView(R.id.img_close);

        priceList = (RecyclerView) findDialogView(R.id.recycle_price);
        giftList = (RecyclerView)findDialogView(R.id.recycle_gift);

        // Both grids use three columns, so five tiers fill one row of three and a second row of
        // two.
        giftList.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
        priceList.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));

        prizeImageLoader = new ImageLoader(R.drawable.img_details_gift_default);

        // The prize adapter is bound here to the still-empty prizeList. The price adapter is
        // created only in onStart, once rechargeData is available.
        prizeAdapter = new PrizeAdapter(prizeList);
        giftList.setAdapter(prizeAdapter);


        imgClose.setOnClickListener(this);
        explainText.setOnClickListener(this);
        wxPayImage.setOnClickListener(this);
        alipayImage.setOnClickListener(this);

    }

    //设置数据源
    public void setRechargeData(FIrstRechargeDerails rechargeData) {
        // Selects the first tier whose status is true. For statuses [false, true, true],
        // selectedIndex becomes 1. A null or empty list leaves the previous index.
        this.rechargeData = rechargeData;
        if(rechargeData.getRecharge_list() != null && rechargeData.getRecharge_list().size() > 0){
            for(int i = 0; i < this.rechargeData.getRecharge_list().size(); ++i){
                if(rechargeData.getRecharge_list().get(i).isStatus()){
                    selectedIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            dismiss();
        } else if (v.getId() == R.id.txt_explain) {
            //充值说明
            if (rechargeData != null && !TextUtils.isEmpty(rechargeData.getRule_url())) {
                ControllerFacade.getAccountController().openUrl(rechargeData.getRule_url());
            }
        } else if (v.getId() == R.id.img_pay_wx) {
            //微信支付
            if(!rechargeData.getRecharge_list().get(selectedIndex).isStatus())
            {
                // A tier with a false status is the one the price grid labels as purchased, so
                // payment is refused with a toast and the dialog stays open.
                ToastManager.getInstance().showCustom(getContext(),"您已享受过此优惠", R.layout.toast_msg, R.id.txt_toast_message);
                return;
            }
            FIrstRechargeDerails.PayChannel payChannel = null;
            // Takes the first channel whose payment_type is "weixin". If none matches, pay
            // receives null and sends nothing, but the dialog is still dismissed below.
            for (FIrstRechargeDerails.PayChannel channel : rechargeData.getPayment_channels()
            ) {
                if (channel.getPayment_type().equals("weixin")) {
                    payChannel = channel;
                    break;
                }
            }
            pay(payChannel, "weixin");
            dismiss();
        } else if (v.getId() == R.id.img_pay_alipay) {
            if(!rechargeData.getRecharge_list().get(selectedIndex).isStatus())
            {
                ToastManager.getInstance().showCustom(getContext(),"您已享受过此优惠", R.layout.toast_msg, R.id.txt_toast_message);
                return;
            }
            FIrstRechargeDerails.PayChannel payChannel = null;
            for (FIrstRechargeDerails.PayChannel channel : rechargeData.getPayment_channels()
            ) {
                // Same search as the WeChat branch, matching "alipay" instead.
                if (channel.getPayment_type().equals("alipay")) {
                    payChannel = channel;
                    break;
                }
            }
            pay(payChannel, "alipay");
            dismiss();

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty tier list returns before any view or adapter setup, so priceAdapter stays null
        // in that case.
        if(AppUtils.isEmptyList(rechargeData.getRecharge_list())) return;

        // Fills prizes, grid, description and title from the tier that setRechargeData chose.
        List<PrizeB>  prizeB =  rechargeData.getRecharge_list().get(selectedIndex).getPrize();
        prizeAdapter.updatePrizes(prizeB);

        // A fresh PriceAdapter and click listener are attached on every start, so the grid is
        // rebuilt from the current recharge list each time the dialog becomes visible.
        priceAdapter = new PriceAdapter(getContext(), rechargeData.getRecharge_list(), R.layout.item_first_recharge_price);
        priceList.setAdapter(priceAdapter);

        descText.setText(rechargeData.getRecharge_list().get(selectedIndex).getDesc());

        String titleUrl = RuntimeData.getInstance().getURL(rechargeData.getRecharge_list().get(selectedIndex).getTitle_url());
        ImageRequests.with(getContext()).load(titleUrl).into(imgTitle);


        //初始化 选择 状态
        List<FirstRechargeItemB> tmpList =  rechargeData.getRecharge_list();
        // Re-scans for the first tier with a true status and redraws the title, prizes and
        // description for it. It then rebinds the grid so the selected background follows. On a
        // later start, this resets a tier the user picked back to the first available one.
        for(int i = 0; i < tmpList.size(); i++){
            if(tmpList.get(i).isStatus()){
                selectedIndex = i;
                String availableTitleUrl = RuntimeData.getInstance().getURL(rechargeData.getRecharge_list().get(selectedIndex).getTitle_url());
                ImageRequests.with(getContext()).load(availableTitleUrl).into(imgTitle);

                prizeAdapter.updatePrizes(rechargeData.getRecharge_list().get(i).getPrize());
                descText.setText(rechargeData.getRecharge_list().get(selectedIndex).getDesc());

                priceAdapter.notifyDataSetChanged();
                break;
            }
        }


        /**
         *  点击 价格列表
         */
        priceAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Switches prizes, title and description to the clicked tier. notifyDataSetChanged
                // rebinds every cell, so only the new position receives the selected background.
                prizeAdapter.updatePrizes(rechargeData.getRecharge_list().get(position).getPrize());
                selectedIndex = position;
                String titleUrl = RuntimeData.getInstance().getURL(rechargeData.getRecharge_list().get(selectedIndex).getTitle_url());
                ImageRequests.with(getContext()).load(titleUrl).into(imgTitle);
                descText.setText(rechargeData.getRecharge_list().get(selectedIndex).getDesc());
                priceAdapter.notifyDataSetChanged();
            }
        });


    }


    /*
    下面是 价格列表处理逻辑， 使用recyclerview handle
     */
    class PriceAdapter extends RecyclerListAdapter<FirstRechargeItemB> {

        public PriceAdapter(Context context, List<FirstRechargeItemB> items, @LayoutRes int itemLayoutId) {
            super(context, items, itemLayoutId);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, int position) {
            TextView priceText = (TextView) holder.findView(R.id.tv_prise);
            TextView limitTimeText = (TextView) holder.findView(R.id.tv_time_limit);

            // Prefixes the amount with a yuan sign, so an amount of 30 shows as "¥30".
            String s = "¥"+ getItem(position).getAmount();
            priceText.setText(s);

            FirstRechargeItemB recharge = getItem(position);

            // selectedIndex belongs to the enclosing dialog, so the dialog must call
            // notifyDataSetChanged after changing it for the highlight to move.
            if(selectedIndex == position){//被选中
                priceText.setBackgroundResource(R.drawable.img_fisrt_recharge_account_item_selected);
            }else{
                priceText.setBackgroundResource(R.drawable.img_fisrt_recharge_account_item_normal);
            }

            // Each branch sets the enabled state and the badge visibility because cells are
            // recycled. An available tier shows the tag text only when it is non-empty. An
            // unavailable tier is disabled, keeps the normal background even when selected, and
            // always shows the purchased badge.
            if(recharge.isStatus()){
                holder.getRootView().setEnabled(true);

                if(!TextUtils.isEmpty(recharge.getTag_text())){
                    limitTimeText.setText(recharge.getTag_text());//限时
                    limitTimeText.setBackgroundResource(R.drawable.shape_first_recharge_item_limit_time_bg);
                    limitTimeText.setVisibility(View.VISIBLE);
                }else{
                    limitTimeText.setVisibility(View.GONE);
                }
            }else{
                holder.getRootView().setEnabled(false);
                priceText.setBackgroundResource(R.drawable.img_fisrt_recharge_account_item_normal);
                limitTimeText.setText("已购买");//已经购买
                limitTimeText.setBackgroundResource(R.drawable.shape_first_recharge_item_limit_time_disable_bg);
                limitTimeText.setVisibility(View.VISIBLE);
            }



        }
    }

    /*
 下面是 奖品列表处理逻辑， 使用recyclerview handle
  */

    class PrizeAdapter extends RecyclerView.Adapter<PrizeViewHolder> {
        /**
         * Holds the dialog's prizeList by reference rather than a copy of it.
         */
        private List<PrizeB> prizes;

        public PrizeAdapter(List<PrizeB> prizes) {
            this.prizes = prizes;
        }

        @Override
        public void onBindViewHolder(@NonNull PrizeViewHolder holder, int position) {
            PrizeB p = prizes.get(position);
            // An empty icon URL skips loading and shows the default image.
            if(!TextUtils.isEmpty(p.getIcon_url())){
                prizeImageLoader.load(p.getIcon_url(), holder.prizeImage);
            }else{
                holder.prizeImage.setImageResource(R.drawable.img_details_gift_default);
            }
            holder.prizeName.setText(p.getName());
            holder.prizeDesc.setText(p.getDesc());

        }

        @NonNull
        @Override
        public PrizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PrizeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_first_recharge_prize, parent, false));
        }
        public void updatePrizes(List<PrizeB> prizeList){
            // Copies the given prizes into the held list instead of swapping references, which
            // keeps the dialog's prizeList in sync. If the held list is null, the update is
            // ignored.
            if (this.prizes != null) {
                this.prizes.clear();
                this.prizes.addAll(prizeList);
                this.notifyDataSetChanged();
            }
        }
        @Override
        public int getItemCount() {
            return prizes.size();
        }
    }

    private static class PrizeViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView prizeImage;
        private TextView prizeName;
        private TextView prizeDesc;


        public PrizeViewHolder(@NonNull View itemView) {
            super(itemView);
            this.prizeImage = itemView.findViewById(R.id.img_prize);
            this.prizeName = itemView.findViewById(R.id.tv_name);
            this.prizeDesc = itemView.findViewById(R.id.tv_des);
            prizeImage.setSize(4, 4);
        }
    }
}
