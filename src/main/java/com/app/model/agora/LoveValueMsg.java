/*
 * Message that pushes per-seat charm values and a show or hide switch for them; room_id comes from
 * BaseAgoraActionMsg and is exposed here through accessors.
 */
package com.app.model.agora;

import com.app.model.protocol.bean.LoveValueB;

import java.util.List;

public class LoveValueMsg extends BaseAgoraActionMsg {

    private List<LoveValueB> love_value_data;
    public int love_value_status = -1;//-1，表示都不修改，0表示都隐藏， 1表示都显示
    public List<LoveValueB> getLove_value_data() {
        return love_value_data;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setLove_value_data(List<LoveValueB> love_value_data) {
        this.love_value_data = love_value_data;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }


}
