// Stand-in for the Hyphenate (Easemob) IM SDK, com.hyphenate, which is native-only; see stubs/README.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A group as the group manager holds it. */
public class EMGroup {
    private final String groupId;
    private String owner;
    private boolean memberOnly;
    private final Set<String> members = new LinkedHashSet<String>();
    private final Set<String> applicants = new LinkedHashSet<String>();

    EMGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public synchronized String getOwner() {
        return owner;
    }

    synchronized void setOwner(String owner) {
        this.owner = owner;
    }

    /** True when joining needs the owner's approval. */
    public synchronized boolean isMemberOnly() {
        return memberOnly;
    }

    synchronized void setMemberOnly(boolean memberOnly) {
        this.memberOnly = memberOnly;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    synchronized void addMember(String user) {
        members.add(user);
        applicants.remove(user);
    }

    synchronized boolean removeMember(String user) {
        return members.remove(user);
    }

    synchronized void addApplicant(String user) {
        applicants.add(user);
    }
}
