/*
 * Action message that may carry a Red_packet, a Blasting_gift (boom_gift), text content, an
 * expire_time and a client_url.
 */
package com.app.model.agora;

import com.app.model.protocol.bean.Blasting_gift;
import com.app.model.protocol.bean.Red_packet;

public class SimpleAgoraMsg extends BaseAgoraActionMsg {
    public Red_packet red_packet;
    public Blasting_gift boom_gift;
    public String content;
    public int expire_time;
    public String client_url;
}
