package core.order.view;

import com.app.model.protocol.UserSkillP;

import app.view.BaseView;

/**
 * View of the skilled player's centre (SkillAuthPresenter).
 */
public interface IGameGodCenterView extends BaseView {

    void getUserSkillSuccess(UserSkillP userSkillP);

    // Answer of SkillAuthPresenter.

    default void showUserSkill(UserSkillP userSkillP) {
        getUserSkillSuccess(userSkillP);
    }
}
