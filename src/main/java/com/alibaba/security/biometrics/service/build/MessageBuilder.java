/*
 * Wraps a StringBuilder behind the static create method, so a text can be built in one chained
 * expression, each append returning the same builder.
 */
package com.alibaba.security.biometrics.service.build;

/**
 * Builds a message text piece by piece.
 */
public class MessageBuilder {

    private final StringBuilder builder;

    private MessageBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static MessageBuilder create(String start) {
        return new MessageBuilder(start);
    }

    public MessageBuilder append(Object value) {
        builder.append(value);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
