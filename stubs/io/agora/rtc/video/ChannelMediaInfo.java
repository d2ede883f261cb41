// Stand-in for the Agora voice SDK, io.agora.rtc, which is native-only; see stubs/README.
package io.agora.rtc.video;

/** A channel taking part in a media relay. */
public class ChannelMediaInfo {
    public String channelName;
    public String token;
    public int uid;

    public ChannelMediaInfo(String channelName, String token, int uid) {
        this.channelName = channelName;
        this.token = token;
        this.uid = uid;
    }
}
