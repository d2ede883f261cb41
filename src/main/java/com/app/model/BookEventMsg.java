package com.app.model;

/**
 * Event posted by the book player when the book's collected state changes.
 */
public class BookEventMsg {
    public boolean collection;
}
