/*
 * A class with no fields or methods; instances carry no data.
 */
package com.app.model.protocol.bean;

public class GreetInfoB {

}
