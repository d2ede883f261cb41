/*
 * Submits a skill application and loads simplified skill info for a SkillAuthView. It takes its
 * controller from ControllerFacade.getOrderController rather than PlayWithApiImpl, which the other
 * presenters here use. Only the load is bracketed by loading calls.
 */
package app.presenter;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import app.gameorder.iview.SkillAuthView;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSkillSimpleInfoP;
import com.app.model.protocol.bean.SkillAuthRequestInfoB;

public class UserSkillSimplePresenter extends BasePresenter2 {

    private SkillAuthView view;
    private SkillOrderController dataManager;

    public UserSkillSimplePresenter(SkillAuthView view) {
        this.view = view;
        dataManager = ControllerFacade.getOrderController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    //技能申请
    public void submitSkillAuth(SkillAuthRequestInfoB skill_xml_info) {
        // No loading state is started or ended around the submit. Success goes to onSubmitSuccess
        // and errors go to requestDataFail.
        dataManager.applySkillAuth(skill_xml_info, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if(checkResult(generalResultP, false)){
                    if(generalResultP.isErrorNone()){
                        view.onSubmitSuccess();
                    }else{
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
            }
        });
    }
    /*向服务器获取用户的技能*/
    public void loadSkillSimple(int game_id){
        // Paired with requestDataFinish at the top of the callback.
        view.startRequestData();
        dataManager.loadSimpleSkill(game_id, new DataCallback<UserSkillSimpleInfoP>() {
            @Override
            public void dataCallback(UserSkillSimpleInfoP userSkillSimpleInfoP) {
                // Ends loading before the check, so it runs for every reply, including ones
                // checkResult rejects.
                view.requestDataFinish();
                if(checkResult(userSkillSimpleInfoP,false)) {
                    if (userSkillSimpleInfoP.isErrorNone()) {
                        view.showSkillSimple(userSkillSimpleInfoP);
                    } else {
                        view.requestDataFail(userSkillSimpleInfoP.getError_reason());
                    }
                }
            }
        });
    }
}
