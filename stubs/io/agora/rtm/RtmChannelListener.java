// Stand-in for the Agora signalling SDK, io.agora.rtm, which is not served; see stubs/README.
package io.agora.rtm;

import java.util.List;

public interface RtmChannelListener {
    void onMemberCountUpdated(int memberCount);

    void onAttributesUpdated(List<RtmChannelAttribute> attributes);

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember);

    void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
