/*
 * Holds one search term with an integer hot score, both read and written through plain accessors;
 * hot defaults to 0.
 */
package com.app.model.protocol.bean;

public class MusicSearchB {

    private int hot;
    private String search_name;

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

}
