/*
 * Carries an emoji action message on top of BaseAgoraActionMsg's common fields: a list of
 * integers, a random value kept as a string, and the seat it came from, each exposed through plain
 * getters and setters.
 */
package com.app.model.agora;

import com.app.model.protocol.bean.SimpleEmojiAgoraInfo;

import java.util.List;

public class EmojiArora extends BaseAgoraActionMsg {
    private List<Integer> colorRandomNumber;
    /**
     * Kept as text, so no parsing or range check happens in this class.
     */
    private String randomNumber;

    private SimpleEmojiAgoraInfo seatInfo;//座位信息

    public List<Integer> getColorRandomNumber() {
        return colorRandomNumber;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public SimpleEmojiAgoraInfo getSeatInfo() {
        return seatInfo;
    }

    public void setColorRandomNumber(List<Integer> colorRandomNumber) {
        this.colorRandomNumber = colorRandomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public void setSeatInfo(SimpleEmojiAgoraInfo seatInfo) {
        this.seatInfo = seatInfo;
    }
}
