/*
 * Sends the app's HTTP requests for the play-with feature: orders and their lifecycle steps, skill
 * users and their skills, evaluations, sent orders, and rooms. Each method resolves an API path
 * through RuntimeData.getURL and attaches its arguments either as a query string or as a
 * NameValuePair list. It then hands the request to the HTTPCaller singleton along with the
 * response class to parse into and the caller's DataCallback, and returns nothing itself. The
 * paged loaders take the previously received page object to work out which page to ask for next.
 * Apart from the lazily created shared instance, the class keeps no state between calls.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.SkillOrderController;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.EvaluationDetailsP;
import com.app.model.protocol.EvaluationListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.OrderDetailsP;
import com.app.model.protocol.OrderListInfoP;
import com.app.model.protocol.OrderSendListInfoP;
import com.app.model.protocol.QualificationsP;
import com.app.model.protocol.ReconmendPlayRoomP;
import com.app.model.protocol.RoomListP;
import com.app.model.protocol.RoomPlayerListDetailsP;
import com.app.model.protocol.SKillUserListP;
import com.app.model.protocol.SimpleResultP;
import com.app.model.protocol.UserSkillDetailsP;
import com.app.model.protocol.UserSkillP;
import com.app.model.protocol.UserSkillSimpleInfoP;
import com.app.model.protocol.bean.OrderSettingRequestInfoB;
import com.app.model.protocol.bean.SkillAuthRequestInfoB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 学玩API实现
 */
public class PlayWithApiImpl implements SkillOrderController {

    /**
     * The one shared instance, created on the first getInstance call and reused afterwards; it is
     * the only field the class has.
     */
    private static PlayWithApiImpl instance = null;

    /**
     * Creates the instance the first time it is called and returns that same object on every later
     * call.
     */
    public static PlayWithApiImpl getInstance() {
        if (instance == null) {
            instance = new PlayWithApiImpl();
        }
        return instance;
    }

    @Override
    public void refuseOrder(String order_no, DataCallback<OrderDetailsP> callback) {
        // Posts the order number as a form field to refused_order, and the reply is parsed as
        // OrderDetailsP.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/refused_order");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback);
    }

    @Override
    public void applyService(String order_no, DataCallback<OrderDetailsP> callback) {
        // Same shape as refuseOrder, aimed at apply_service.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/apply_service");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback);
    }

    @Override
    public void refuseService(String order_no, DataCallback<OrderDetailsP> callback) {
        // Posts the order number to refused_service and parses the reply as OrderDetailsP.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/refused_service");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback);
    }

    @Override
    public void loadSkillDetails(int type, int user_id, DataCallback<UserSkillDetailsP> callback) {
        // The type is always put in the query, while user_id is appended only when it is positive.
        // For example, type 3 with user_id 0 gives "detail?type=3", and type 3 with user_id 42
        // gives "detail?type=3&user_id=42".
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/detail");
        url = url + "?type=" + type;
        if (user_id > 0) {
            url = url + "&user_id=" + user_id;
        }
        HTTPCaller.Instance().get(UserSkillDetailsP.class, url, callback);
    }

    @Override
    public void loadQualifications(DataCallback<QualificationsP> callback) {
        // A GET on the same path that applySkillAuth posts its form to.
        String url = RuntimeData.getInstance().getURL("/api/play_with_users");
        HTTPCaller.Instance().get(QualificationsP.class, url, callback);
    }

    @Override
    public void agreeCancel(String order_no, DataCallback<OrderDetailsP> callback) {
        // Posts to agree_cancel with the same path and parameters that agreeCancelOrder uses.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/agree_cancel");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback);
    }

    /**
     * 房间玩美用户列表
     */
    public void getRoomPlayerList(int roomId, DataCallback<RoomPlayerListDetailsP> callback) {
        // The room id goes in the query string as room_id.
        String url = RuntimeData.getInstance().getURL("/api/rooms/play_with_user_detail");
        url = url + "?room_id=" + roomId;
        HTTPCaller.Instance().get(RoomPlayerListDetailsP.class, url, callback);
    }

    public void greetUser(int roomId, int userId, DataCallback<SimpleResultP> callback) {
        // Both ids are sent as decimal strings in a form post, and the reply is parsed as
        // SimpleResultP.
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/greet");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("room_id", String.valueOf(roomId)));
        param.add(new NameValuePair("user_id", String.valueOf(userId)));
        HTTPCaller.Instance().post(SimpleResultP.class, url, param, callback);
    }

    @Override
    public void cancelOrder(String order_no, DataCallback<GeneralResultP> callback) {
        // A GET whose order number goes in the query under the key send_order_no, not order_no.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/del_send_order_messages");
        url = url + "?send_order_no=" + order_no;
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void loadRecommendRooms(DataCallback<ReconmendPlayRoomP> callback) {
        // A GET with no parameters, parsed as ReconmendPlayRoomP.
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/home");
        HTTPCaller.Instance().get(ReconmendPlayRoomP.class, url, callback);
    }

    @Override
    public void confirmOrder(String order_no, DataCallback<GeneralResultP> callback) {
        // Sends a DELETE to the base orders path with order_no in the query. It passes an empty
        // string and the headers from RuntimeData; this is the only method here that supplies
        // headers itself.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders");
        url = url + "?order_no=" + order_no;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    @Override
    public void loadEvaluations(String user_id, EvaluationListP entityContext, DataCallback<EvaluationListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/evaluations");
        // Asks for page 1 when there is no previous page. Otherwise it asks for current_page + 1
        // while more pages remain. For example, current 2 of 5 asks for page 3, and current 5 of 5
        // falls back to page 1.
        int page = 1;
        if (entityContext != null) {
            if (entityContext.getCurrent_page() < entityContext.getTotal_page()) {
                page = entityContext.getCurrent_page() + 1;
            }
        }
        // The fixed Locale.CHINA keeps %d output in ASCII digits whatever the device locale is.
        // per_page is always 30, and user_id is inserted through %s, so a null id is written as
        // "null".
        url = url + String.format(Locale.CHINA, "?page=%d&per_page=%d&id=%s", page, 30, user_id);
        HTTPCaller.Instance().get(EvaluationListP.class, url, callback);
    }

    @Override
    public void receiveOrder(String order_no, DataCallback<OrderDetailsP> callback) {
        // Posts the order number to receive_order and parses the reply as OrderDetailsP.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/receive_order");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback);
    }

    @Override
    public void applySkillAuth(SkillAuthRequestInfoB b, DataCallback<GeneralResultP> callback) {
        // b is dereferenced without a check, so a null b throws before any request is made.
        String url = RuntimeData.getInstance().getURL("/api/play_with_users");

        List<NameValuePair> param = new ArrayList<>();

        // Each String field is sent only when it is non-null, so an empty string is still posted,
        // unlike the TextUtils.isEmpty checks used elsewhere.
        if (b.getCycle() != null) {
            param.add(new NameValuePair("cycle", b.getCycle()));
        }
        if (b.getSurface_image() != null) {
            // The surface image and the voice file are the only pairs built with the extra true
            // argument.
            param.add(new NameValuePair("surface_image", b.getSurface_image(), true));
        }
        // Numeric fields are sent only when they are above 0, so a value of 0 can never be posted
        // for segment, receive_status, send_status or type.
        if (b.getSegment() > 0) {
            param.add(new NameValuePair("segment", b.getSegment() + ""));
        }
        if (b.getVoice_file() != null) {
            param.add(new NameValuePair("voice_file", b.getVoice_file(), true));
        }
        if (b.getVoice_time() != null) {
            param.add(new NameValuePair("voice_time", b.getVoice_time()));
        }
        if (b.getIntroduce() != null) {
            param.add(new NameValuePair("introduce", b.getIntroduce()));
        }
        if (b.getPrice() != null) {
            param.add(new NameValuePair("price", b.getPrice()));
        }
        if (b.getReceive_start_time() != null) {
            param.add(new NameValuePair("receive_start_time", b.getReceive_start_time()));
        }
        if (b.getReceive_end_time() != null) {
            param.add(new NameValuePair("receive_end_time", b.getReceive_end_time()));
        }
        if (b.getReceive_status() > 0) {
            param.add(new NameValuePair("receive_status", b.getReceive_status() + ""));
        }
        if (b.getSend_status() > 0) {
            param.add(new NameValuePair("send_status", b.getSend_status() + ""));
        }

        if (b.getType() > 0) {
            param.add(new NameValuePair("type", b.getType() + ""));
        }
        // Goes through postFile instead of post, which is the only place in this class that does
        // so.
        HTTPCaller.Instance().postFile(GeneralResultP.class, url, param, callback);
    }

    @Override
    public void loadOrderDetails(String order_no, DataCallback<OrderDetailsP> callback) {
        // order_no goes straight into the query string of a GET.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/detail");
        url = url + "?order_no=" + order_no;
        HTTPCaller.Instance().get(OrderDetailsP.class, url, callback);
    }

    @Override
    public void completeOrder(String order_no, DataCallback<OrderDetailsP> callback) {
        // Posts the order number to complete_order.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/complete_order");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback);
    }

    @Override
    public void submitSkillSetting(int type, String segment, int sex, String remark, int room_id, DataCallback<GeneralResultP> callback) {
        // type, sex and room_id are always sent, even when they are 0. Segment and remark are
        // skipped when they are null or empty.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/send_order");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("type", String.valueOf(type)));
        if (!TextUtils.isEmpty(segment)) {
            // segment is already a String that is known to be non-empty here, so String.valueOf
            // hands it back unchanged.
            param.add(new NameValuePair("segment", String.valueOf(segment)));
        }
        param.add(new NameValuePair("sex", String.valueOf(sex)));
        param.add(new NameValuePair("room_id", String.valueOf(room_id)));
        if (!TextUtils.isEmpty(remark)) {
            param.add(new NameValuePair("remark", remark));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, param, callback);
    }

    @Override
    public void agreeService(String order_no, DataCallback<OrderDetailsP> callback) {
        // Posts the order number to agree_service.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/agree_service");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback);
    }

    @Override
    public void loadSentOrders(OrderSendListInfoP entityContext, DataCallback<OrderSendListInfoP> callback) {
        // Uses the same next-page rule as loadEvaluations with 30 per page, and applies no other
        // filter.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/send_order_messages");
        int page = 1;
        if (entityContext != null) {
            if (entityContext.getCurrent_page() < entityContext.getTotal_page()) {
                page = entityContext.getCurrent_page() + 1;
            }
        }
        url = url + String.format(Locale.CHINA, "?page=%d&per_page=%d", page, 30);
        HTTPCaller.Instance().get(OrderSendListInfoP.class, url, callback);
    }

    @Override
    public void loadSimpleSkill(int type, DataCallback<UserSkillSimpleInfoP> callback) {
        // A GET with only the type in the query, parsed as UserSkillSimpleInfoP.
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/basic_info");
        url = url + "?type=" + type;
        HTTPCaller.Instance().get(UserSkillSimpleInfoP.class, url, callback);
    }

    @Override
    public void createOrder(String order_no, String cancel_reason, String cancel_remark, DataCallback<OrderDetailsP> callback) {
        // Posts a cancellation application to apply_cancel. The order number is always included,
        // and the reason and remark only when they are non-empty.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/apply_cancel");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        if (!TextUtils.isEmpty(cancel_reason)) {
            param.add(new NameValuePair("cancel_reason", cancel_reason));
        }
        if (!TextUtils.isEmpty(cancel_remark)) {
            param.add(new NameValuePair("cancel_remark", cancel_remark));
        }
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback);
    }

    @Override
    public void loadOrderList(int order_status, OrderListInfoP entityContext, DataCallback<OrderListInfoP> callback) {
        // Unlike loadOrderListByType, order_status is always put in the query, including when it
        // is 0 or negative.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/receive_order_histories");

        int page = 1;
        if (entityContext != null) {
            if (entityContext.getCurrent_page() < entityContext.getTotal_page()) {
                page = entityContext.getCurrent_page() + 1;
            }
        }
        url = url + String.format(Locale.CHINA, "?page=%d&per_page=%d&order_status=%d", page, 30, order_status);

        HTTPCaller.Instance().get(OrderListInfoP.class, url, callback);
    }

    @Override
    public void loadSkillUsers(int type, int sex, SKillUserListP entityContext, DataCallback<SKillUserListP> callback) {
        // Both type and sex are always sent. For example, page 1 with type 2 and sex 0 gives
        // "?page=1&per_page=30&type=2&sex=0".
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/users");

        int page = 1;
        if (entityContext != null) {
            if (entityContext.getCurrent_page() < entityContext.getTotal_page()) {
                page = entityContext.getCurrent_page() + 1;
            }
        }
        url = url + String.format(Locale.CHINA, "?page=%d&per_page=%d&type=%d&sex=%d", page, 30, type, sex);

        HTTPCaller.Instance().get(SKillUserListP.class, url, callback);
    }

    @Override
    public void saveOrderSetting(OrderSettingRequestInfoB b, DataCallback<GeneralResultP> callback) {
        // Follows the same non-null and greater-than-zero rules as applySkillAuth, but covers only
        // five fields and sends them with a plain post.
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/update_config");

        List<NameValuePair> param = new ArrayList<>();

        if (b.getCycle() != null) {
            param.add(new NameValuePair("cycle", b.getCycle()));
        }
        if (b.getReceive_end_time() != null) {
            param.add(new NameValuePair("receive_end_time", b.getReceive_end_time()));
        }
        if (b.getReceive_start_time() != null) {
            param.add(new NameValuePair("receive_start_time", b.getReceive_start_time()));
        }
        if (b.getReceive_status() > 0) {
            param.add(new NameValuePair("receive_status", b.getReceive_status() + ""));
        }
        if (b.getSend_status() > 0) {
            param.add(new NameValuePair("send_status", b.getSend_status() + ""));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, param, callback);
    }

    @Override
    public void loadUserSkills(DataCallback<UserSkillP> callback) {
        // A GET with no parameters listing the current user's skill types.
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/user_type_list");
        HTTPCaller.Instance().get(UserSkillP.class, url, callback);
    }

    @Override
    public void loadRoomList(RoomListP entityContext, DataCallback<RoomListP> callback) {
        // Uses the same next-page rule and page size of 30 as the other paged loaders.
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/rooms");

        int page = 1;
        if (entityContext != null) {
            if (entityContext.getCurrent_page() < entityContext.getTotal_page()) {
                page = entityContext.getCurrent_page() + 1;
            }
        }
        url = url + String.format(Locale.CHINA, "?page=%d&per_page=%d", page, 30);

        HTTPCaller.Instance().get(RoomListP.class, url, callback);
    }

    @Override
    public void loadEvaluationDetails(String order_no, DataCallback<EvaluationDetailsP> callback) {
        // order_no goes in the query of a GET, and the reply is parsed as EvaluationDetailsP.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/evaluation_detail");
        url = url + "?order_no=" + order_no;
        HTTPCaller.Instance().get(EvaluationDetailsP.class, url, callback);

    }

    @Override
    public void submitEvaluation(String order_no, String score, String content, DataCallback<GeneralResultP> callback) {
        // order_no and score are always posted, even when they are null or empty, while content is
        // posted only when it is non-empty.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/evaluation");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        param.add(new NameValuePair("score", score));
        if (!TextUtils.isEmpty(content)) {
            param.add(new NameValuePair("content", content));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, param, callback);
    }

    @Override
    public void loadOrderListByType(int type, OrderListInfoP entityContext, DataCallback<OrderListInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/my_order_histories");
        // Computes the page the same way as the other paged loaders.
        int page = 1;
        if (entityContext != null) {
            if (entityContext.getCurrent_page() < entityContext.getTotal_page()) {
                page = entityContext.getCurrent_page() + 1;
            }
        }
        // A type of 0 or below drops the order_status filter altogether. For example, type 2 gives
        // "?page=1&per_page=30&order_status=2", and type 0 gives "?page=1&per_page=30".
        if (type > 0) {
            url = url + String.format(Locale.CHINA, "?page=%d&per_page=%d&order_status=%d", page, 30, type);
        } else {
            url = url + String.format(Locale.CHINA, "?page=%d&per_page=%d", page, 30);
        }

        HTTPCaller.Instance().get(OrderListInfoP.class, url, callback);
    }

    @Override
    public void loadSkillByType(int user_id, DataCallback<UserSkillP> callback) {
        // Lists the skill types of the given user, with user_id in the query.
        String url = RuntimeData.getInstance().getURL("/api/play_with_users/other_user_type_list");
        url = url + "?user_id=" + user_id;
        HTTPCaller.Instance().get(UserSkillP.class, url, callback);
    }

    @Override
    public void agreeCancelOrder(String order_no, DataCallback<OrderDetailsP> callback) {
        // Sends the same request as agreeCancel.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/agree_cancel");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("order_no", order_no));
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback);
    }

    @Override
    public void deleteOrder(String send_order_no, DataCallback<GeneralResultP> callback) {
    }

    @Override
    public void payOrder(String send_order_no, DataCallback<GeneralResultP> callback) {
        // Posts the sent-order number to receive_send_order under the key send_order_no.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders/receive_send_order");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("send_order_no", send_order_no));
        HTTPCaller.Instance().post(GeneralResultP.class, url, param, callback);
    }

    @Override
    public void placeOrder(int user_id, int type, int number, String start_time, String remark, DataCallback<OrderDetailsP> callback) {
        // user_id is sent as receiver_id. start_time is posted even when it is null, remark only
        // when it is non-empty, and the post call gets an extra true argument that no other post
        // here passes.
        String url = RuntimeData.getInstance().getURL("/api/play_with_orders");
        List<NameValuePair> param = new ArrayList<>();
        param.add(new NameValuePair("receiver_id", String.valueOf(user_id)));
        param.add(new NameValuePair("type", String.valueOf(type)));
        param.add(new NameValuePair("number", String.valueOf(number)));
        param.add(new NameValuePair("start_time", start_time));
        if (!TextUtils.isEmpty(remark)) {
            param.add(new NameValuePair("remark", remark));
        }
        HTTPCaller.Instance().post(OrderDetailsP.class, url, param, callback, true);
    }

}
