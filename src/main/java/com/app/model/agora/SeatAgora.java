/*
 * Action message carrying one seat's SimpleSeatAgoraInfoB and a numeric user_id.
 */
package com.app.model.agora;

import com.app.model.protocol.bean.SimpleSeatAgoraInfoB;

public class SeatAgora extends BaseAgoraActionMsg {
    public SimpleSeatAgoraInfoB seatInfo;
    public int user_id;
}
