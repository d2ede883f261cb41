/*
 * Declares a user home screen contract on top of BaseView. It receives anchor, skill, user detail
 * and gift results, gift-back data, call and message forms, and follow state. getUserForm asks the
 * implementer for the UserForm it holds, whereas showUserForm passes one in.
 */
package com.ixbevan.app.oledu.view;

import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.form.UserForm;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserSkillP;

import app.view.BaseView;

public interface UserHomeView extends BaseView {
    void showAnchorDetail(AnchorDetailP anchorDetailP);

    void hideAnchor();

    void setAnchorOnline(boolean isAnchorOnline);

    /**
     * Takes the GiftInfoP together with a boolean success flag.
     */
    void showGiftResult(GiftInfoP giftInfo, boolean success);

    void showCallInfoForm(CallInfoForm callInfoForm);

    void showSkill(UserSkillP data);

    /**
     * showGiftReturn and showGiftBackDetail both take the same GiftBackP type.
     */
    void showGiftReturn(GiftBackP mGiftBackP);

    void showGiftBackDetail(GiftBackP mGiftBackP);

    void showMessageForm(MessageChatForm messageChatForm);

    void hideMessageForm();

    void showUserForm(UserForm userForm);

    void onAnchorLoaded();

    /**
     * Only the int count is passed here; onFollow and onUnfollow carry no arguments.
     */
    void setFollowCount(int count);

    void onFollow();

    void onUnfollow();

    UserForm getUserForm();

    void showUserDetail(UserDetailP userDetailP);

    void showGiftSent(GiftInfoP giftInfo);
}
