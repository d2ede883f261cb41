/*
 * Holds a treasure-box view: diamond count, key count, an image link, the prize list, intro lines
 * and two flag codes. isAutoOpen and isNotice turn the auto-draw and no-prize-notice codes into
 * booleans.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PrizesB;

import java.util.List;

/**
 * 开宝箱
 */
public class TreasureDetailP extends BaseListProtocol {

    /**
     * These are four int counters and flags; any that are never set read 0.
     */
    private int diamond,no_prize_notice,treasure_box_key_num,auto_draw_status;

    private String image_url;

    private List<PrizesB>prizes;

    private List<String>introduce;

    public int getAuto_draw_status() {
        return auto_draw_status;
    }

    public int getDiamond() {
        return diamond;
    }

    public String getImage_url() {
        return image_url;
    }

    public List<String> getIntroduce() {
        return introduce;
    }

    public int getNo_prize_notice() {
        return no_prize_notice;
    }

    public List<PrizesB> getPrizes() {
        return prizes;
    }

    public int getTreasure_box_key_num() {
        return treasure_box_key_num;
    }

    /**
     * True only for auto_draw_status 1; 0, 2 or any other value reads false.
     */
    public boolean isAutoOpen(){
        return auto_draw_status==1;
    }

    /**
     * True only when no_prize_notice is 1, so an unset field, which defaults to 0, reads false.
     */
    public boolean isNotice(){
        return no_prize_notice==1;
    }

    public void setAuto_draw_status(int auto_draw_status) {
        this.auto_draw_status = auto_draw_status;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setIntroduce(List<String> introduce) {
        this.introduce = introduce;
    }

    public void setNo_prize_notice(int no_prize_notice) {
        this.no_prize_notice = no_prize_notice;
    }

    public void setPrizes(List<PrizesB> prizes) {
        this.prizes = prizes;
    }

    public void setTreasure_box_key_num(int treasure_box_key_num) {
        this.treasure_box_key_num = treasure_box_key_num;
    }
}
