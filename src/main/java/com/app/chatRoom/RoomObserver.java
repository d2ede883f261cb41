package com.app.chatRoom;

/**
 * Observer of room state changes kept by the dating room; it holds the reference only.
 */
class RoomObserver {
}
