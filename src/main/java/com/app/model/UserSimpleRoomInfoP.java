/*
 * A protocol reply that adds one field, current_room_id, to BaseProtocol.
 */
package com.app.model;

import com.app.model.protocol.BaseProtocol;

public class UserSimpleRoomInfoP extends BaseProtocol {
    public int current_room_id;
}
