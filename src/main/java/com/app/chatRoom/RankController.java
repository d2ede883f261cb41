package com.app.chatRoom;

/**
 * Controller of the room rank panel kept by the dating room; it holds the reference only.
 */
class RankController {
}
