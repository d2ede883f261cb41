/*
 * Loads qualifications for a SkillsView through the PlayWithApiImpl controller and reads the
 * current user from the fans controller. The loading state starts before the request and ends on
 * every reply.
 */
package app.presenter;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import core.gameorder.iview.SkillsView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.QualificationsP;
import com.app.model.protocol.UserDetailP;

public class QualificationPresenter extends BasePresenter2 {

    private SkillsView view;
    private SkillOrderController dataManager;
    private UserDetailP userDetail;

    public QualificationPresenter(SkillsView view) {
        this.view = view;
        dataManager = PlayWithApiImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadQualifications(){
        // Paired with requestDataFinish at the top of the callback.
        view.startRequestData();
        dataManager.loadQualifications(new DataCallback<QualificationsP>() {
            @Override
            public void dataCallback(QualificationsP object) {
                // Ends loading first. An error reply then reaches no view method, so no failure
                // message is shown.
                view.requestDataFinish();
                if(checkResult(object,false)){
                    if(object.isErrorNone()){
                        view.showQualifications(object);
                    }
                }
            }
        });
    }

    public UserDetailP getUserDetail(){
        // Fetched from the fans controller on each call rather than from a field.
        return ControllerFacade.getFansController().getUserDetail();
    }

}
