package com.app.chatRoom;

/**
 * Live room screen, room type 4. A live room has the nine-seat room's layout (activity_chatroom), presenter and
 * message list, so it is that screen: seats, chat input, gift panel and menu work as in a type-1 room.
 */
public class LIveRoomActivity extends ChatRoomActivity {
}
