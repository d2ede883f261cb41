/*
 * Extends PageView with two methods that both take a UserTagsP: showUserTags and
 * showUserTagsResult.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.UserTagsP;

import app.view.PageView;

public interface UserTagsView extends PageView {

    void showUserTags(UserTagsP tagsP);

    void showUserTagsResult(UserTagsP tagsP);
}
