/*
 * Extends PageView with methods that receive a banner list, two HotRoomListP objects and a
 * UserForm, plus a no-argument onRoomsLoaded.
 */
package com.app.yuewangame.view;

import com.app.form.UserForm;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.HotRoomListP;

import java.util.List;

import app.view.PageView;

public interface HotRoomView extends PageView {

    void showHotBanners(List<BannerB> bannerBs);

    void showHotRoomsPage(HotRoomListP p);

    void showStarRooms(HotRoomListP p);

    void submitHotForm(UserForm hotForm);

    void onRoomsLoaded();
}
