// Stand-in for the Agora signalling SDK, io.agora.rtm, which is not served; see stubs/README.
package io.agora.rtm;

/** An image message. */
public class RtmImageMessage extends RtmMessage {
    RtmImageMessage(String text) {
        super(text);
    }
}
