/*
 * A room list view on BaseView. It shows RoomListB items, a loading state and a UserForm, and
 * returns a type string to the caller through getType.
 */
package com.app.chatRoom.callback;

import com.app.form.UserForm;
import com.app.model.protocol.bean.RoomListB;

import app.view.BaseView;

import java.util.List;

public interface RoomListView extends BaseView {
    void showRoomItems(List<RoomListB> list);

    void showRoomLoading();

    void showUserForm(UserForm userForm);

    String getType();
}
