/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.chatRoom.widget;

public class SpareWidget {

}
