/*
 * Response with a content string and four int values: the two follow shield statuses, amount and
 * privacy config status. It has getters only, so nothing here changes them.
 */
package com.app.jokes.protocol;

import com.app.model.protocol.BaseProtocol;

public class PrivacyPageP extends BaseProtocol {
    private String content;
    private int follow_user_shield_status;
    private int follow_feed_topic_shield_status;
    private int amount;
    private int privacy_config_status;

    public String getContent() {
        return content;
    }

    public int getFollow_user_shield_status() {
        return follow_user_shield_status;
    }

    public int getFollow_feed_topic_shield_status() {
        return follow_feed_topic_shield_status;
    }

    public int getAmount() {
        return amount;
    }

    public int getPrivacy_config_status() {
        return privacy_config_status;
    }
}
