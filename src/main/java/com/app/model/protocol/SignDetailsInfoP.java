/*
 * Holds the sign-in detail page: title and button text, description lines, the sign-in status, day
 * counters for the month, the cost of a make-up sign-in, the cumulative prize and the per-day
 * entries. Every accessor is a plain pass-through, so int fields read 0 and object fields read
 * null until they are set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignCumulativeInfoB;
import com.app.model.protocol.bean.SignDayInfoB;

import java.util.List;

public class SignDetailsInfoP extends BaseProtocol {

    private String title, button_content, sign_in_title;

    private List<String> sign_in_description;

    /**
     * sign_in_status is a raw int; unlike SignBoxP, this class derives no label or boolean helper
     * from it.
     */
    private int sign_in_status;

    /**
     * Six day and count values share one declaration; no rule here ties them together, so each is
     * stored and returned exactly as given.
     */
    private int cumulative_sign_in_day, today_week_day, month_max_day, missing_day, supplement_sign_in_diamond, date;

    private SignCumulativeInfoB cumulative_sign_in_prize_info;

    /**
     * Per-day entries are held as SignDayInfoB; the list keeps whatever order the setter receives,
     * as nothing here sorts or indexes it.
     */
    private List<SignDayInfoB> sign_in_date_info;

    public String getButton_content() {
        return button_content;
    }

    public int getCumulative_sign_in_day() {
        return cumulative_sign_in_day;
    }

    public SignCumulativeInfoB getCumulative_sign_in_prize_info() {
        return cumulative_sign_in_prize_info;
    }

    /**
     * date is an int, not a date object, so any formatting is left to the caller.
     */
    public int getDate() {
        return date;
    }

    public int getMissing_day() {
        return missing_day;
    }

    public int getMonth_max_day() {
        return month_max_day;
    }

    public List<SignDayInfoB> getSign_in_date_info() {
        return sign_in_date_info;
    }

    public List<String> getSign_in_description() {
        return sign_in_description;
    }

    public int getSign_in_status() {
        return sign_in_status;
    }

    public String getSign_in_title() {
        return sign_in_title;
    }

    /**
     * Returns the diamond amount held for a make-up sign-in, stored as given with no bounds check.
     */
    public int getSupplement_sign_in_diamond() {
        return supplement_sign_in_diamond;
    }

    public String getTitle() {
        return title;
    }

    public int getToday_week_day() {
        return today_week_day;
    }

    public void setButton_content(String button_content) {
        this.button_content = button_content;
    }

    public void setCumulative_sign_in_day(int cumulative_sign_in_day) {
        this.cumulative_sign_in_day = cumulative_sign_in_day;
    }

    public void setCumulative_sign_in_prize_info(SignCumulativeInfoB cumulative_sign_in_prize_info) {
        this.cumulative_sign_in_prize_info = cumulative_sign_in_prize_info;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setMissing_day(int missing_day) {
        this.missing_day = missing_day;
    }

    public void setMonth_max_day(int month_max_day) {
        this.month_max_day = month_max_day;
    }

    public void setSign_in_date_info(List<SignDayInfoB> sign_in_date_info) {
        this.sign_in_date_info = sign_in_date_info;
    }

    public void setSign_in_description(List<String> sign_in_description) {
        this.sign_in_description = sign_in_description;
    }

    public void setSign_in_status(int sign_in_status) {
        this.sign_in_status = sign_in_status;
    }

    public void setSign_in_title(String sign_in_title) {
        this.sign_in_title = sign_in_title;
    }

    public void setSupplement_sign_in_diamond(int supplement_sign_in_diamond) {
        this.supplement_sign_in_diamond = supplement_sign_in_diamond;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToday_week_day(int today_week_day) {
        this.today_week_day = today_week_day;
    }
}
