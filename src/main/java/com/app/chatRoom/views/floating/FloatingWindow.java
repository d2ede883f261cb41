package com.app.chatRoom.views.floating;

/**
 * The small window that keeps a room visible while the user browses elsewhere. The room screens
 * show it through ControllerFacade.showRoomFloat; they only keep this reference.
 */
public class FloatingWindow {
}
