/*
 * Callback for integer-coded state changes, error flags and on/off switch events.
 */
package com.io.agoralib;

public interface IntEventListener {

    public void onStateChanged(int state);

    public void onError(int flag);

    public void onSwitch(int flag, boolean onOff);

}
