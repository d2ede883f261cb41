/*
 * Declares an empty public class with no fields or methods.
 */
package com.app.chatRoom.controllers;

public class PkPlaceholder {
}
