/*
 * Groups three independent values: a list of MenuConfigB, a list of GamesB and one ShieldConfigB.
 * Each accessor pair returns or replaces the stored reference without copying, so edits made to a
 * returned list change this object, and any of the three may be null if never set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GamesB;
import com.app.model.protocol.bean.MenuConfigB;
import com.app.model.protocol.bean.ShieldConfigB;

import java.util.List;

public class MenuConfigP extends BaseProtocol {


    private List<MenuConfigB> menu_config;
    private List<GamesB> games;
    private ShieldConfigB shield_config;

    public List<MenuConfigB> getMenu_config() {
        return menu_config;
    }

    public void setMenu_config(List<MenuConfigB> menu_config) {
        this.menu_config = menu_config;
    }

    public List<GamesB> getGames() {
        return games;
    }

    public void setGames(List<GamesB> games) {
        this.games = games;
    }

    public ShieldConfigB getShield_config() {
        return shield_config;
    }

    public void setShield_config(ShieldConfigB shield_config) {
        this.shield_config = shield_config;
    }
}
