/*
 * Holds a single int id, which reads 0 until assigned.
 */
package com.app.model.protocol;

public class RoomPkResultP extends BaseProtocol {
    private int id;

    public int getId() {
        return id;
    }
}
