/*
 * Holds a single string named random, readable through its getter.
 */
package com.app.model.protocol;

public class RoomPlayReportP extends BaseProtocol {
    private String random;

    public String getRandom() {
        return random;
    }
}
