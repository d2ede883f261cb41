/*
 * Empty class; instances of it hold no data at all.
 */
package com.app.model.protocol.bean;

public class LastFeedInfoB {

}
