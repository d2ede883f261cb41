/*
 * Holds a short sign-in summary: the day count, cumulative and missed days, a payment link and two
 * prize beans. It is marked Serializable and overrides the pay_url accessors from BaseProtocol so
 * that they read and write its own private field.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignInPrizeB;

import java.io.Serializable;

public class SignSimpleInfoP extends BaseProtocol implements Serializable{

    private int day,cumulative_sign_in_day,missing_day;

    private String pay_url;

    /**
     * The daily prize and the cumulative prize share the SignInPrizeB type and are set
     * independently.
     */
    private SignInPrizeB sign_in_prize,sign_in_cumulative_prize;

    public int getCumulative_sign_in_day() {
        return cumulative_sign_in_day;
    }

    public int getDay() {
        return day;
    }

    public int getMissing_day() {
        return missing_day;
    }

    /**
     * Because this overrides the base accessor, a caller holding this object as a BaseProtocol
     * gets the value kept in this class's own field.
     */
    @Override
    public String getPay_url() {
        return pay_url;
    }

    public SignInPrizeB getSign_in_cumulative_prize() {
        return sign_in_cumulative_prize;
    }

    public SignInPrizeB getSign_in_prize() {
        return sign_in_prize;
    }

    public void setCumulative_sign_in_day(int cumulative_sign_in_day) {
        this.cumulative_sign_in_day = cumulative_sign_in_day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMissing_day(int missing_day) {
        this.missing_day = missing_day;
    }

    @Override
    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setSign_in_cumulative_prize(SignInPrizeB sign_in_cumulative_prize) {
        this.sign_in_cumulative_prize = sign_in_cumulative_prize;
    }

    public void setSign_in_prize(SignInPrizeB sign_in_prize) {
        this.sign_in_prize = sign_in_prize;
    }
}
