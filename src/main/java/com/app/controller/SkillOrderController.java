/*
 * Declares skill, order, evaluation and room calls. ControllerFacade.getOrderController returns
 * PlayWithApiImpl.getInstance() as this type. Each method returns void and passes its result to a
 * typed DataCallback. Order actions take a urlString and mostly deliver an OrderDetailsP, while
 * cancelOrder, deleteOrder, confirmOrder and payOrder deliver only a GeneralResultP.
 */
package com.app.controller;

import com.app.model.protocol.EvaluationDetailsP;
import com.app.model.protocol.EvaluationListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.OrderListInfoP;
import com.app.model.protocol.OrderSendListInfoP;
import com.app.model.protocol.QualificationsP;
import com.app.model.protocol.ReconmendPlayRoomP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.SKillUserListP;
import com.app.model.protocol.UserSkillDetailsP;
import com.app.model.protocol.UserSkillP;
import com.app.model.protocol.UserSkillSimpleInfoP;
import com.app.model.protocol.bean.OrderSettingRequestInfoB;
import com.app.model.protocol.bean.SkillAuthRequestInfoB;

public interface SkillOrderController {

    /**
     * @param callback
     */
    public void loadUserSkills(DataCallback<UserSkillP> callback);


    /**
     * Keyed by an int user_id; delivers UserSkillSimpleInfoP rather than the UserSkillDetailsP of
     * loadSkillDetails.
     */
    public void loadSimpleSkill(int user_id, DataCallback<UserSkillSimpleInfoP> callback);


    public void cancelOrder(String urlString, DataCallback<GeneralResultP> callback);


    /**
     * Takes no request arguments besides the callback.
     */
    public void loadRecommendRooms(DataCallback<ReconmendPlayRoomP> callback);

    /**
     * @param urlString
     * @param params
     * @param callback
     */
    public void loadEvaluations(String urlString, EvaluationListP params, DataCallback<EvaluationListP> callback);


    /**
     * Takes only a urlString and delivers EvaluationDetailsP, while loadEvaluations also passes an
     * EvaluationListP.
     */
    public void loadEvaluationDetails(String urlString, DataCallback<EvaluationDetailsP> callback);

    /**
     *
     * @param skill_user_id
     * @param page_name
     * @param params
     * @param callback
     */
    public void loadSkillUsers(int skill_user_id, int page_name, SKillUserListP params, DataCallback<SKillUserListP> callback);


    /**
     * Passes a RoomListP in and receives a RoomListP back.
     */
    public void loadRoomList(RoomListP params, DataCallback<RoomListP> callback);

    /**
     * loadOrderListByType and loadOrderList share this signature, so the compiler does not catch a
     * call to the wrong one.
     */
    public void loadOrderListByType(int page_name, OrderListInfoP params, DataCallback<OrderListInfoP> callback);

    public void loadQualifications(DataCallback<QualificationsP> callback);

    /**
     * @param params
     * @param callback
     */
    public void applySkillAuth(SkillAuthRequestInfoB params, DataCallback<GeneralResultP> callback);


    public void loadOrderList(int page_name, OrderListInfoP params, DataCallback<OrderListInfoP> callback);

    /**
     * @param params
     * @param callback
     */
    public void saveOrderSetting(OrderSettingRequestInfoB params, DataCallback<GeneralResultP> callback);


    public void deleteOrder(String urlString, DataCallback<GeneralResultP> callback);

    /**
     * @param urlString
     * @param skill_id
     * @param remark
     * @param callback
     */
    public void createOrder(String urlString, String skill_id, String remark, DataCallback<OrderDetailsP> callback);

    /**
     * @param user_Id
     * @param skill_describe
     * @param price
     * @param unit
     * @param skillType_id
     * @param callback
     */
    public void submitSkillSetting(int user_Id, String skill_describe, int price, String unit, int skillType_id, DataCallback<GeneralResultP> callback);

    public void confirmOrder(String urlString, DataCallback<GeneralResultP> callback);

    public void payOrder(String urlString, DataCallback<GeneralResultP> callback);

    /**
     * @param urlString
     * @param method
     * @param params
     * @param callback
     */
    public void submitEvaluation(String urlString, String method, String params, DataCallback<GeneralResultP> callback);

    /**
     * Delivers the same UserSkillP type as loadUserSkills but takes an int skillType_id.
     */
    public void loadSkillByType(int skillType_id, DataCallback<UserSkillP> callback);

    /**
     * This and the urlString order actions down to agreeService share one signature and each
     * delivers OrderDetailsP, so the method name alone selects the action.
     */
    public void refuseOrder(String urlString, DataCallback<OrderDetailsP> callback);

    public void applyService(String urlString, DataCallback<OrderDetailsP> callback);

    public void refuseService(String urlString, DataCallback<OrderDetailsP> callback);

    /**
     * agreeCancel and agreeCancelOrder share a signature.
     */
    public void agreeCancel(String urlString, DataCallback<OrderDetailsP> callback);

    public void receiveOrder(String urlString, DataCallback<OrderDetailsP> callback);

    public void loadOrderDetails(String urlString, DataCallback<OrderDetailsP> callback);

    public void completeOrder(String urlString, DataCallback<OrderDetailsP> callback);

    public void agreeService(String urlString, DataCallback<OrderDetailsP> callback);

    /**
     * 已发布订单列表
     * @param params
     * @param callback
     */
    public void loadSentOrders(OrderSendListInfoP params, DataCallback<OrderSendListInfoP> callback);

    /**
     * Takes three ints, then two Strings, with no urlString, and delivers OrderDetailsP; the
     * adjacent ints can be swapped without a compile error.
     */
    public void placeOrder(int page_name, int page_size, int status_flag, String start_tag, String end_tag, DataCallback<OrderDetailsP> callback);

    public void agreeCancelOrder(String urlString, DataCallback<OrderDetailsP> callback);

    /**
     * skillType_id comes before skill_user_id; both are int, so a swapped call still compiles.
     */
    public void loadSkillDetails(int skillType_id, int skill_user_id, DataCallback<UserSkillDetailsP> callback);


}
