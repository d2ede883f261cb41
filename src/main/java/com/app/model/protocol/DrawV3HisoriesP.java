/*
 * Holds one draw-history response: the draw records, the free-send prize records, the prize list,
 * a gift, rule lines, two text labels, kettle count and buy status, free draw count, and diamond
 * and gold balances. It extends BaseListProtocol, so whatever list-level state that base keeps
 * comes with it. Every field here has a plain getter and setter that store and return the value as
 * given, with no checks, derived values or defaults beyond Java's.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DrawV3HistoriesB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.PrizeB;

import java.util.List;

public  class DrawV3HisoriesP extends BaseListProtocol {
    private GiftB gift;
    /**
     * The getter and setter pass this array by reference, so edits made to the returned array
     * change what this object holds.
     */
    private String[] rules;
    private int kettle_num;

    public String getDraw_num100_text() {
        return draw_num100_text;
    }

    public void setDraw_num100_text(String draw_num100_text) {
        this.draw_num100_text = draw_num100_text;
    }

    private String draw_num100_text;
    private String draw_num10_text;

    public int getBuy_kettle_status() {
        return buy_kettle_status;
    }

    public void setBuy_kettle_status(int buy_kettle_status) {
        this.buy_kettle_status = buy_kettle_status;
    }

    /**
     * Kept as a raw int with no named constants, so the meaning of each status value is set by
     * whoever fills it, not checked here.
     */
    private int buy_kettle_status;

    public List<PrizeB> getPrize_list() {
        return prize_list;
    }

    public void setPrize_list(List<PrizeB> prize_list) {
        this.prize_list = prize_list;
    }

    private List<PrizeB> prize_list;
    public List<DrawV3HistoriesB> getFree_send_prize_list() {
        return free_send_prize_list;
    }

    public void setFree_send_prize_list(List<DrawV3HistoriesB> free_send_prize_list) {
        this.free_send_prize_list = free_send_prize_list;
    }

    /**
     * The free-send list and draw_v5_histories both hold DrawV3HistoriesB items, despite the v5 in
     * the second name.
     */
    private List<DrawV3HistoriesB> free_send_prize_list;

    public List<DrawV3HistoriesB> getDraw_v5_histories() {
        return draw_v5_histories;
    }

    public void setDraw_v5_histories(List<DrawV3HistoriesB> draw_v5_histories) {
        this.draw_v5_histories = draw_v5_histories;
    }

    private List<DrawV3HistoriesB> draw_v5_histories;
    public int getKettle_num() {
        return kettle_num;
    }

    public void setKettle_num(int kettle_num) {
        this.kettle_num = kettle_num;
    }

    /**
     * Unset int fields read as 0, Java's default, so zero free draws and a missing value look the
     * same.
     */
    private int free_draw_num;

    public int getFree_draw_num() {
        return free_draw_num;
    }

    public void setFree_draw_num(int free_draw_num) {
        this.free_draw_num = free_draw_num;
    }

    public GiftB getGift() {
        return gift;
    }

    public void setGift(GiftB gift) {
        this.gift = gift;
    }

    public String[] getRules() {
        return rules;
    }

    public void setRules(String[] rules) {
        this.rules = rules;
    }

    private int diamond;
    private int gold;

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public String getDraw_num10_text() {
        return draw_num10_text;
    }

    public void setDraw_num10_text(String draw_num10_text) {
        this.draw_num10_text = draw_num10_text;
    }
}
