/*
 * Holds red packet data in public mutable fields: an int count and a client URL string.
 */
package com.app.model.protocol.bean;

public class Red_packet {
    public int num;
    public String client_url;
}
