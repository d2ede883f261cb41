/*
 * Overloads chain downward, dropping bytes then status, so overriding dataCallback(T) alone
 * receives every call.
 */
package com.app.controller;

/**
 * Callback
 *
 */
public class DataCallback<T> {

    public void dataCallback(T data) {
    }

    public void dataCallback(int status, T data) {
        dataCallback(data);
    }

    public void dataCallback(int status, T data, byte[] bytes) {
        dataCallback(status, data);
    }


}
