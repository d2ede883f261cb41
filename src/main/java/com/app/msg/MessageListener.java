package com.app.msg;

/**
 * Receiver of push-channel events: the device's push client id (with the channel it came from)
 * and each message the channel delivers.
 */
public interface MessageListener<T> {

    void cid(String deviceToken, String os);

    void message(T message);
}
