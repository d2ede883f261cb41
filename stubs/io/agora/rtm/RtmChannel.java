// Stand-in for the Agora signalling SDK, io.agora.rtm, which is not served; see stubs/README.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A channel joined by clients of this machine; messages go to every other member. */
public class RtmChannel {

    /** The shared state of one channel id. */
    static class Room {
        final Set<RtmChannel> members = new LinkedHashSet<RtmChannel>();
    }

    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private boolean joined;
    private boolean released;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public String getId() {
        return channelId;
    }

    private RtmChannelMember self() {
        return new RtmChannelMember(client.getUserId(), channelId);
    }

    /**
     * Only the text is copied to other members, so an image or file message sent here arrives as a
     * plain RtmMessage through onMessageReceived; it never reaches onImageMessageReceived or
     * onFileMessageReceived, which the SDK would use for it.
     */
    public void join(final ResultCallback<Void> callback) {
        final List<RtmChannel> others;
        synchronized (RtmClient.ONLINE) {
            if (released || client.getUserId() == null) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, released ? "channel released" : "not logged in");
                return;
            }
            if (joined) {
                RtmClient.fail(callback, RtmClient.ERR_ALREADY_LOGGED_IN, "already joined");
                return;
            }
            Room room = RtmClient.ROOMS.get(channelId);
            if (room == null) {
                room = new Room();
                RtmClient.ROOMS.put(channelId, room);
            }
            others = new ArrayList<RtmChannel>(room.members);
            room.members.add(this);
            joined = true;
        }
        final RtmChannelMember me = self();
        final int count = others.size() + 1;
        for (final RtmChannel other : others) {
            other.client.post(new Runnable() {
                public void run() {
                    other.listener.onMemberJoined(me);
                    other.listener.onMemberCountUpdated(count);
                }
            });
        }
        client.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                listener.onMemberCountUpdated(count);
            }
        });
    }

    public void leave(final ResultCallback<Void> callback) {
        final List<RtmChannel> others;
        final RtmChannelMember me = self();
        synchronized (RtmClient.ONLINE) {
            Room room = RtmClient.ROOMS.get(channelId);
            if (!joined || room == null) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not in channel");
                return;
            }
            room.members.remove(this);
            if (room.members.isEmpty()) {
                RtmClient.ROOMS.remove(channelId);
            }
            others = new ArrayList<RtmChannel>(room.members);
            joined = false;
        }
        for (final RtmChannel other : others) {
            other.client.post(new Runnable() {
                public void run() {
                    other.listener.onMemberLeft(me);
                    other.listener.onMemberCountUpdated(others.size());
                }
            });
        }
        client.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /** Leaves if still joined; the channel cannot be used afterwards. */
    public void release() {
        if (joined) {
            leave(null);
        }
        released = true;
    }

    public void sendMessage(final RtmMessage message, final ResultCallback<Void> callback) {
        final List<RtmChannel> others;
        synchronized (RtmClient.ONLINE) {
            Room room = RtmClient.ROOMS.get(channelId);
            if (!joined || room == null) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not in channel");
                return;
            }
            others = new ArrayList<RtmChannel>(room.members);
            others.remove(this);
        }
        final RtmChannelMember me = self();
        for (final RtmChannel other : others) {
            other.client.post(new Runnable() {
                public void run() {
                    other.listener.onMessageReceived(new RtmMessage(message.getText()), me);
                }
            });
        }
        client.post(new Runnable() {
            public void run() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    public void getMembers(final ResultCallback<List<RtmChannelMember>> callback) {
        final List<RtmChannelMember> members = new ArrayList<RtmChannelMember>();
        synchronized (RtmClient.ONLINE) {
            Room room = RtmClient.ROOMS.get(channelId);
            if (!joined || room == null) {
                RtmClient.fail(callback, RtmClient.ERR_NOT_LOGGED_IN, "not in channel");
                return;
            }
            for (RtmChannel member : room.members) {
                members.add(new RtmChannelMember(member.client.getUserId(), channelId));
            }
        }
        client.post(new Runnable() {
            public void run() {
                callback.onSuccess(members);
            }
        });
    }
}
