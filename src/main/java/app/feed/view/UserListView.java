/*
 * View contract that receives a list of UserSimpleB entries to display.
 */
package app.feed.view;

import com.app.model.protocol.bean.UserSimpleB;

import app.view.BaseView;

import java.util.List;

public interface UserListView extends BaseView {
    
    void showUserList(List<UserSimpleB> userSimpleBList);
}
