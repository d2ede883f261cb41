package com.app.model;

import java.io.Serializable;

/**
 * What to ask the share details for: a room, feed, book or game, and where the share starts.
 */
public class ShareParmes implements Serializable {
    public int room_id;
    public String feed_id;
    public String book_id;
    public int internal_share;
    public String share_source;
    public int game_id;
}
