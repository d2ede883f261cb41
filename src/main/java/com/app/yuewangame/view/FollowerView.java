/*
 * Extends PageView with methods that receive a FollowerP and an int follow count.
 */
package com.app.yuewangame.view;

import com.app.model.protocol.FollowerP;

import app.view.PageView;

public interface FollowerView extends PageView {

    void showFollower(FollowerP p);

    void showFollowCount(int count);
}
