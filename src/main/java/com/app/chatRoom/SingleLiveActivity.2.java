package com.app.chatRoom;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.EmojiDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.MatchRoomView;
import com.app.chatRoom.callback.PkUserView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.views.rocket.RocketView;
import com.app.chatRoom.presenter.MatchRoomPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.EmojiPager;
import com.app.chatRoom.roomwidget.ThemeGridManager;
import com.app.chatroomwidget.R;
import com.app.form.UserRoleForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Red_packet;
import com.app.widget.DialogManager;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.umeng.loginshare.ThirdManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 直播房间
 */
public class SingleLiveActivity extends YWBaseActivity implements View.OnClickListener, ChatRoomView, PlayerListener, PkUserView, RocketView.RocketListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, MatchRoomView {


	private MMKV kvStore;

	private SVGAImageView svgaView;
	private ListView chatListView;
	private RoomActionMenuDialog userDialog;
	private LiveRoomPresenter roomController;
	private List<LiveSeatB> seatList;
	private d.h.b.a_2 broadcastManager2;
	private RoomActionReceiver receiver;
	private boolean micEnabled;
	private boolean roomLocked;
	private HashMap<String, Integer> guestCountMap = new HashMap<>();
	PopupWindow hostPopup;
	private View bannerPanel, contentView, exitView;
	private TextView memberCountView, nameText2, topicText, countTextView;
	private ImageView avatarImage, handIcon, avatarIcon, micIcon;
	private LiveMessageAdapter chatAdapter2;
	private PopupWindow giftPopup;
	private List<Integer> allowedChatUserIds = new ArrayList<>();
	private View inputPanel;
	private PopupWindow exitPopup;
	private RoomRankDialog mediaPlayer;
	private int lastPkId;
	private Handler uiHandler;
	private ObjectAnimator alphaAnimator;
	private ObjectAnimator fadeAnimator;
	private AnimatorSet animatorSet;
	private ObjectAnimator bounceAnimator;
	private View anchorView, giftBarView, backgroundView;
	private Red_packet redPacket;
	private SparseArray<RoomCountDownTimer> seatWidgetMap;
	private RoomCountDownTimer countDownTimer;
	private PopupWindow audioPopup;
	private View audioPanel;
	private View giftBanner;
	private Thread workerThread;
	private MatchRoomPresenter matchPresenter;
	private Dialog loadingDialog;
	private GiftDialog2 giftDialog2;
	private EmojiDialog emojiDialog;
	private LiveSeatB currentSeat;
	private LiveRoomInfoP roomInfo;
	public static String GAME_SLOT_MACHINE = "slot_machine";
	/**
	 * This is a weak static reference, so it never keeps the activity alive. releaseResources sets
	 * it to null.
	 */
	public static WeakReference<SingleLiveActivity> liveActivityRef;


	/**
	 * 释放资源
	 */
	private void releaseResources() {
		// The static reference is cleared first, so nothing reached through liveActivityRef sees
		// an activity that is being torn down.
		liveActivityRef = null;
		if (svgaView != null) {
			svgaView.stopAnimation();
		}
		// There is no null check here, so releaseResources must only run after roomController has
		// been set.
		roomController.release();
		if (receiver != null) {
			// receiver is cleared right after this call, so a second release skips this block.
			broadcastManager2.f(receiver);
			receiver = null;
		}
		stopGiftThread();
		if (animatorSet != null) {
			animatorSet.cancel();
			animatorSet = null;
			fadeAnimator = null;
			alphaAnimator = null;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;

		}
		if (seatWidgetMap != null) {
			seatWidgetMap.clear();
		}
		// seatWidgetMap is null after release, so any later access has to check for null.
		seatWidgetMap = null;
		EmojiPager.getInstance().release();
		ThemeGridManager.getInstance().release();
		ThirdManager.getInstance().releaseManager(this);
		MusicPlayer.getInstance().removeListener(this);
		MobclickAgent.onEvent(this, "chatroom");
		LiveSeatDispatcher.getInstance().clearListener();

		if (uiHandler != null) {
			// Passing null removes every pending callback and message on this handler, so none
			// runs after release.
			uiHandler.removeCallbacksAndMessages(null);
		}
		if (guestCountMap != null) {
			guestCountMap.clear();
		}

		if (giftBanner != null) {
			if (bounceAnimator != null) {

				bounceAnimator.cancel();
			}
			giftBanner.clearAnimation();
		}
	}


	/**
	 * Host menu for a seat. It shows only the kick-from-room button, the mute or unmute message
	 * button, and cancel.
	 */
	private void showHostSeatMenu(LiveSeatB seatInfo) {
		// A null seat returns before anything is inflated.
		if (seatInfo == null) return;

		// 加载布局并创建弹窗
		bannerPanel = View.inflate(this, R.layout.pop_liveroom_host, null);
		hostPopup = new PopupWindow(bannerPanel, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		configurePopup(hostPopup); // 统一配置弹窗样式和行为

		// 初始化所有按钮
		Button btnSendGift = bannerPanel.findViewById(R.id.btn_send_gift);
		Button btnCheckUserInfo = bannerPanel.findViewById(R.id.btn_checkuser_info);
		Button btnSeatMute = bannerPanel.findViewById(R.id.btn_seat_mute);
		Button btnSeatUnmute = bannerPanel.findViewById(R.id.btn_seat_unmute);
		Button btnSeatSetuserLeave = bannerPanel.findViewById(R.id.btn_seat_setuser_leave);
		Button btnSeatLeaveRoom = bannerPanel.findViewById(R.id.btn_seat_setuser_leaveroom);
		Button btnSeatClose = bannerPanel.findViewById(R.id.btn_seat_close);
		Button btnSeatOpen = bannerPanel.findViewById(R.id.btn_seat_open);
		Button btnCancel = bannerPanel.findViewById(R.id.btn_cancle);
		Button btnSetupUserUp = bannerPanel.findViewById(R.id.btn_setuserup);
		Button btnSeatMuteMsg = bannerPanel.findViewById(R.id.btn_seat_mutemsg);
		Button btnSeatUnmuteMsg = bannerPanel.findViewById(R.id.btn_seat_unmutemsg);
		Button btnSetup = bannerPanel.findViewById(R.id.btn_setup);
		Button btnMusicPermissions = bannerPanel.findViewById(R.id.btn_music_permissions);
		Button btnFollowUser = bannerPanel.findViewById(R.id.btn_follow_user);

		// 根据禁言状态调整按钮显示
		if (allowedChatUserIds.contains(currentSeat.getUser_id())) {
			btnSeatMuteMsg.setVisibility(View.GONE); // 已禁言时隐藏禁言按钮
		} else {
			btnSeatUnmuteMsg.setVisibility(View.GONE); // 未禁言时隐藏解禁按钮
		}

		// 保留踢出房间按钮，隐藏其余操作按钮
		btnSeatLeaveRoom.setVisibility(View.VISIBLE);
		btnSendGift.setVisibility(View.GONE);
		btnCheckUserInfo.setVisibility(View.GONE);
		btnSeatMute.setVisibility(View.GONE);
		btnSeatUnmute.setVisibility(View.GONE);
		btnSeatSetuserLeave.setVisibility(View.GONE);
		btnSeatClose.setVisibility(View.GONE);
		btnSeatOpen.setVisibility(View.GONE);
		btnSetupUserUp.setVisibility(View.GONE);
		btnMusicPermissions.setVisibility(View.GONE);
		btnFollowUser.setVisibility(View.GONE);
		btnSetup.setVisibility(View.GONE);

		// 设置按钮点击事件
		btnSeatMuteMsg.setOnClickListener(v -> muteSeatChat(seatInfo, v));
		btnSeatUnmuteMsg.setOnClickListener(v -> allowUserChat(seatInfo, v));
		btnSeatLeaveRoom.setOnClickListener(new KickSeatClickListener(this, seatInfo));
		btnCancel.setOnClickListener(this::hideUserPopup);

		// 显示弹窗
		hostPopup.showAtLocation(bannerPanel, Gravity.BOTTOM, 0, 0);
	}




	/**
	 * Each entry whose sender_id matches the current user is swapped into index 0, so with several
	 * such entries the last match ends up first. The list is changed in place and also returned.
	 */
	private LinkedList<GiftNotifyB> moveSelfGiftToFront(LinkedList<GiftNotifyB> gifts) {
		for (int i = 0; i < gifts.size(); i++) {
			if (gifts.get(i).getSender_id() == roomController.getCurrentUser().getId()) {
				GiftNotifyB temp = gifts.get(0);
				gifts.set(0, gifts.get(i));
				gifts.set(i, temp);
			}
		}
		return gifts;
	}

	/**
	 * 房主房间设置弹窗
	 */
	private void showHostExitMenu() {
		audioPanel = View.inflate(this, R.layout.pop_liveroom_host_exit, null);
		audioPopup = new PopupWindow(audioPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		configurePopup(audioPopup);

		Button btnModifyRoomName = audioPanel.findViewById(R.id.btn_modify_roomname);
		btnModifyRoomName.setText("修改房间名");
		Button btnLock = audioPanel.findViewById(R.id.btn_lock_room);
		Button btnUnLock = audioPanel.findViewById(R.id.btn_unlock_room);
		Button btnCancel = audioPanel.findViewById(R.id.btn_cancle);
		Button btnMic = audioPanel.findViewById(R.id.btn_switch_control_seat);
		Button btnSpeak = audioPanel.findViewById(R.id.btn_switch_toptic);
		btnSpeak.setText(getString(micEnabled ? R.string.txt_liveroom_closetopic : R.string.txt_liveroom_opentopic));
		Button btnExit = audioPanel.findViewById(R.id.btn_exit_room);
		btnMic.setVisibility(View.GONE);

		final Button svgButton = audioPanel.findViewById(R.id.btn_change_svg_status);
		// The effect flag defaults to true when nothing has been stored yet.
		boolean isOpen = kvStore.getBoolean("svg_anim_status", true);

		svgButton.setVisibility(View.VISIBLE);
		if (isOpen) {
			svgButton.setText("关闭特效");
		} else {
			svgButton.setText("开启特效");
		}

		svgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored flag is read again here rather than the isOpen captured at popup
				// creation, so the button text always follows the stored value.
				if (kvStore.getBoolean("svg_anim_status", true)) {
					kvStore.putBoolean("svg_anim_status", false);
					svgButton.setText("开启特效");
				} else {
					kvStore.putBoolean("svg_anim_status", true);
					svgButton.setText("关闭特效");
				}
				audioPopup.dismiss();
			}
		});

		if (roomLocked) {
			btnLock.setVisibility(View.GONE);
			btnUnLock.setVisibility(View.VISIBLE);
		} else {
			btnLock.setVisibility(View.VISIBLE);
			btnUnLock.setVisibility(View.GONE);
		}


		btnSpeak.setOnClickListener(v -> toggleRoomMute(v));

		btnMic.setOnClickListener(v -> toggleSeatSelection(v));

		btnModifyRoomName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showModifyRoomNameDialog();
				audioPopup.dismiss();
			}
		});


		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioPopup.dismiss();
			}
		});

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				audioPopup.dismiss();
				DialogManager.getInstance().showCommonDialog(SingleLiveActivity.this, "温馨提示", "退出房间将从房间列表里消失,\n请问确定退出吗?", "取消", "退出", new DialogManager.DialogActionListener() {
					@Override
					public void cancleListener() {
					}

					@Override
					public void sureListener() {
						// The popup was already dismissed when the confirm dialog opened, so this
						// second dismiss has no visible effect.
						audioPopup.dismiss();
						// This only runs after the user confirms the exit dialog.
						exitRoom(false);
					}

					@Override
					public void customListener(Object o) {
					}

				});
			}
		});

		btnLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(SingleLiveActivity.this, "房间加锁", Toast.LENGTH_LONG).show();
				DialogManager.getInstance().showInputDialog(SingleLiveActivity.this, "房间加锁", "", "请输入房间密码", 0, "取消", "确定", new DialogManager.DialogActionListener() {

					@Override
					public void cancleListener() {
					}

					@Override
					public void sureListener() {
					}

					@Override
					public void customListener(Object o) {
						String pwd = (String) o;
						// Only a non-empty password is passed to sendRoomNotice. An empty entry
						// shows a toast and changes nothing.
						if (!TextUtils.isEmpty(pwd)) {
							roomController.sendRoomNotice(pwd);
						} else {
							Toast.makeText(SingleLiveActivity.this, "您未输入正确的房间密码", Toast.LENGTH_LONG).show();
						}
					}
				});

				audioPopup.dismiss();
			}
		});
		btnUnLock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getInstance().showCommonDialog(SingleLiveActivity.this, "温馨提示", "你确定要解锁房间吗？", "取消", "解锁", new DialogManager.DialogActionListener() {
					@Override
					public void cancleListener() {
					}

					@Override
					public void sureListener() {
						// The ROOMOPEN message goes to the channel before closeRoom is called, so
						// other members are told about the unlock first.
						AgroaMsg agroaMsg = new AgroaMsg();
						agroaMsg.action = AgroaMsg.ActionType.ROOMOPEN.getVelue();
						AgoraHelper.getInstance().sendChannelMessage(roomController.getChannelId(), new Gson().toJson(agroaMsg));
						audioPopup.dismiss();
						roomController.closeRoom();
						Toast.makeText(SingleLiveActivity.this, "房间已解锁", Toast.LENGTH_LONG).show();
					}

					@Override
					public void customListener(Object o) {
					}
				});
			}
		});

		// 显示弹窗
		audioPopup.showAtLocation(audioPanel, Gravity.BOTTOM, 0, 0);
	}

	private synchronized void updateSeatAnimation(int gameResultSymbolCache, int symbolChangeCacheTag, ImageView iamge2, LiveSeatB seatInfo, ImageView[] allowMicrophoneViews, int[] allowMicrophoneView) {
	}

	/**
	 * 普通用户菜单
	 */
	private void showNormalUserMenu(LiveSeatB seatInfo) {
		exitView = View.inflate(this, R.layout.pop_liveroom_normal_user, null);
		giftPopup = new PopupWindow(exitView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		configurePopup(giftPopup);
		Button btnSendGift, btnCheckUserInfo, btnCancel, btnFollowUser;
		btnSendGift = (Button) exitView.findViewById(R.id.btn_send_gift);
		btnCheckUserInfo = (Button) exitView.findViewById(R.id.btn_checkuser_info);
		btnCancel = (Button) exitView.findViewById(R.id.btn_cancle);
		btnFollowUser = (Button) exitView.findViewById(R.id.btn_follow_user);
		// When the user id is 0, the follow button is hidden.
		if (seatInfo.getUser_id() == 0) {
			btnFollowUser.setVisibility(View.GONE);
		}
		btnSendGift.setOnClickListener(v -> clearSeatMember(seatInfo, v));
		btnCheckUserInfo.setOnClickListener(v -> openUserProfile(seatInfo, v));
		btnCancel.setOnClickListener(v -> dismissSeatMenu(v));
		btnFollowUser.setOnClickListener(v -> blockUser(seatInfo, v));
		giftPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void sendMicrophoneStatus(boolean status) {
		AgroaMsg agroaMsg = new AgroaMsg();
		// This action is a string literal, unlike the ActionType values used for the other channel
		// messages.
		agroaMsg.action = "microphoneStatus";
		agroaMsg.user_id = roomController.getCurrentUser().getId();
		agroaMsg.microphone = status;
		AgoraHelper.getInstance().sendChannelMessage(roomController.getChannelId(), new Gson().toJson(agroaMsg));
	}

	/**
	 * 退出房间弹窗
	 */
	private void showExitMenu() {
		inputPanel = View.inflate(this, R.layout.pop_liveroom_exit, null);
		exitPopup = new PopupWindow(inputPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		configurePopup(exitPopup);
		Button  btnExit, btnReport, btnCancel, btnLock, btnUnLock;
		btnExit = (Button) inputPanel.findViewById(R.id.btn_exit_room);
		btnReport = (Button) inputPanel.findViewById(R.id.btn_report_room);
		btnCancel = (Button) inputPanel.findViewById(R.id.btn_cancle);
		btnLock = (Button) inputPanel.findViewById(R.id.btn_lock_room);
		btnUnLock = (Button) inputPanel.findViewById(R.id.btn_unlock_room);

		final Button svgButton = (Button) inputPanel.findViewById(R.id.btn_change_svg_status);
		boolean isOpen = kvStore.getBoolean("svg_anim_status", true);

		svgButton.setVisibility(View.VISIBLE);
		// Lock and unlock visibility is only set when user_role is 10 and show_lock_room is on;
		// otherwise both buttons keep their layout defaults.
		if (roomInfo.getUser_role() == 10 && roomInfo.isShow_lock_room()) {
			btnUnLock.setVisibility(roomLocked ? View.VISIBLE : View.GONE);
			btnLock.setVisibility(roomLocked ? View.GONE : View.VISIBLE);
		}


		if (isOpen) {
			svgButton.setText("关闭特效");
		} else {
			svgButton.setText("开启特效");
		}

		svgButton.setOnClickListener(v -> toggleSvgAnimation(svgButton, v));


		btnExit.setOnClickListener(v -> onExitButtonClick(v));

		btnReport.setOnClickListener(v -> openComplaint(v));
		btnLock.setOnClickListener(v -> showSendMessageDialog(v));
		btnUnLock.setOnClickListener(v -> showUnlockDialog(v));

		btnCancel.setOnClickListener(v -> dismissMoreMenu(v));

		exitPopup.showAtLocation(inputPanel, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示发送礼物
	 */
	private void showGiftDialog(LiveSeatB seatInfo) {
		Map<String, String> data = new HashMap<>();
		data.put("src", "房间");
		List<LiveSeatB> seatInfos = createSelfSeatList();
		for (int i = 0; i < seatInfos.size(); i++) {
			if (seatInfo.getUser_id() == seatInfos.get(i).getUser_id()) {
				seatInfos.remove(i);
			}
		}
		// The tapped seat gets its own user id as the gift receiver and is placed at index 0,
		// ahead of the seats from createSelfSeatList.
		seatInfo.setReceive_gift_uid(seatInfo.getUser_id());
		seatInfos.add(0, seatInfo);
		giftDialog2.show(getSupportFragmentManager(), "giftdialog");
		// The seats are set after show(); the dialog's fragment transaction is committed
		// asynchronously.
		giftDialog2.setSeats(seatInfos);
	}

	private void sendRoleChange(int role) {
		// The new role is broadcast under the action "action.user.role.change" together with a
		// UserRoleForm.
		Intent intent = new Intent("action.user.role.change");
		UserRoleForm userRoleForm = new UserRoleForm();
		userRoleForm.setRolestate(role);
		roomController.getAppController().sendBroadcast(intent, userRoleForm);
	}

	private void showRoomRankDialog(View view) {
		if (mediaPlayer == null) {
			mediaPlayer = new RoomRankDialog();
		}
		// The listener is set again on every call, so it always refers to the current avatarIcon
		// and roomController.
		mediaPlayer.setListener(new RoomRankDialog.OnRankListener() {
			@Override
			public void onTabSelected(int position) {
				mediaPlayer.dismiss();
				roomController.loadUserDetail(position);
			}

			@Override
			public void onDismissRequested() {
				mediaPlayer.dismiss();
				avatarIcon.performClick();
			}
		});

		// The rank dialog instance is reused across calls, so it is only shown when it is not
		// already added or visible. Showing a DialogFragment that is already added throws.
		if (!mediaPlayer.isAdded() && !mediaPlayer.isVisible()) {
			mediaPlayer.show(getSupportFragmentManager(), "mRoomRankFragmentDialog");
		}
	}

	private void saveRoomInfo() {
		if (roomInfo != null) {
			// The seat list is written back only when roomInfo exists. setLiveRoomInfoP is called
			// either way, even with null.
			roomInfo.setRoom_seats(seatList);
		}
		FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
	}

	/*
	 * 初始化弹窗公共方法
	 * */
	private void configurePopup(PopupWindow popup) {
		popup.setFocusable(true);
		popup.setTouchable(true);
		// A non-null background lets outside touches and the back key dismiss the popup on older
		// platform versions. setOutsideTouchable depends on this.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setAnimationStyle(R.style.animation_camera_pop_menu);
	}

	/*
	 * 禁止该座位用户发言
	 * */

	private void muteSeatChat(LiveSeatB seatInfo, View v) {
		// Steps run in this order: cancel the seat order, close the menu, broadcast MUTEMSG with
		// the seat, mark the seat muted locally, then refresh the chat list.
		roomController.cancelSeatOrder(seatInfo.getUser_id());
		hostPopup.dismiss();
		AgroaMsg agroaMsg = new AgroaMsg();
		agroaMsg.action = AgroaMsg.ActionType.MUTEMSG.getVelue();
		agroaMsg.seatInfo = seatInfo;
		AgoraHelper.getInstance().sendChannelMessage(roomController.getChannelId(), new Gson().toJson(agroaMsg));
		seatInfo.setUser_chat(true);
		// The id is added at most once, so the list never holds duplicates.
		if (!allowedChatUserIds.contains(seatInfo.getUser_id())) {
			allowedChatUserIds.add(seatInfo.getUser_id());
		}
		chatAdapter2.notifyDataSetChanged();
	}

	private void showModifyRoomNameDialog() {
		loadingDialog = new Dialog(this, R.style.myDialogTheme);
		loadingDialog.setContentView(R.layout.dialog_modify_room_name);
		ImageView imageView = loadingDialog.findViewById(R.id.img_close);
		EditText editText = (EditText) loadingDialog.findViewById(R.id.edt_room_name);
		TextView textView = (TextView) loadingDialog.findViewById(R.id.tv_room_name_wather);
		Button submit_button = (Button) loadingDialog.findViewById(R.id.btn_submit);
		// When roomInfo is null, no hint or starting count is set.
		if (roomInfo != null) {
			editText.setHint(roomInfo.getName());
			// The counter starts at the current name's length, for example "My Room" gives "7/10".
			// It only displays a count and limits nothing.
			textView.setText(roomInfo.getName().length() + "/10");
		}

		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter is updated on every edit from the current text length.
				textView.setText(s.length() + "/10");
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.cancel();
			}
		});

		submit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String roomName = editText.getText().toString();
				// Only an empty string is rejected. A name made only of spaces passes this check.
				if (TextUtils.isEmpty(roomName)) {
					showToast("请输入房间名");
					return;
				}
				roomController.modifyRoomName(roomName, "");
				loadingDialog.cancel();
			}
		});
		loadingDialog.show();
	}

}
