/*
 * Extends PageView with getType, the only method here that returns a value. It also declares
 * receivers for room lists, banners, an index, a UserDetailP and a UserForm, plus a no-argument
 * onDone.
 */
package com.app.yuewangame.view;

import com.app.form.UserForm;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.RoomListB;

import java.util.List;

import app.view.PageView;

public interface RoomsView extends PageView {

    String getType();

    void showRooms(List<RoomListB> list);

    void showRoomBanners(List<BannerB> bannerBs);

    void showIndex(int index);

    void showRecentRooms(List<RoomListB> recentRooms);

    void showRoomUser(UserDetailP userDetailP);

    void onDone();

    void submitRoomForm(UserForm userForm);
}
