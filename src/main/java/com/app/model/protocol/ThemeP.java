/*
 * Holds room theme data: a diamond balance string, the list of available themes, the single
 * current theme and a payment link.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ThemeB;

import java.util.List;

public class ThemeP extends BaseListProtocol {

    /**
     * The diamond value is held as a string, not a number.
     */
    private String diamond;

    private List<ThemeB> room_themes;

    private ThemeB room_theme;

    private String pay_url;

    public String getDiamond() {
        return diamond;
    }

    /**
     * Overrides the base class accessor, so the value comes from this class's own pay_url field.
     */
    @Override
    public String getPay_url() {
        return pay_url;
    }

    public ThemeB getRoom_theme() {
        return room_theme;
    }

    public List<ThemeB> getRoom_themes() {
        return room_themes;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    @Override
    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public void setRoom_theme(ThemeB room_theme) {
        this.room_theme = room_theme;
    }

    public void setRoom_themes(List<ThemeB> room_themes) {
        this.room_themes = room_themes;
    }
}
