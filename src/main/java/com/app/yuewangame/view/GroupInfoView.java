/*
 * Extends PageView with a method that binds a GroupChatB to a given Android TextView, and a method
 * that receives a GroupChatP.
 */
package com.app.yuewangame.view;

import android.widget.TextView;

import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;

import app.view.PageView;

public interface GroupInfoView extends PageView {

    void bindGroupChat(TextView titleTextView, GroupChatB groupChatB);

    void showGroupInfo(GroupChatP groupChatP);

}
