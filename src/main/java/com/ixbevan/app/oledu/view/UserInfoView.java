/*
 * Extends PageView with a hide call, a title that takes an int type and tips, a book chapter
 * detail, sign box data and sign details. It also adds two methods taking UserDetailP: follow
 * state and user summary.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.SignDetailsInfoP;
import com.app.model.protocol.UserDetailP;

import app.view.PageView;

public interface UserInfoView extends PageView {
    void hideInfo();

    void showFollowState(UserDetailP userDetailP);

    void showTitle(int type,String tips);

    void showBookChapterDetail(BookChapterP chapterP);

    void showSignBox(SignBoxP signBoxP);

    void showUserSummary(UserDetailP userDetailP);

    void showSignDetails(SignDetailsInfoP signDetailsInfoP);
}
