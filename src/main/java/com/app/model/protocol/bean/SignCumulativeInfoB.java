/*
 * Groups sign-in reward lists by cumulative day count: 3, 7, 14, 21 and 30. Each count has its own
 * list of SignInPrizeB.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class SignCumulativeInfoB {

    /**
     * The fields are declared in text order, not numeric order. Each list stays null until it is
     * set.
     */
    private List<SignInPrizeB> day14;
    private List<SignInPrizeB> day21;
    private List<SignInPrizeB> day3;
    private List<SignInPrizeB> day30;
    private List<SignInPrizeB> day7;

    public List<SignInPrizeB> getDay14() {
        return day14;
    }

    public void setDay14(List<SignInPrizeB> day14) {
        this.day14 = day14;
    }

    public List<SignInPrizeB> getDay21() {
        return day21;
    }

    public void setDay21(List<SignInPrizeB> day21) {
        this.day21 = day21;
    }

    public List<SignInPrizeB> getDay3() {
        return day3;
    }

    public void setDay3(List<SignInPrizeB> day3) {
        this.day3 = day3;
    }

    public List<SignInPrizeB> getDay30() {
        return day30;
    }

    public void setDay30(List<SignInPrizeB> day30) {
        this.day30 = day30;
    }

    public List<SignInPrizeB> getDay7() {
        return day7;
    }

    public void setDay7(List<SignInPrizeB> day7) {
        this.day7 = day7;
    }
}
