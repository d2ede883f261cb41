/*
 * Pairs two RankUserB users, a sponsor and a pursuer, with a text about their couple value. All
 * three fields start null and are set and read through plain accessors.
 */
package com.app.model.protocol.bean;

public class CoupleB {
    private RankUserB sponsor;//送方
    private RankUserB pursuer;//收方
    private String couple_value_text;//说明

    public String getCouple_value_text() {
        return couple_value_text;
    }

    public RankUserB getPursuer() {
        return pursuer;
    }

    public RankUserB getSponsor() {
        return sponsor;
    }

    public void setCouple_value_text(String couple_value_text) {
        this.couple_value_text = couple_value_text;
    }

    public void setPursuer(RankUserB pursuer) {
        this.pursuer = pursuer;
    }

    public void setSponsor(RankUserB sponsor) {
        this.sponsor = sponsor;
    }
}
