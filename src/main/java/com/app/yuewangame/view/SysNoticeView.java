/*
 * Extends PageView with one method that receives a SysnotifyChatP.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.SysnotifyChatP;

import app.view.PageView;

/**
 * 系统消息
 */
public interface SysNoticeView extends PageView {

    void showSysNotice(SysnotifyChatP p);
}
