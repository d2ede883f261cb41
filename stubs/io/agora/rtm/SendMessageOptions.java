// Stand-in for the Agora signalling SDK, io.agora.rtm, which is not served; see stubs/README.
package io.agora.rtm;

/** Options of a peer message. */
public class SendMessageOptions {
    public boolean enableOfflineMessaging;
}
