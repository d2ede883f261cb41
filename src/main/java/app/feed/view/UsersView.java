/*
 * View contract that receives UserSimpleB users. GroupChatView extends it.
 */
package app.feed.view;

import com.app.model.protocol.bean.UserSimpleB;

import app.view.BaseView;

import java.util.List;

public interface UsersView extends BaseView {
    
    void showUsers(List<UserSimpleB> userSimpleBList);
}
