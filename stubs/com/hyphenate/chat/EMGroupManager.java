// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Groups on this machine. The app's server creates the groups, so a group id the app names is
 * taken as an open group that exists; joining, inviting, removing and leaving change its members,
 * and the signed-in user's listeners hear of members joining and leaving its groups and of its
 * own removal.
 */
public class EMGroupManager {
    private final EMClient client;
    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();
    private final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    public void addGroupChangeListener(EMGroupChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeGroupChangeListener(EMGroupChangeListener listener) {
        listeners.remove(listener);
    }

    private synchronized EMGroup group(String groupId) throws HyphenateException {
        if (groupId == null || groupId.length() == 0) {
            throw new HyphenateException(EMError.GROUP_INVALID_ID, "invalid group id");
        }
        EMGroup group = groups.get(groupId);
        if (group == null) {
            group = new EMGroup(groupId);
            groups.put(groupId, group);
        }
        return group;
    }

    private String me() throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        return me;
    }

    /**
     * Any non-empty id yields a group, which is made on first use. The SDK differs: it fails for a
     * group that does not exist on the server.
     */
    public EMGroup getGroupFromServer(String groupId) throws HyphenateException {
        me();
        return group(groupId);
    }

    public void joinGroup(String groupId) throws HyphenateException {
        String me = me();
        EMGroup group = group(groupId);
        if (group.isMemberOnly()) {
            throw new HyphenateException(EMError.GROUP_PERMISSION_DENIED, "group needs approval to join");
        }
        group.addMember(me);
    }

    /**
     * The reason is ignored here. The SDK passes it on to the group owner with the request.
     */
    public void applyJoinToGroup(String groupId, String reason) throws HyphenateException {
        group(groupId).addApplicant(me());
    }

    public void addUsersToGroup(String groupId, String[] newMembers) throws HyphenateException {
        String me = me();
        EMGroup group = group(groupId);
        for (String member : newMembers) {
            group.addMember(member);
            if (!member.equals(me) && group.getMembers().contains(me)) {
                notifyMember(groupId, member, true);
            }
        }
    }

    public void removeUserFromGroup(String groupId, String username) throws HyphenateException {
        String me = me();
        EMGroup group = group(groupId);
        if (!group.removeMember(username)) {
            throw new HyphenateException(EMError.GENERAL_ERROR, username + " is not a member of " + groupId);
        }
        if (username.equals(me)) {
            final String id = groupId;
            client.post(new Runnable() {
                public void run() {
                    for (EMGroupChangeListener listener : listeners) {
                        // The group id is passed as both arguments. In the SDK, the second
                        // argument of onUserRemoved is the group's name.
                        listener.onUserRemoved(id, id);
                    }
                }
            });
        } else if (group.getMembers().contains(me)) {
            notifyMember(groupId, username, false);
        }
    }

    public void leaveGroup(String groupId) throws HyphenateException {
        String me = me();
        if (!group(groupId).removeMember(me)) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "not a member of " + groupId);
        }
    }

    /**
     * No owner check is made here. In the SDK, only the group owner may destroy a group.
     */
    public void destroyGroup(String groupId) throws HyphenateException {
        me();
        group(groupId);
        synchronized (this) {
            groups.remove(groupId);
        }
        client.chatManager().deleteConversation(groupId, true);
    }

    /** Members page by page; the cursor is the position of the next page, empty after the last. */
    public EMCursorResult<String> fetchGroupMembers(String groupId, String cursor, int pageSize)
            throws HyphenateException {
        me();
        List<String> members = group(groupId).getMembers();
        int start = 0;
        if (cursor != null && cursor.length() > 0) {
            try {
                start = Integer.parseInt(cursor);
            } catch (NumberFormatException e) {
                throw new HyphenateException(EMError.GENERAL_ERROR, "bad cursor " + cursor);
            }
        }
        start = Math.min(start, members.size());
        int end = Math.min(members.size(), start + pageSize);
        String next = end < members.size() ? String.valueOf(end) : "";
        return new EMCursorResult<String>(new ArrayList<String>(members.subList(start, end)), next);
    }

    private void notifyMember(final String groupId, final String member, final boolean joined) {
        client.post(new Runnable() {
            public void run() {
                for (EMGroupChangeListener listener : listeners) {
                    if (joined) {
                        listener.onMemberJoined(groupId, member);
                    } else {
                        listener.onMemberExited(groupId, member);
                    }
                }
            }
        });
    }
}
