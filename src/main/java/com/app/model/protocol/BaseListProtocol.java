package com.app.model.protocol;

/**
 * A server answer that holds one page of a list: the page it is, how many pages and entries there
 * are in all.
 */
public class BaseListProtocol extends BaseProtocol {

    private int current_page;
    private int total_page;
    private int total_entries;

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    /**
     * True when this page is the last one (or there is no page at all).
     */
    public boolean isLastPaged() {
        return current_page >= total_page;
    }
}
