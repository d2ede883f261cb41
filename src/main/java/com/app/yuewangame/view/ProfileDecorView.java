/*
 * Extends BaseView with three methods, each receiving one protocol object: ornaments, medals and
 * gifts.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.MedalsInfoP;
import com.app.model.protocol.OrnamentInfoP;

import app.view.BaseView;

public interface ProfileDecorView extends BaseView {

    void showOrnaments(OrnamentInfoP p);

    void showMedals(MedalsInfoP p);

    void showGifts(GiftInfoP p);
}
