/*
 * An empty class with no fields or behaviour of its own.
 */
package com.app.model;

public class GameScenesB {

}
