package com.app.chatRoom;

/**
 * Helper object a room screen keeps for its room; the dating room holds the reference only.
 */
class RoomHelper {
}
