/*
 * Describes one day of the sign-in calendar: a date string, the day number, its week-day label, a
 * sign-in status and the prizes for that day.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class SignDayInfoB {

    /**
     * prizes : [{"prize_type":"immortal_card_count","prize_amount":1,"prize_unit":"石"}]
     * sign_in_status : 0:不可签到 1.可签到 2.已签到
     * day : 21
     * week_day_text : 周日
     */

    private String date;
    /**
     * date and day are kept separately; the class does not derive one from the other, so the day
     * 21 in the sample is stored exactly as given.
     */
    private int day;
    private String week_day_text;
    private int sign_in_status;
    private List<PrizesB> prizes;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getWeek_day_text() {
        return week_day_text;
    }

    public void setWeek_day_text(String week_day_text) {
        this.week_day_text = week_day_text;
    }

    public int getSign_in_status() {
        return sign_in_status;
    }

    public void setSign_in_status(int sign_in_status) {
        this.sign_in_status = sign_in_status;
    }

    public List<PrizesB> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizesB> prizes) {
        this.prizes = prizes;
    }

}
