/*
 * View contract extending BaseView that receives video result data, both when it is updated and
 * when it first loads, plus video user information.
 */
package com.app.chatRoom.callbacks;

import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;

import app.view.BaseView;

public interface VideoResultListener extends BaseView {
    void onVideoResultUpdated(VideoResultP resultP);

    void onVideoUserInfo(VideoUserInfoP userInfoP);

    void onVideoLoaded(VideoResultP resultP);
}
