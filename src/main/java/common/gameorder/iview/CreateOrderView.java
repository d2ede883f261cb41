package common.gameorder.iview;

import com.app.model.protocol.UserSkillP;

import app.view.BaseView;

/**
 * View of the order form (OrderDetailPresenter).
 */
public interface CreateOrderView extends BaseView {

    /** The skills of the user to be ordered. */
    void onSkillLoaded(UserSkillP userSkillP);

    /** The order was placed. */
    void onOrderSubmitted();

    // Answers of OrderDetailPresenter.

    default void showSkillInfo(UserSkillP userSkillP) {
        onSkillLoaded(userSkillP);
    }

    default void showDetailContent() {
        onOrderSubmitted();
    }
}
