/*
 * Places an order and loads skill data for a CreateOrderView. Both requests go through the
 * PlayWithApiImpl controller. loadOrderDetail sends the order fields through placeOrder and
 * branches on the reply's error state, showing a recharge dialog for one error code. Both handlers
 * call requestDataFinish after every reply.
 */
package app.presenter;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import common.gameorder.iview.CreateOrderView;
import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.controller.api.PlayWithApiImpl;
import com.app.model.RuntimeData;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.UserSkillP;
import com.app.widget.DialogManager;

public class OrderDetailPresenter extends BasePresenter2{

    private CreateOrderView view;
    private SkillOrderController dataManager;

    public OrderDetailPresenter(CreateOrderView view) {
        this.view = view;
        this.dataManager = PlayWithApiImpl.getInstance();
    }

    //加载订单详情，余额不足(-2)时弹出充值提示
    public void loadOrderDetail(int is_auto_next,int auto_game_id,int position,String order_no,String forumUser_id) {
        // The five arguments go to placeOrder in the order received. Example: a reply that is not
        // error-none and has getError_code() equal to -2 opens the dialog, and any other error
        // code goes to requestDataFail.
        dataManager.placeOrder(is_auto_next, auto_game_id, position, order_no, forumUser_id, new DataCallback<OrderDetailsP>() {
            @Override
            public void dataCallback(OrderDetailsP object) {
                if(checkResult(object, false)){
                    if (object.isErrorNone()) {
                        view.showDetailContent();
                    }else if(object.getError_code() == -2){
                        // The dialog opens on RuntimeData's current activity with two fixed
                        // arguments. requestDataFail is not called in this branch.
                        DialogManager.getInstance().showNoPowerDialog( RuntimeData.getInstance().getCurrentActivity(), "diamond", "/m/users/account" );
                    }else{
                        view.requestDataFail(object.getError_reason());
                    }
                }
                // Runs after every reply, so the view's loading state ends even when the dialog
                // branch or the rejected-reply path was taken.
                view.requestDataFinish();
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    //加载用户技能
    public void loadUserSkill(int game_id){
        // Paired with the requestDataFinish in the callback below.
        view.startRequestData();
        dataManager.loadSkillByType(game_id, new DataCallback<UserSkillP>() {
            @Override
            public void dataCallback(UserSkillP userSkillP) {
                // Loading was started above. It ends outside the checkResult branch, so it ends
                // for every response, a missing one too.
                if(checkResult(userSkillP,false)) {
                    if (userSkillP.isErrorNone()) {
                        view.showSkillInfo(userSkillP);
                    } else {
                        view.requestDataFail(userSkillP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
