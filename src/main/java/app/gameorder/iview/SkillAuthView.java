package app.gameorder.iview;

import com.app.model.protocol.UserSkillSimpleInfoP;

import app.view.BaseView;

/**
 * View of the skill application form (UserSkillSimplePresenter).
 */
public interface SkillAuthView extends BaseView {

    /** The user's current entry for the skill, to fill the form. */
    void showSkillInfo(UserSkillSimpleInfoP p);

    /** The application was sent. */
    void onAuthSuccess();

    // Answers of UserSkillSimplePresenter.

    default void showSkillSimple(UserSkillSimpleInfoP p) {
        showSkillInfo(p);
    }

    default void onSubmitSuccess() {
        onAuthSuccess();
    }
}
