// Stand-in for the Agora signalling SDK, io.agora.rtm, which is not served; see stubs/README.
package io.agora.rtm;

/** A text message; made by RtmClient.createMessage. */
public class RtmMessage {
    private String text;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
