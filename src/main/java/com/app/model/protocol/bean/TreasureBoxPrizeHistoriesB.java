/*
 * Holds one treasure box prize history row: the prize name, a small image URL and the creation
 * time as display text, all read-only.
 */
package com.app.model.protocol.bean;

public class TreasureBoxPrizeHistoriesB {
    private String image_small_url;
    private String name;
    private String created_at_text;

    public String getImage_small_url() {
        return image_small_url;
    }

    public String getName() {
        return name;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }
}
