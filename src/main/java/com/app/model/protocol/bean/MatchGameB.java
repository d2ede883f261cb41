/*
 * The outer class declares no fields of its own and serves only as a namespace for GamesBean.
 * Because GamesBean is a static nested class, it can be created without any MatchGameB instance.
 */
package com.app.model.protocol.bean;

public class MatchGameB {
    /**
     * Read-only game entry: name, int id and two icon links.
     */
    public static class GamesBean {
        private String icon_small_url;
        private String name;
        private int id;
        private String icon_url;

        public String getIcon_small_url() {
            return icon_small_url;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public String getIcon_url() {
            return icon_url;
        }
    }
}
