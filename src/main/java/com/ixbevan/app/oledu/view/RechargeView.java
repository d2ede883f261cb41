/*
 * Extends PageView with methods receiving a match room order, first-recharge details and match
 * room details. It also adds an error string, an int amount setter, an enabled flag and a success
 * callback.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.FIrstRechargeDerails;
import com.app.model.protocol.MatchRoomDetailsP;
import com.app.model.protocol.MatchRoomOrderP;

import app.view.PageView;

public interface RechargeView extends PageView {

    void showMatchOrder(MatchRoomOrderP matchRoomOrderP);

    void showFirstRecharge(FIrstRechargeDerails irstRechargeDerails);

    void showRechargeError(String msg);

    void setRechargeAmount(int amount);

    void showMatchRoomDetails(MatchRoomDetailsP data);

    void onRechargeSuccess();

    void setRechargeEnabled(boolean enabled);
}
