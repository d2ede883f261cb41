/*
 * Backs a user home screen with the target user's details, gift lists and skills, and with actions
 * on that user: follow, remark, block, unblock, remove, delete friend, greet, send gifts, voice
 * call and anchor details. loadUserDetail is the entry point. It rebuilds the detail callback for
 * the given id, and a successful response stores targetUser and calls reloadGifts, which resets
 * paging and fetches the first page of common gifts. greetUser, checkCurrentRoom and
 * requestVoiceCall read targetUser, so they depend on an earlier successful detail load. Gift
 * pages accumulate in userGifts, and the loadMore flag decides whether a response appends or
 * replaces.
 */
package com.ixbevan.app.oledu.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.PlayWithApiImpl;
import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.form.UserForm;
import com.app.chat.notify.ChatMessageKeys;
import com.app.model.UserRequestParms;
import com.app.model.UserSimpleRoomInfoP;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserSkillP;
import com.app.model.protocol.VoiceCallP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.yuewangame.ChatActivity;
import com.ixbevan.app.oledu.view.UserHomeView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;

public class UserProfilePresenter2 extends BasePresenter2 {
    UserHomeView view;
    /**
     * Set only by a successful user-detail response and null until one arrives.
     */
    UserDetailP targetUser;
    ApiServiceImpl userController;
    /**
     * Read once at construction; requestVoiceCall takes the caller's avatar and nickname from it.
     */
    UserDetailP selfDetail;
    /**
     * The last successful common-gift response. Its current and total page gate loadMoreGifts, and
     * it is passed back as the paging object for the next page.
     */
    GiftInfoP giftInfo = null;
    DataCallback<GiftInfoP> giftCallback = null;
    private DataCallback<GiftInfoP> carGiftCallback = null;
    private DataCallback<LiveRoomInfoP> roomInfoCallback = null;
    private DataCallback<GiftBackP> sendGiftCallback = null;
    private List<GiftB> userGifts = new ArrayList<GiftB>();
    /**
     * True for a next-page request and reset to false by reloadGifts. The gift callback appends
     * only when this is true and the page is non-empty.
     */
    boolean loadMore;
    DataCallback<UserDetailP> userDetailCallback = null;
    /**
     * Set by setUserId and compared with the logged-in user in loadUserSkills. It is separate from
     * the user_id arguments the other methods take.
     */
    private int userId;

    public UserProfilePresenter2(UserHomeView view) {
        super();
        this.view = view;
        userController = ApiServiceImpl.getInstance();
        selfDetail = ControllerFacade.getFansController().getUserDetail();
    }

    /**
     * Creates giftCallback once and reuses it for every common-gift request. It sends no request
     * itself, only shows the loading state; reloadGifts sends the request right after.
     */
    private void loadGiftList() {
        view.startRequestData();
        if (giftCallback == null) {
            giftCallback = new DataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            if (object != null) {
                                giftInfo = object;
                                // Appends only when loadMore is set and the page is non-empty.
                                // Every other case clears and refills the list, so a refresh
                                // replaces it, and an empty next page with loadMore set leaves it
                                // empty.
                                if (object.getUser_gifts() != null && giftInfo.getUser_gifts().size() > 0 && loadMore) {
                                    userGifts.addAll(giftInfo.getUser_gifts());
                                } else {
                                    userGifts.clear();
                                    if (giftInfo.getUser_gifts() != null) {
                                        userGifts.addAll(giftInfo.getUser_gifts());
                                    }
                                }
                                view.showGiftResult(object, loadMore);
                            }
                        } else {
                            if (!TextUtils.isEmpty(object.getError_reason())) {
                                view.requestDataFail(object.getError_reason());
                            }
                        }
                    }
                    // Runs for every delivery, including one that fails checkResult.
                    view.requestDataFinish();
                }
            };
        }
    }

    /**
     * 发送打招呼文本消息
     */
    private void sendTextMessage(UserDetailP user, String content) {
        // The recipient id becomes a string by concatenation. The extension attributes carry both
        // users' avatars and nicknames so the chat can show them.
        EMMessage m = EMMessage.createTxtSendMessage(content, user.getId() + "");
        //设置扩展属性
        m.setAttribute("chat_to_avatar", user.getAvatar_url());
        m.setAttribute("chat_to_nick_name", user.getNickname());
        // The sender's detail is read fresh from the fans controller here instead of from
        // selfDetail.
        UserDetailP selfuser = ControllerFacade.getFansController().getUserDetail();
        m.setAttribute("chat_from_avatar", selfuser.getAvatar_small_url());
        m.setAttribute("chat_from_nick_name", selfuser.getNickname());
        // Tags the message with the first entry of MESSAGE_TYPE_NAMES and clears the CP and
        // matching flags.
        m.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[0]);
        m.setAttribute("CP_chat", false);
        m.setAttribute("matching_chat", false);
        //打招呼标志
        m.setAttribute("chat_is_say_hi_mes", true);
        //环信的方法
        EMClient.getInstance().chatManager().sendMessage(m);
        // The message is both sent and saved to the SDK's local store.
        EMClient.getInstance().chatManager().saveMessage(m);
    }

    public void loadUserSkills() {
        // setUserId must have run first, otherwise userId is 0. On the user's own profile
        // loadUserSkills is called with no id; for anyone else loadSkillByType is called with
        // userId.
        if (getCurrentUser().getId() == userId) {
            PlayWithApiImpl.getInstance().loadUserSkills(new DataCallback<UserSkillP>() {
                @Override
                public void dataCallback(UserSkillP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            view.showSkill(object);
                        } else {
                            // On an error code the view first gets null, then the reason.
                            view.showSkill(null);
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
            });
        } else {
            PlayWithApiImpl.getInstance().loadSkillByType(userId, new DataCallback<UserSkillP>() {
                @Override
                public void dataCallback(UserSkillP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            view.showSkill(object);
                        } else {
                            view.showSkill(null);
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
            });
        }
    }


    public List<GiftB> getUserGifts() {
        return userGifts;
    }

    /**
     * A new callback replaces the old one on every detail load and captures user_id, so the gift
     * reload that follows targets the same user.
     */
    public void initUserDetailCallback(final int user_id) {
        userDetailCallback = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        if (object != null) {
                            view.showUserDetail(object);
                            targetUser = object;
                            // A successful detail load also restarts the gift list from page one.
                            reloadGifts(user_id);
                        }
                    } else {
                        if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    public void loadMoreGifts(int user_id) {
        // Requests when no page is loaded yet or current_page is below total_page: page 2 of 3
        // goes ahead, page 3 of 3 does nothing. It reuses giftCallback, which reloadGifts creates
        // through loadGiftList.
        if (giftInfo == null || giftInfo.getCurrent_page() < giftInfo.getTotal_page()) {
            loadMore = true;
            userController.getUserGifts(giftInfo, "common_gift", user_id, giftCallback);
        }
    }

    public void greetUser(int user_id, UserDetailP userDetail) {
        // Logs whether targetUser is present and, when it is, its accept-greet flag.
        Logger.infoTag("XX测试", AppUtils.isNull(targetUser) ? "用户是否为空:" + AppUtils.isNull(targetUser) : "用户是否为空:" + AppUtils.isNull(targetUser) + "用户是否接受打招呼:" + targetUser.isAcceptGreet());
        // The accept-greet check applies only when targetUser is loaded. Without it the greet form
        // is still built.
        if (!AppUtils.isNull(targetUser))
            if (!targetUser.isAcceptGreet()) {
                view.showToast("该用户设置不接受打招呼消息，先加TA为好友吧");
                view.requestDataFinish();
                return;
            }
        MessageChatForm form = new MessageChatForm();
        // The chat form is filled from the userDetail argument, not from targetUser.
        form.toUserId = userDetail.getId() + "";
        form.toNickName = userDetail.getNickname();
        form.toUserAvatar = userDetail.getAvatar_small_url();
        form.setWhereFrom(ChatActivity.FROM_DETAILS_TYPE);
        form.setGreetsb(true);
        view.showMessageForm(form);

    }

    public void sendGift(int type_id, int amount, int sent_to_id, String message, String extra) {
        // The callback is created once and reused. Error code -2 goes to showGiftReturn instead of
        // the general failure path.
        if (sendGiftCallback == null) {
            sendGiftCallback = new DataCallback<GiftBackP>() {
                @Override
                public void dataCallback(GiftBackP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            view.showGiftBackDetail(object);
                        } else {
                            if (object.getError() == -2) {
                                view.showGiftReturn(object);
                            } else {
                                view.requestDataFail(object.getError_reason());
                            }
                        }
                    }
                }
            };


        }
        // The input checks run before any request: an amount or recipient id of 0 or below stops
        // with a message, and nothing is sent.
        if (amount <= 0) {
            view.requestDataFail("您还未选择礼物数量");
            return;
        }
        if (sent_to_id <= 0) {
            view.requestDataFail("请选择赠送用户");
            return;
        }
        userController.sendGift(type_id, amount, sent_to_id, message, sendGiftCallback);
    }

    public void setUserId(int user_id) {
        this.userId = user_id;
    }

    /**
     * 查询用户当前所在房间
     */
    public void checkCurrentRoom(int user_id) {
        if (targetUser == null) {
            return;
        }
        // The queried id comes from targetUser, so this does nothing until a detail load has
        // succeeded.
        userController.getCurrentRoomId2(targetUser.getId(), new DataCallback<UserSimpleRoomInfoP>() {
            @Override
            public void dataCallback(UserSimpleRoomInfoP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        // The current room id is passed to setFollowCount.
                        view.setFollowCount(object.current_room_id);
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void requestVoiceCall(final int userId) {
        ApiServiceImpl.getInstance().startVoiceCall(0, 2, userId, new DataCallback<VoiceCallP>() {
            @Override
            public void dataCallback(VoiceCallP call) {
                if (checkResult(call, false)) {
                    // Only error code -1 counts as a failure here; any other code goes on to build
                    // the call form.
                    if (call.getError_code() == -1) {
                        view.requestDataFail(call.getError_reason());
                    } else {
                        CallInfoForm form = new CallInfoForm();
                        // The form is filled only when targetUser is loaded; otherwise an empty
                        // form reaches showCallInfoForm.
                        if (targetUser != null) {
                            form.chanle_name = call.channel_name;
                            form.call_no = call.call_no;
                            form.sender_channel_key = call.sender_channel_key;
                            form.receiver_channel_key = call.receiver_channel_key;
                            form.sessionId = call.id;
                            form.from_avatar = selfDetail.getAvatar_small_url();
                            form.from_nickname = selfDetail.getNickname();
                            form.to_avatar = targetUser.getAvatar_small_url();
                            form.to_nickname = targetUser.getNickname();
                            form.to_user_id = targetUser.getId();
                            form.videoCallP = call;
                            Logger.errorTag("sz", "request==" + form.toString());

                        }
                        // When need_pay is 1, the anchor detail is loaded for the callee instead
                        // of starting the call, and the form built above is not shown.
                        if (call.need_pay == 1) {
                            loadAnchorDetail("" + userId);
                        } else {
                            view.showCallInfoForm(form);
                        }
                    }
                }
            }
        });
    }

    public void loadCarGift(int user_id) {
        // The callback is created once. A successful car-gift response is shown and then the
        // common gift list reloads from page one.
        if (carGiftCallback == null) {
            carGiftCallback = new DataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            if (object != null) {
                                view.showGiftSent(object);
                                reloadGifts(user_id);
                            }
                        } else {
                            if (!TextUtils.isEmpty(object.getError_reason())) {
                                view.requestDataFail(object.getError_reason());
                            }
                        }
                    }
                    view.requestDataFinish();
                }
            };
        }
        // Car gifts are requested with no paging object, so each call fetches from the start.
        userController.getUserGifts(null, "car_gift", user_id, carGiftCallback);
    }

    public void addRemark(int user_id, String remark) {
        view.startRequestData();
        userController.addFriendNote(user_id, remark, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                // Both branches end the loading state. A response that fails checkResult does not
                // end it.
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.requestDataFinish();
                        view.showToast("备注成功！");
                        view.hideAnchor();
                    } else {
                        view.requestDataFinish();
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    public void unblockUser(int user_id) {
        view.startRequestData();
        userController.removeBlacklistUser(user_id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.onUnfollow();
                    }
                    if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                // Runs after every delivery, including one that fails checkResult.
                view.requestDataFinish();
            }
        });
    }

    public void blockUser(int user_id) {
        view.startRequestData();
        userController.addBlack(user_id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.hideMessageForm();
                    }
                    // As in unblockUser, the reason is shown whenever it is non-empty, even after a
                    // success.
                    if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void enterLiveRoom(UserForm userForm) {
        // The callback overrides nothing, so the enter-room response never reaches the view.
        userController.enterRoom(userForm, new DataCallback<LiveRoomInfoP>() {});
    }

    public void reloadGifts(int user_id) {
        // Order matters. Clearing loadMore makes the callback replace the list, the list is
        // emptied, loadGiftList ensures giftCallback exists, and only then is page one requested
        // with no paging object.
        loadMore = false;
        getUserGifts().clear();
        loadGiftList();
        userController.getUserGifts(null, "common_gift", user_id, giftCallback);
    }

    /**
     * 加载用户详情
     */
    public void loadUserDetail(int user_id) {
        // The loading indicator appears only on the first load, while no target user is stored.
        if (targetUser == null) {
            view.startRequestData();
        }
        initUserDetailCallback(user_id);
        UserRequestParms form = new UserRequestParms();
        // Asks for three feed items and sets the medal and ornament flags to 1.
        form.feed_num = 3;
        form.need_medals = 1;
        form.user_id = user_id;
        form.need_ornaments = 1;
        // user_id 0 goes to getUserDetail and any other id to getOtherUserDetail; both use the
        // callback just built.
        if (user_id == 0) {
            userController.getUserDetail(form, userDetailCallback);
        } else {
            userController.getOtherUserDetail(form, userDetailCallback);
        }
    }

    public void removeUser(int user_id) {
        view.startRequestData();
        userController.deleteFollower(user_id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.requestDataFinish();
                        // On success the reason text from the response is what the toast shows.
                        view.showToast(object.getError_reason());
                        view.onAnchorLoaded();
                    } else {
                        view.requestDataFinish();
                        view.requestDataFail(object.getError_reason());
                    }
                }

            }


        });
    }

    /**
     * 关注
     */
    public void followUser(int user_id) {
        view.startRequestData();
        userController.followUser("profile", user_id, new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.requestDataFinish();
                        view.showToast(object.getError_reason());
                        view.onFollow();
                    } else {
                        view.requestDataFinish();
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 删除好友
     */
    public void deleteConversation2(final int user_id) {
        view.startRequestData();
        userController.deleteFriend(user_id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.setAnchorOnline(false);
                        view.showToast(object.getError_reason());
                        //删除会话并通知本地数据
                        EMClient.getInstance().chatManager().deleteConversation("" + user_id, false);
                        UserSimpleB userSimpleB = new UserSimpleB();
                        userSimpleB.setId(user_id);
                        // Posts an EventBus event carrying only the removed id so that subscribers
                        // can update their local data.
                        EventBus.getDefault().post(userSimpleB);

                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * 获取主播详情
     */
    public void loadAnchorDetail(String anchorId) {
        view.startRequestData();
        userController.getAnchorDetail(anchorId, new DataCallback<AnchorDetailP>() {


            @Override
            public void dataCallback(AnchorDetailP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showAnchorDetail(object);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                // Runs after every delivery, including one that fails checkResult.
                view.requestDataFinish();
            }
        });
    }

    /**
     * Read from the ApiServiceImpl instance on each call, unlike selfDetail, which is read once
     * from the fans controller.
     */
    public UserDetailP getCurrentUser() {
        return userController.getUserDetail();
    }


}
