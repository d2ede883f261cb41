/*
 * Callback contract for signaling events: attribute updates, member kicks, peer and channel
 * messages, presence, member and own channel joins, member leaves and logout. Members are named by
 * user strings with an interface id and a nickname, and channel messages carry a type, a message
 * id and a payload.
 */
package com.io.agoralib;

public interface SignalingListener {

    public void onAttributeUpdated(String channelName, String eventType);

    public void onMemberKicked(String user, String kicker, int state);

    public void onPeerMessage(String from, String payload, String userNick);

    public void onPresence(String server, String from, int userId,
                           String channelName);

    public void onMemberJoined(String channelName, String user,
                               int interfaceId, String userNick);

    public void onChannelJoined(String user, String channelName,
                                int interfaceId, String userNick);

    public void onMemberLeft(String channelName, String user,
                             int getteredInterfaceId);

    public void onMessage(String channelName, String from, int type,
                          int msgId, String payload);

    public void onLogout(String kicker);
}
