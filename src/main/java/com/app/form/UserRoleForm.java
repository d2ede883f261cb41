package com.app.form;

import com.app.model.form.Form;

/**
 * Change of the user's role in a room, broadcast to the room's panels (music player ...).
 */
public class UserRoleForm extends Form {
    public static final int STATE_OPEN_MUSIC_POWER = 1;
    public static final int STATE_CLOSE_MUSIC_POWER = 2;
    public static final int STATE_LEAVE_ROOM = 3;
    public static final int STATE_LEAVE_SEAT = 4;
    public static final int STATE_MUTE_MIC = 5;
    public static final int STATE_OPEN_MIC = 6;
    public static final int STATE_SEAT_CLOSE = 7;

    private int rolestate;

    public int getRolestate() {
        return rolestate;
    }

    public void setRolestate(int rolestate) {
        this.rolestate = rolestate;
    }
}
