/*
 * Offers a single recharge product taken from a GiftBackP. initViews shows the product's diamond
 * count and price and wires the close, more, WeChat and Alipay buttons. setGiftBack must be called
 * before the views are built, because initViews and the payment calls read giftBack directly. A
 * pay button finds the first channel of its type and creates a payment for the product. The result
 * goes to WXPayManager for "weixin", to PayManager2 otherwise, or to the returned url. Paying does
 * not dismiss the dialog; only the close button does.
 */
package com.app.chatRoom.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.dialog.BaseWindowDialogFragment;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.bean.PayChannel;
import com.app.wxpay.WXPayManager;

import lib.base.pay.PayManager2;

import java.util.List;

public class QuickRechargeDialog extends BaseWindowDialogFragment {
    /**
     * A value of 1 swaps the content tip to the in-chat image. Any other value keeps the image
     * from the layout.
     */
    private int source = 0;

    private GiftBackP giftBack;

    public void setSource(int source) {
        this.source = source;
    }

    private void onCloseClicked(View v)
    {
        dismiss();
    }

    private void onWeixinClicked(View v)
    {
        PayChannel payChannel = null;
        List<PayChannel> payChannels = giftBack.getPayment_channels();
        // The first channel whose type is "weixin" wins. If none is found, no request is made.
        for (PayChannel channel : payChannels)
        {
            if (channel.getPayment_type().equals("weixin"))
            {
                payChannel = channel;
                break;
            }
        }

        if (payChannel != null)
        {
            requestPayment("weixin", payChannel.getId());
        }
    }

    private void onAlipayClicked(View v)
    {
        PayChannel payChannel = null;
        // Same search as the WeChat handler, matching "alipay".
        List<PayChannel> payChannels = giftBack.getPayment_channels();
        for (PayChannel channel : payChannels)
        {
            if (channel.getPayment_type().equals("alipay"))
            {
                payChannel = channel;
                break;
            }
        }

        if (payChannel != null) {
            requestPayment("alipay", payChannel.getId());
        }
    }

    private void requestPayment(String type, String channelId)
    {
        // Pays for the GiftBackP product's id through the chosen channel id.
        ApiServiceImpl.getInstance().createPayment(channelId, giftBack.getProduct().getId(), new DataCallback<PaymentsP>() {
            @Override
            public void dataCallback(PaymentsP object) {
                if (object != null) {
                    if (object.isErrorNone()) {
                        // With no url, the result goes to an in-app payment manager chosen by
                        // type. With a url, that url is opened instead.
                        if (TextUtils.isEmpty(object.getUrl())) {
                            if (type.equals("weixin")) {
                                WXPayManager.getInstance().payWithPayments(object);
                            } else {
                                PayManager2.getInstance().pay(object);
                            }
                        } else {
                            ControllerFacade.getAccountController().openUrl(object.getUrl());
                        }
                    } else {
                        // On error, only error_url is acted on, and no toast is shown here.
                        if (!TextUtils.isEmpty(object.getError_url())) {
                            ControllerFacade.getAccountController().openUrl(object.getError_url());
                        }
                    }
                }
            }
        });
    }

    public void setGiftBack(GiftBackP giftBack) {
        this.giftBack = giftBack;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_quick_recharge;
    }

    @Override
    protected void initViews() {
        TextView diamondNumText = (TextView) findViewById(R.id.tv_diamond_num);
        TextView priceText = (TextView) findViewById(R.id.tv_price);
        ImageView wxPayImage = (ImageView) findViewById(R.id.img_pay_wx);
        ImageView alipayImage = (ImageView) findViewById(R.id.img_pay_alipay);
        ImageView contentTip = (ImageView) findViewById(R.id.img_recharge_content_tip);

        diamondNumText.setText(giftBack.getProduct().getDiamond());
        // Appends the yuan character to the amount, so 30 shows as "30元".
        priceText.setText(String.format("%s元", giftBack.getProduct().getAmount()));

        wxPayImage.setOnClickListener(v -> onWeixinClicked(v));
        alipayImage.setOnClickListener(v -> onAlipayClicked(v));
        // The "more" link opens the relative path "/m/users/account" through the same account
        // controller that opens payment urls.
        findViewById(R.id.tv_more).setOnClickListener(v ->
                ControllerFacade.getAccountController().openUrl("/m/users/account"));
        findViewById(R.id.img_close).setOnClickListener(v -> onCloseClicked(v));

        if (source == 1) {
            contentTip.setImageResource(R.drawable.icon_quick_recharge_content_in_chat);
        }
    }
}
