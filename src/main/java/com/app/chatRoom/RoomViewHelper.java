package com.app.chatRoom;

/**
 * View helper kept by the dating room; it holds the reference only.
 */
class RoomViewHelper {
}
