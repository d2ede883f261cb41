/*
 * Callbacks for room events; ChanneManager forwards mic state, user volume, local mute and
 * countdown through the first four.
 */
package com.app.chatRoom.manage;

import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;

public interface ChannelEventListener {
    public void onMicStateChanged(boolean isOn);
    public void onUserVolumeChanged(String uid, int volume);
    public void onLocalMuteChanged(boolean isMute);
    public void onCountdown(int countdown);
    void onSeatUpdated(LiveSeatB liveSeatB);

    void onAgoraMessage(AgroaMsg message);
}
