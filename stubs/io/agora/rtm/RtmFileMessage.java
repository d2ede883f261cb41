// Stand-in for the Agora signalling SDK, io.agora.rtm, which is not served; see stubs/README.
package io.agora.rtm;

/** A file message. */
public class RtmFileMessage extends RtmMessage {
    RtmFileMessage(String text) {
        super(text);
    }
}
