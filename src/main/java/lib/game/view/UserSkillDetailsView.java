package lib.game.view;

import com.app.model.protocol.EvaluationListP;
import com.app.model.protocol.UserSkillDetailsP;

import app.view.BaseView;

/**
 * View of one user's skill detail with its evaluations (UserSkillDetailsPresenter).
 */
public interface UserSkillDetailsView extends BaseView {

    void showSkillDetails(UserSkillDetailsP userSkillDetailsP);

    /** A further page of evaluations. */
    void showEvaluationList(EvaluationListP evaluationListP);
}
