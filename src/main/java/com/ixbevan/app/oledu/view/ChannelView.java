/*
 * Extends PageView with methods for an update result, its dismissal, an update message string, and
 * a Channels object.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Channels;

import app.view.PageView;

public interface ChannelView extends PageView {

    void showUpdate(UpdateP updateP);

    void dismissUpdate();

    void showUpdateMessage(String msg);

    /**
     * 获取频道
     */
    void showChannel(Channels channels);

}
