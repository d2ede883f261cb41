/*
 * Extends BaseView with one method receiving a RankUserP ranking result.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.RankUserP;

import app.view.BaseView;

public interface RankView extends BaseView {

    void showRank(RankUserP mRankUserP);

}
