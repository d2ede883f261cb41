/*
 * A treasure box view on BaseView: it receives a list of prize histories and hands its Activity to
 * the caller.
 */
package com.app.chatRoom.callback;

import android.app.Activity;

import com.app.model.protocol.bean.TreasureBoxPrizeHistoriesB;

import app.view.BaseView;

import java.util.List;

public interface TreasureBoxView extends BaseView{

    void showPrizeHistories(List<TreasureBoxPrizeHistoriesB> list);

    Activity getActivity();
}
