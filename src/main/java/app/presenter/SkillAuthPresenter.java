/*
 * Loads and submits skill certification for an IGameGodCenterView through the PlayWithApiImpl
 * controller. Loading ends on every reply. Only a submit error produces a failure message; load
 * errors and submit success show nothing.
 */
package app.presenter;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import core.order.view.IGameGodCenterView;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserSkillP;
import com.app.model.protocol.bean.SkillAuthRequestInfoB;

/**
 * 技能认证管理的演示者
 */
public class SkillAuthPresenter extends BasePresenter2 {

    private IGameGodCenterView view;
    private SkillOrderController dataManager;

    public SkillAuthPresenter(IGameGodCenterView view) {
        this.view = view;
        dataManager = PlayWithApiImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUserSkill(){
        // Paired with the requestDataFinish that opens the callback.
        view.startRequestData();
        dataManager.loadUserSkills(new DataCallback<UserSkillP>() {
            @Override
            public void dataCallback(UserSkillP userSkillP) {
                view.requestDataFinish();
                if(checkResult(userSkillP,false)){
                    if(userSkillP.isErrorNone()){
                        // Error replies from this load reach no view method.
                        view.showUserSkill(userSkillP);
                    }
                }
            }
        });
    }

    public void submitSkillAuth(SkillAuthRequestInfoB skillAuthRequestInfoB) {
        dataManager.applySkillAuth(skillAuthRequestInfoB, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                // Ends loading even though submitSkillAuth never starts it.
                view.requestDataFinish();
                // Only an accepted reply that is not error-none reaches the view.
                if(checkResult(generalResultP,false) && !generalResultP.isErrorNone()){
                    view.requestDataFail(generalResultP.getError_reason());
                }
            }
        });
    }
}
