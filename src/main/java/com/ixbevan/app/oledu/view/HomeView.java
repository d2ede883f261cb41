/*
 * Extends BaseView with home screen methods that receive a banner, chat room details, a host's
 * user detail and a room list. It also adds an int room count setter and a call that hides the
 * room list.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.ChatRoomInfoDetailsP;
import com.app.model.protocol.HomeRoomListV2P;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerP;

import app.view.BaseView;

public interface HomeView extends BaseView {


    void showBanner(BannerP mBannerP);

    void showChatRoomDetail(ChatRoomInfoDetailsP chatRoomInfoDetailsP);

    void showHostDetail(UserDetailP hostDetailP);

    void showRoomList(HomeRoomListV2P data);

    void setRoomCount(int count);

    void hideRoomList();


}
