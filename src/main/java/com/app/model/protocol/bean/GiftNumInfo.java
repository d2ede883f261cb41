/*
 * Public-field pair: a gift count and the text that describes it.
 */
package com.app.model.protocol.bean;

public class GiftNumInfo {
    public int num;
    public String des;
}
