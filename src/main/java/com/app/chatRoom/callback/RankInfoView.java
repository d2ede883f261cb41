/*
 * A BaseView that receives a RankUserP result or an error message string.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.RankUserP;

import app.view.BaseView;

public interface RankInfoView extends BaseView {
    void showRankUser(RankUserP object);

    void showRankError(String msg);
}
