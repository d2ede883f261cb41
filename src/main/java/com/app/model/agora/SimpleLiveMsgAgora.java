/*
 * Live chat message payload: text, message id, sender seat data and user id.
 */
package com.app.model.agora;

import com.app.model.protocol.bean.SimpleLiveMsg;

public class SimpleLiveMsgAgora extends BaseAgoraActionMsg{
    public String content;// 消息
    public int msg_id;
    public SimpleLiveMsg seatInfo;
    public int user_id;
    public int not_signalling_notify = 0;//1为不通过信令通知
}
