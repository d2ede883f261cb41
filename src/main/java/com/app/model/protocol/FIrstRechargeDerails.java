/*
 * Carries the first-recharge offer: a list of recharge items, a rule link, and the payment
 * channels a user may choose from, each described by the nested PayChannel. All accessors store
 * and return references as given.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FirstRechargeItemB;

import java.util.List;

public class FIrstRechargeDerails extends BaseProtocol {
    private List<FirstRechargeItemB> recharge_list;
    private String rule_url;
    private List<PayChannel> payment_channels;

    public List<PayChannel> getPayment_channels() {
        return payment_channels;
    }

    public void setPayment_channels(List<PayChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }

    /**
     * This is not the bean package's PayChannel that GiftBackP uses; as a non-static inner class,
     * each instance keeps a reference to an enclosing FIrstRechargeDerails and can only be built
     * through one.
     */
    public  class PayChannel{
        /**
         * All four fields are strings, payment_type included, so channel kinds are compared as
         * text.
         */
        private String id;
        private String name;
        private String payment_image;
        private String payment_type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPayment_image() {
            return payment_image;
        }

        public void setPayment_image(String payment_image) {
            this.payment_image = payment_image;
        }

        public String getPayment_type() {
            return payment_type;
        }

        public void setPayment_type(String payment_type) {
            this.payment_type = payment_type;
        }
    }

    public List<FirstRechargeItemB> getRecharge_list() {
        return recharge_list;
    }

    public void setRecharge_list(List<FirstRechargeItemB> recharge_list) {
        this.recharge_list = recharge_list;
    }

    public String getRule_url() {
        return rule_url;
    }

    public void setRule_url(String rule_url) {
        this.rule_url = rule_url;
    }
}
