/*
 * Extends BaseView with one method that receives a ReconmendPlayRoomP.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.ReconmendPlayRoomP;

import app.view.BaseView;

/**
 * 推荐房间
 */
public interface RecommendRoomView extends BaseView {

    void showRecommendRooms(ReconmendPlayRoomP p);
}
