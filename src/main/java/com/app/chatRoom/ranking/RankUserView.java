/*
 * Contract for a user-ranking screen: it receives RankUserP data and supplies its rank type,
 * getType value, and rank text and empty views.
 */
package com.app.chatRoom.ranking;

import android.widget.TextView;

import app.view.BaseView;
import com.app.model.protocol.RankUserP;

public interface RankUserView extends BaseView {
    void onRankUserData(RankUserP rankUserP);
    String getRankType();
    TextView getCurrentRankView();
    int getType();

    TextView getChangedRankView();
    TextView getEmptyView();
}
