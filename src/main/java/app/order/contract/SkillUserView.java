package app.order.contract;

import com.app.model.protocol.SKillUserListP;

import app.view.BaseView;

/**
 * View of a page of skilled users (SkillUserListPresenter).
 */
public interface SkillUserView extends BaseView {

    void showSkillUsers(SKillUserListP p);
}
