package com.app.model.form;

/**
 * A payment to make: the pay url, the pay channel (alipay_sdk, weixin ...), the order id and the
 * amount; showTip asks the pay manager to tell the user the outcome.
 */
public class PayForm extends Form {
    public String url;
    public String payType;
    public String orderId;
    public double amount;
    public boolean showTip;

    public PayForm(String url, String payType, String orderId, double amount) {
        this.url = url;
        this.payType = payType;
        this.orderId = orderId;
        this.amount = amount;
    }
}
