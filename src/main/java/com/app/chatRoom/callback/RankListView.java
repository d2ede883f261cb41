/*
 * A BaseView with one callback that receives a RankUserP item result.
 */
package com.app.chatRoom.callback;

import com.app.model.protocol.RankUserP;

import app.view.BaseView;

public interface RankListView extends BaseView {

    void showRankItem(RankUserP object);
}
