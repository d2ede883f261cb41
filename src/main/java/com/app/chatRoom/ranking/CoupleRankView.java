/*
 * Contract between CoupleTopPresenter and a couple-ranking screen: the screen supplies its rank
 * type and text views and receives list pages.
 */
package com.app.chatRoom.ranking;

import android.widget.TextView;

import app.view.BaseView;
import com.app.model.protocol.CoupleP;

public interface CoupleRankView extends BaseView {

    String getRankType();

    void onCoupleData(CoupleP couple);

    TextView getCurrentRankView();

    TextView getChangedRankView();

    TextView getEmptyView();
}
