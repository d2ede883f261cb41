/*
 * Holds the state of one room PK: an id, the two RoomPkInfoB sides (user and accept_user),
 * expire_at, pk_time, the current action_type and win_id. canShowPkView reads action_type to
 * decide whether the PK view applies.
 */
package com.app.model.protocol.bean;

public class RoomPkDetailsB {

    /**
     * expire_at : 1632799151
     * id : 137
     * user : {"room_id":178,"uid":101091,"user_id":101091,"score":30,"room_microphone":1}
     */


    private RoomPkInfoB accept_user;
    private int expire_at;
    private int pk_time;
    private int id;
    private RoomPkInfoB user;
    private String action_type;
    /**
     * Starts at -1, so an instance whose win id was never set reads -1 rather than 0.
     */
    private int win_id = -1;

    /**
     * True only when action_type is exactly "start", "progress" or "end". Null or any other
     * string, such as "Start", gives false.
     */
    public boolean canShowPkView() {
        if (action_type == null) return false;
        return action_type.equals("start") || action_type.equals("progress") || action_type.equals("end");
    }

    public RoomPkInfoB getAccept_user() {
        return accept_user;
    }

    public void setAccept_user(RoomPkInfoB accept_user) {
        this.accept_user = accept_user;
    }

    public String getAction_type() {
        return action_type;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public int getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(int expire_at) {
        this.expire_at = expire_at;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public RoomPkInfoB getUser() {
        return user;
    }

    public void setUser(RoomPkInfoB user) {
        this.user = user;
    }

    public int getWin_id() {
        return win_id;
    }

    public void setWin_id(int win_id) {
        this.win_id = win_id;
    }

    public int getPk_time() {
        return pk_time;
    }

    public void setPk_time(int pk_time) {
        this.pk_time = pk_time;
    }

}
