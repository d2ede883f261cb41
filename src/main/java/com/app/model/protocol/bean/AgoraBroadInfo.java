package com.app.model.protocol.bean;

/**
 * Role states sent with the "action.user.role.change" broadcast.
 */
public class AgoraBroadInfo {
    public static final int STATE_LEAVE_ROOM = 1;
}
