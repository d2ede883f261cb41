package core.gameorder.iview;

import com.app.model.protocol.QualificationsP;

import app.view.BaseView;

/**
 * View of the skill choice (QualificationPresenter).
 */
public interface SkillsView extends BaseView {

    void showQualifications(QualificationsP p);
}
