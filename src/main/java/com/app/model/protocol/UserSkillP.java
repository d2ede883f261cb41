/*
 * Holds a BaseProtocol response with a cycle label, a send status code, a receive window given as
 * start and end time strings, and a list of users; each getter returns its field unchanged and
 * each setter overwrites one field.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserSkillsInfoB;

import java.util.List;

public class UserSkillP extends BaseProtocol{

    private String cycle;     //周期
    private int send_status;   //送出状态
    /**
     * Both times are kept as strings, so no parsing happens here and nothing checks that the start
     * comes before the end.
     */
    private String receive_end_time;   //领取结束时间
    private String receive_start_time; //领取开始时间
    /**
     * Null until set, and the getter returns the stored list itself, so edits made by a caller
     * change this object.
     */
    private List<UserSkillsInfoB> play_with_users  ;  //可以陪玩的用户列表

    public String getCycle() {
        return cycle;
    }

    public List<UserSkillsInfoB> getPlay_with_users() {
        return play_with_users;
    }

    public String getReceive_end_time() {
        return receive_end_time;
    }

    public String getReceive_start_time() {
        return receive_start_time;
    }

    public int getSend_status() {
        return send_status;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setPlay_with_users(List<UserSkillsInfoB> play_with_users) {
        this.play_with_users = play_with_users;
    }

    public void setReceive_end_time(String receive_end_time) {
        this.receive_end_time = receive_end_time;
    }

    public void setReceive_start_time(String receive_start_time) {
        this.receive_start_time = receive_start_time;
    }

    public void setSend_status(int send_status) {
        this.send_status = send_status;
    }
}
