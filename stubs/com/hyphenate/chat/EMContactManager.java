// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

/** Holds the contact listener; contact changes come only from a server, which this machine has not. */
public class EMContactManager {
    private EMContactListener contactListener;

    public void setContactListener(EMContactListener listener) {
        this.contactListener = listener;
    }
}
