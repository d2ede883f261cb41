/*
 * Plain message holder that mixes public fields, read and written directly, with two private
 * fields, gift_num and duration, reached only through their getters and setters.
 */
package com.app.model.protocol.bean;

import com.app.form.CallInfoForm;

public class VChatMessage {

    /**
     * Action-name string constants; none of them is read inside this class.
     */
    public static final String CAMERALOCK = "cameraLock";
    public static final String EVALUTION = "evaluation";
    public static final String SENDGIFT = "gift";

    public static final String ADDTIMER = "addTimer";

    public String action;

    public GiftNotifyB gift;
    public int user_id;
    public CallInfoForm form;

    public String gift_url;

    private int gift_num;

    /**
     * Public boolean with no accessor, false until assigned.
     */
    public boolean isLock;

    public int remain_time;

    private int duration;

    public int getDuration() {
        return duration;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }
}
