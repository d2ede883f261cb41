package com.app.chatRoom;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.app.widget.DialogManager;
import com.app.widget.GiftManager;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.PlayerListener;
import com.io.agoralib.RtmChatManager;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.SharePopwindow;

import app.ui.anim.AnimPoint;
import app.ui.anim.NineSeatAnimator;
import app.ui.image.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ChatRoomActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener {
    private ImageView giftImage;
    private GifImageView effectGifView;
    private ViewGroup seatContainer;
    private LiveSeatB selectedSeat;
    private View backgroundView;
    private MMKV kvStore;
    private ImageLoader imageLoader;
    private LiveRoomPresenter roomPresenter;
    private View managerView;
    private PopupWindow editPopup;
    private View mainView;
    private PopupWindow normalUserPopup;
    RoomRankDialog rankDialog;
    private View anchorView;
    private PopupWindow exitPopup;
    private View exitView;
    private LiveRoomInfoP roomInfo;
    private PopupWindow seatPopup;
    private View seatPopupView;
    private boolean chatEnabled;
    private boolean roomLocked;
    private SVGAImageView svgaImageView;
    private Red_packet redPacket;
    private GridView gridView;
    private ImageView iconImage;
    private CircleImageView hostAvatar;
    private ImageView bgImage;
    private int currentIndex;
    private CircleImageView userAvatar;
    private View headerView;
    private ShareDetailsP shareDetails = null;
    ChatHandler handler;
    RoomChatInputDialog inputDialog;
    private AnimPoint[] menuItemArray; //坐标数组
    private boolean seatPointsReady;
    private boolean svgaShowing;
    private String noticeText;
    AnimationDrawable frameAnimation;
    private SharePopwindow sharePopup;
    private int playWithStatus;

    private void showHostExitPopup() {
        mainView = View.inflate(this, com.app.chatroomwidget.R.layout.pop_liveroom_host_exit, null);
        editPopup = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopup(editPopup);
        Button btn_modify_roomname = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_modify_roomname);
        Button btn_lock_room = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_lock_room);
        Button btn_unlock_room = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_unlock_room);
        Button btn_cancle = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_cancle);
        Button btn_switch_toptic = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_switch_toptic);
        btn_switch_toptic.setText(getString(chatEnabled ? com.app.chatroomwidget.R.string.txt_liveroom_closetopic : com.app.chatroomwidget.R.string.txt_liveroom_opentopic));
        Button btn_exit_room = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_exit_room);
        Button btn_switch_room_type = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_switch_room_type);

        if (playWithStatus == 0) {
            btn_switch_room_type.setText("");
            btn_switch_room_type.setVisibility(View.VISIBLE);
        } else if (playWithStatus == 1) {
            btn_switch_room_type.setText("");
            btn_switch_room_type.setVisibility(View.VISIBLE);
        } else {
            btn_switch_room_type.setVisibility(View.GONE);
        }
        btn_switch_room_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPresenter.updateRoomTheme(playWithStatus == 0 ? 1 : 0);
                editPopup.dismiss();
            }
        });


        Button btn_change_svg_status = (Button) mainView.findViewById(com.app.chatroomwidget.R.id.btn_change_svg_status);

        boolean isStatus = kvStore.getBoolean("svg_anim_status", true);
        btn_change_svg_status.setVisibility(View.VISIBLE);
        if (isStatus) {
            btn_change_svg_status.setText("");
        } else {
            btn_change_svg_status.setText("");
        }
        btn_change_svg_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kvStore.getBoolean("svg_anim_status", true)) {
                    kvStore.putBoolean("svg_anim_status", false);
                    btn_change_svg_status.setText("");
                } else {
                    kvStore.putBoolean("svg_anim_status", true);
                    btn_change_svg_status.setText("");
                }
                editPopup.dismiss();
            }
        });

        if (roomLocked) {
            btn_lock_room.setVisibility(View.GONE);
            btn_unlock_room.setVisibility(View.VISIBLE);
        } else {
            btn_lock_room.setVisibility(View.VISIBLE);
            btn_unlock_room.setVisibility(View.GONE);
        }
        btn_switch_toptic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPresenter.setTopicOpen(!chatEnabled);
                editPopup.dismiss();
            }
        });
        //修改房间名称
        btn_modify_roomname.setOnClickListener(v -> onEditRoomClick(v));
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPopup.dismiss();
            }
        });
        btn_exit_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPopup.dismiss();
                DialogManager.getInstance().showCommonDialog(ChatRoomActivity.this, "", "退出房间将从房间列表里消失,\n请问确定退出吗?", "", "", new DialogManager.DialogActionListener() {
                    @Override
                    public void sureListener() {
                        editPopup.dismiss();
                        exitRoom(false);
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void customListener(Object customContent) {

                    }
                });
            }
        });
        //锁房间
        btn_lock_room.setOnClickListener(v -> onLockRoomClick(v));
        //解锁房间
        btn_unlock_room.setOnClickListener(v -> onUnlockRoomClick(v));

        editPopup.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);

    }

    private void showSvgaGift(final GiftNotifyB notify) {
        // 只播放本房间的礼物动画
        if (notify.getRoom_id() > 0 && notify.getRoom_id() != roomPresenter.getRoomId()) {
            return;
        }
        if (!kvStore.getBoolean("svg_anim_status", true)) {
            return;
        }

        //名字头像
        HashMap<String, String> mapParms = new HashMap<String, String>();
        mapParms.put("sender_avatar", notify.getSender_avatar_small_url());

        HashMap<String, String> textParams = new HashMap<>();
        if (notify.isAllSeat()) {
            textParams.put("receiver_nickname", "");
            mapParms.put("receiver_avatar", GiftManager.ALLSEAT);
        } else {
            textParams.put("receiver_nickname", notify.getUser_nickname());
            mapParms.put("receiver_avatar", notify.getUser_avatar_small_url());
        }
        textParams.put("sender_nickname", notify.getSender_nickname());
        textParams.put("sender_receiver", notify.getSender_nickname() + "" + notify.getUser_nickname() + "" + notify.getName());
        Logger.debugTag("", "" + notify.getName() + "" + notify.getId());
        if (Logger.enabled) {
            textParams.put("sender_data", "");
            textParams.put("sender_des", "牵手成功了宝贝");
        }

        GiftManager.getIntance().showLocalGift(svgaImageView, notify.getSvga_image_name(), notify.getSvga_image_url(), mapParms, textParams, true, notify.getMusic_url());
    }

    private void showNormalUserPopup(int userRole) {
        if (selectedSeat == null) {
            return;
        }
        anchorView = View.inflate(this, com.app.chatroomwidget.R.layout.pop_liveroom_normal_user, null);
        normalUserPopup = new PopupWindow(anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopup(normalUserPopup);
        Button btn_send_gift = (Button) anchorView.findViewById(com.app.chatroomwidget.R.id.btn_send_gift);
        Button btn_checkuser_info = (Button) anchorView.findViewById(com.app.chatroomwidget.R.id.btn_checkuser_info);
        Button btn_cancle = (Button) anchorView.findViewById(com.app.chatroomwidget.R.id.btn_cancle);
        Button btn_follow_user = (Button) anchorView.findViewById(com.app.chatroomwidget.R.id.btn_follow_user);


        if (selectedSeat.getUser_id() == 0) {
            btn_follow_user.setVisibility(View.GONE);
        }

        btn_send_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userRole == 10) {
                    showGiftPanelForSeat(selectedSeat);
                } else {
                    showGiftPanel(seatIndexOf(roomPresenter.getCurrentUser().getId()), userRole, selectedSeat);
                }
                normalUserPopup.dismiss();
            }
        });


        btn_checkuser_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看资料
                Map<String, String> params = new HashMap<>();
                params.put("src", "");
                MobclickAgent.onEvent(ChatRoomActivity.this, "10013", params);

                UserForm form = new UserForm();
                if (selectedSeat == null) {
                    return;
                }
                form.user_id = selectedSeat.getUser_id();
                form.room_src = 1;
                form.room_id = roomPresenter.getRoomId();
                ControllerFacade.getInstance().showUserDetail(form);

                selectedSeat = null;
                normalUserPopup.dismiss();
            }
        });

        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalUserPopup.dismiss();
            }
        });

        btn_follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomPresenter.followUser(selectedSeat.getUser_id());
                normalUserPopup.dismiss();
            }
        });

        normalUserPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    private void showSharePopup() {
        if (sharePopup == null) {
            sharePopup = new SharePopwindow(this, backgroundView, shareDetails, roomPresenter.getRoomId()) {
                @Override
                protected void thirdShareReport(int share_type, int room_id, int target_type) {
                    roomPresenter.reportThirdShare(share_type, room_id, target_type);
                }
            };
        } else {
            if (!isFinishing()) {
                sharePopup.showSharePop();
            }
        }

    }

    private void showExitPopup() {
        exitView = View.inflate(this, com.app.chatroomwidget.R.layout.pop_liveroom_exit, null);
        exitPopup = new PopupWindow(exitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setupPopup(exitPopup);
        Button btn_exit_room = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_exit_room);
        Button btn_report_room = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_report_room);
        Button btn_lock_room = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_lock_room);
        Button btn_unlock_room = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_unlock_room);
        Button btn_cancle = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_cancle);
        Button btn_change_voice = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_change_voice);
        Button btn_change_svg_status = (Button) exitView.findViewById(com.app.chatroomwidget.R.id.btn_change_svg_status);

        if (roomInfo.getUser_role() == 10
                && roomInfo.isShow_lock_room()) {
            btn_unlock_room.setVisibility(roomLocked ? View.VISIBLE : View.GONE);

            btn_lock_room.setVisibility(!roomLocked ? View.VISIBLE : View.GONE);
        }


        boolean isStatus = kvStore.getBoolean("svg_anim_status", true);
        btn_change_svg_status.setVisibility(View.VISIBLE);
        if (isStatus) {
            btn_change_svg_status.setText("");
        } else {
            btn_change_svg_status.setText("");
        }
        btn_change_svg_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kvStore.getBoolean("svg_anim_status", true)) {
                    kvStore.putBoolean("svg_anim_status", false);
                    btn_change_svg_status.setText("");
                } else {
                    kvStore.putBoolean("svg_anim_status", true);
                    btn_change_svg_status.setText("");
                }
                exitPopup.dismiss();
            }
        });


        //退出
        btn_exit_room.setOnClickListener(v -> onExitRoomClick(v));
        //举报
        btn_report_room.setOnClickListener(v -> onComplaintClick(v));
        //取消
        btn_cancle.setOnClickListener(v -> onMoreCancelClick(v));
        //锁房间
        btn_lock_room.setOnClickListener(v -> onLockPopupClick(v));
        //解锁房间
        btn_unlock_room.setOnClickListener(v -> onUnlockPopupClick(v));

        exitPopup.showAtLocation(exitView, Gravity.BOTTOM, 0, 0);

    }

    private void playSeatAnimation(final LiveSeatB seatB, int resID, final int[] last_diamond_point, final String diamondTaskNum, final boolean gotDiamond, final List<Integer> mallReceiverSeats) {
        // 仅在当前页面位于前台时播放
        if (AppUtils.isTopActivity(this, this.getClass().getName())) {
            AnimationDrawable drawable = frameAnimation = (AnimationDrawable) getResources().getDrawable(resID);
            effectGifView.setImageDrawable(drawable);
            effectGifView.setVisibility(View.VISIBLE);
            frameAnimation.start();
            startGameAnimation(seatB, last_diamond_point, diamondTaskNum, gotDiamond, mallReceiverSeats);
        }
    }

    private void showInviteOnSeatDialog(final LiveSeatB seatB) {
        DialogManager.getInstance().showCommonDialog(this, "", "主播邀请你上麦", "", "", new DialogManager.DialogActionListener() {
            @Override
            public void sureListener() {
                roomPresenter.unlockSeat(seatB.getId());
                AgoraHelper.getInstance().changeClientRole(1);
                setMicState(false, true);
            }

            @Override
            public void cancleListener() {
                if (getCurrentSeat() != null) {
                    LiveSeatB currentSeat = getCurrentSeat();
                    roomPresenter.refreshSeat(currentSeat.getId());
                }
            }

            @Override
            public void customListener(Object customContent) {

            }
        });
    }

    private void showRoomRankDialog(View view) {
        if (rankDialog == null) {
            rankDialog = new RoomRankDialog();
        }
        rankDialog.setListener(new RoomRankDialog.OnRankListener() {
            @Override
            public void onTabSelected(int i) {
                rankDialog.dismiss();
                roomPresenter.loadUserDetail(i);
            }

            @Override
            public void onDismissRequested() {
                rankDialog.dismiss();
                bgImage.performClick();
            }
        });
        if (!rankDialog.isAdded() && !rankDialog.isVisible()) {
            rankDialog.show(getSupportFragmentManager(), "mRoomRankFragmentDialog");
        }
    }

    private void showInputDialog() {
        if (inputDialog == null) {
            (inputDialog = new RoomChatInputDialog()).setSendListener(this);
        }
        if (!inputDialog.isAdded() && !inputDialog.isVisible() && !inputDialog.isRemoving() && !isFinishing()) {
            inputDialog.show(getSupportFragmentManager(), "inputfragment");
        }
    }

    private void loginRtm(LiveRoomInfoP liveRoomInfo) {
        if (liveRoomInfo == null) {
            return;
        }
        RtmChatManager.getInstance().login(liveRoomInfo.getAgora_rtm_token(), "" + roomPresenter.getCurrentUser().getId(), liveRoomInfo.getChannel_name());
    }

    private void onSeatMicClick(View view) {
        roomPresenter.updateSeatMic(selectedSeat.getId(), selectedSeat.getUser_id(), false);
        seatPopup.dismiss();
    }

    private void showGiftAnimation(final GiftNotifyB notify) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int senderIndex = seatIndexOf(notify.getSender_id());
                int receiverIndex = seatIndexOf(notify.getUser_id());
                if (notify.getRender_type() != null && notify.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
                    if (AppUtils.canPlaySvga()) {
                        svgaShowing = true;
                        showSvgaGift(notify);
                    }
                } else {
                    if (notify.isSame_room()) {
                        if (!TextUtils.isEmpty(notify.getImage_url())) {
                            imageLoader.loadImage(notify.getImage_url(), giftImage);
                        } else if (!TextUtils.isEmpty(notify.getImage_small_url())) {
                            imageLoader.loadImage(notify.getImage_small_url(), giftImage);
                        }
                    }
                    if (!seatPointsReady) {
                        initSeatPoints();
                    }
                    // 全麦礼物：收集在座位上的接收者
                    List<Integer> list = new ArrayList<>();
                    if (notify.isAllSeat() && notify.getList_receiver() != null) {
                        for (int index = 0; index < notify.getList_receiver().size(); index++) {
                            int userId = Integer.parseInt((String) notify.getList_receiver().get(index));
                            if (seatIndexOf(userId) <= 8) {
                                list.add(Integer.valueOf(seatIndexOf(userId)));
                            }
                        }
                        if (notify.isSame_room()) {
                            NineSeatAnimator.playMultiSeat(list, seatContainer, giftImage, senderIndex, receiverIndex, menuItemArray);
                        }
                    } else if (notify.isSame_room()) {
                        NineSeatAnimator.playSingleSeat(giftImage, senderIndex, receiverIndex, menuItemArray);
                    }
                    if (notify.getShow_ion_effects() == 1 && !TextUtils.isEmpty(notify.getIon_effects_position())) {
                        showIonEffect(notify);
                    }
                }
                if (notify.getGift_type() != 2 && !TextUtils.isEmpty(notify.getPay_type())) {
                    if (!TextUtils.isEmpty(notify.getGift_effect_image_url()) && notify.getGift_effect_image_url() != null) {
                        showGiftEffect(notify);
                    }
                    if (notify.isSame_room()) {
                        showGiftBanner(notify);
                    }
                }
            }
        });
    }
}
