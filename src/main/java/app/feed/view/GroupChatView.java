/*
 * View contract for a group chat list. It extends UsersView, so implementations also receive user
 * lists.
 */
package app.feed.view;

import com.app.model.protocol.bean.GroupChatB;

import java.util.List;

public interface GroupChatView extends UsersView {
    
    void showGroupChats(List<GroupChatB> groupChatBList);
}
