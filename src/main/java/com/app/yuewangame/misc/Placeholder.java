/*
 * Declares an empty public class with no fields and no methods.
 */
package com.app.yuewangame.misc;

public class Placeholder {
}
