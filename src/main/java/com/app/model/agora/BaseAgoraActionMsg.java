package com.app.model.agora;

/**
 * Common fields of a room action message: the action (an AgroaMsg.ActionType wire string), the
 * room, the server time, where it came from (MSG_FROM 0: server, 1: built on this device), and the
 * action reported back with the receiving user.
 */
public class BaseAgoraActionMsg {
    public String action;
    public int room_id;
    public long service_time;
    public int MSG_FROM = 0;
    public String reprotAction;
    public int webform_receive_uid;
}
