/*
 * Extends PageView with methods that receive room-type and banner lists, a sign-day count and a
 * SignBoxP, plus the no-argument methods hideBanner and showLoadingDone.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.RoomsTypeB;

import java.util.List;

import app.view.PageView;

public interface HomeView extends PageView {

    void showRoomTypes(List<RoomsTypeB> roomsTypeBs);

    void showBanners(List<BannerB> bannerBs);

    void hideBanner();

    void showLoadingDone();

    void showSignDays(int count);

    void showSignBox(SignBoxP p);
}
