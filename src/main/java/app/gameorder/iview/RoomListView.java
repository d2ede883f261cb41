package app.gameorder.iview;

import com.app.form.UserForm;
import com.app.model.protocol.RoomListP;

import app.view.BaseView;

/**
 * View of the play-with room list (RoomListPresenter): pages of rooms, and the room a tap picked.
 */
public interface RoomListView extends BaseView {

    void showRooms(RoomListP p);

    /** Enters the room the form names. */
    default void enterRoom(UserForm userForm) {
        openUserDetail(userForm);
    }

    default void openUserDetail(UserForm userForm) {
    }

    // Answers of RoomListPresenter.

    default void showRoomList(RoomListP p) {
        showRooms(p);
    }

    default void submitRoomForm(UserForm userForm) {
        enterRoom(userForm);
    }
}
