/*
 * Describes one cross-channel PK between a source channel and a destination channel. It holds each
 * side's channel name and token, a status, an id, and left and right ChannelPkInfoItemB details.
 * The strings start as "" and both side objects start as fresh empty instances, so a newly built
 * object can be read without null checks until a setter stores null.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ChannelPkDetailsP extends BaseProtocol {
    private String source_channel_name = "";//主pk频道名字
    private String dest_channel_name = "";//被pk的频道名字
    private String source_token ="";//主pk频道Token
    private String dest_token = "";//被pk的频道token
    private int status;//状态
    private int channel_pk_id;
    /**
     * Each ChannelPkDetailsP gets its own pair of side objects. setLeft_pk_info and
     * setRight_pk_info replace the reference without copying, so after a set this object and the
     * caller share the same side object.
     */
    private ChannelPkInfoItemB left_pk_info = new ChannelPkInfoItemB();
    private ChannelPkInfoItemB right_pk_info = new ChannelPkInfoItemB();

    public int getChannel_pk_id() {
        return channel_pk_id;
    }

    public String getDest_channel_name() {
        return dest_channel_name;
    }

    public String getDest_token() {
        return dest_token;
    }

    public ChannelPkInfoItemB getLeft_pk_info() {
        return left_pk_info;
    }

    public ChannelPkInfoItemB getRight_pk_info() {
        return right_pk_info;
    }

    public String getSource_channel_name() {
        return source_channel_name;
    }

    public String getSource_token() {
        return source_token;
    }

    public int getStatus() {
        return status;
    }

    public void setChannel_pk_id(int channel_pk_id) {
        this.channel_pk_id = channel_pk_id;
    }

    public void setDest_channel_name(String dest_channel_name) {
        this.dest_channel_name = dest_channel_name;
    }

    public void setDest_token(String dest_token) {
        this.dest_token = dest_token;
    }

    public void setLeft_pk_info(ChannelPkInfoItemB left_pk_info) {
        this.left_pk_info = left_pk_info;
    }

    public void setRight_pk_info(ChannelPkInfoItemB right_pk_info) {
        this.right_pk_info = right_pk_info;
    }

    public void setSource_channel_name(String source_channel_name) {
        this.source_channel_name = source_channel_name;
    }

    public void setSource_token(String source_token) {
        this.source_token = source_token;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
