// Stand-in for the Getui push SDK (com.igexin.sdk), which is not served; no pushes arrive here; see stubs/README.
package com.igexin.sdk.message;

/** A pass-through push message. */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}
