/*
 * Ornament data with two separate OrnamentInfoB lists, ornaments and user_ornaments, plus a
 * has_new_ornament flag, a dynamic image URL, diamond and gold ints, and a pay_url. Nothing stops
 * an entry from appearing in both lists. Accessors return or overwrite values unchanged, and lists
 * are returned without copying and read null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.OrnamentInfoB;

import java.util.List;

public class OrnamentInfoP extends BaseListProtocol {

    private boolean has_new_ornament;
    private String ornament_dynamic_image_url;
    private int diamond; // 钻石
    private int gold; // 金币
    private List<OrnamentInfoB> ornaments;
    private List<OrnamentInfoB> user_ornaments;

    private String pay_url;

    public boolean isHas_new_ornament() {
        return has_new_ornament;
    }

    public void setHas_new_ornament(boolean has_new_ornament) {
        this.has_new_ornament = has_new_ornament;
    }

    public String getOrnament_dynamic_image_url() {
        return ornament_dynamic_image_url;
    }

    public void setOrnament_dynamic_image_url(String ornament_dynamic_image_url) {
        this.ornament_dynamic_image_url = ornament_dynamic_image_url;
    }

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

    public List<OrnamentInfoB> getOrnaments() {
        return ornaments;
    }

    public void setOrnaments(List<OrnamentInfoB> ornaments) {
        this.ornaments = ornaments;
    }

    public List<OrnamentInfoB> getUser_ornaments() {
        return user_ornaments;
    }

    public void setUser_ornaments(List<OrnamentInfoB> user_ornaments) {
        this.user_ornaments = user_ornaments;
    }

    @Override
    public String getPay_url() {
        return pay_url;
    }

    @Override
    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }
}
