/*
 * Callback that delivers two strings, a name and an ip, in one call.
 */
package com.io.agoralib;

public interface StringPairCallback {

    public void onValues(String name, String ip);

}
