package com.app.chatRoom;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.HotwordsAdapter;
import com.app.chatRoom.adapter.LiveMessageAdapter;
import com.app.chatRoom.callback.ChatRoomView;
import com.app.chatRoom.callback.RankInfoView;
import com.app.chatRoom.controllers.ContinueCountdown;
import com.app.chatRoom.controllers.RoomChatInputDialog;
import com.app.chatRoom.dialog.FirstRechargeDialog;
import com.app.chatRoom.dialog.GiftDialog2;
import com.app.chatRoom.dialog.RoomActionMenuDialog;
import com.app.chatRoom.dialog.RoomRankDialog;
import com.app.chatRoom.dialog.ThemeManagerDialog;
import com.app.chatRoom.manage.AgoraMessageSender;
import com.app.chatRoom.presenter.DatingPresenter;
import com.app.chatRoom.presenter.LiveRoomPresenter;
import com.app.chatRoom.roomwidget.RoomCountDownTimer;
import com.app.chatRoom.roomwidget.RoomMusicView;
import com.app.chatRoom.widget.FansWinnerView;
import com.app.chatRoom.widget.LoveSeatParent;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.MKConst;
import com.app.model.RuntimeDataBase;
import com.app.model.agora.SimpleLiveMsgAgora;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.RoomFansDetailsP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.HotwordsB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MenuActionItemB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.Red_packet;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.SimpleLiveMsg;
import com.app.util.KeyValueStore;
import com.app.util.Logger;
import com.app.util.ToastUtil;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.loginshare.SharePopwindow;

import ui.adapter.RecyclerListAdapter;
import app.coursedb.CourseDataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DatingRoomActivity extends YWBaseActivity implements View.OnClickListener,
        ChatRoomView, PlayerListener, RoomChatInputDialog.ChatSendListener, ContinueCountdown.ContinueListener, RankInfoView {
	public static WeakReference<DatingRoomActivity> activityRef = null;
	private RoomRankDialog rankDialog;

	private SparseIntArray kickedUsers = new SparseIntArray();
	private LoveSeatParent loveSeatParent;
	private ViewGroup loveSeatContainer;
	private List<int[]> listXY;
	private String[] tagIds;

	private ImageView emojiIcon2;
	private ImageView followedIcon;
	private CountDownTimer countDownTimer;
	private SVGAImageView svgaView;
	private int currentRoomId;
	private LiveRoomPresenter presenter;
	private PopupWindow popupWindow;
	private boolean chatEnabled;
	private GiftDialog2 giftDialog;
	private PopupWindow extraPopupWindow;
	private FansWinnerView fansWinnerView;
	private Thread workerThread;
	private Red_packet redPacket;
	private GridView gridView;
	private Runnable pendingRunnable;
	private List<LiveSeatB> seatList;
	private ThemeManagerDialog themeDialog;
	private ImageView drawButton;
	private ImageView micBtn;
	private ImageView iconView;
	private ImageView extraIconView;
	private RecyclerView giftLayout;
	private View bottomLayout;
	private TextView labelView;
	private RoomActionMenuDialog floatingDialog;
	private TextView hintView;
	private RoomMusicView roomMusicView;
	private TextView tipView;
	private RoomViewHelper roomViewHelper;
	private AgoraMessageSender roomManager;
	private DatingPresenter datingPresenter;
	private TextView queueCountView;
	private LiveRoomInfoP roomInfo;
	private ShareDetailsP shareDetails = null;
	private long lastGiftTime;
	private long enterTime;
	private final String pageTag;
	private boolean pendingFlag;
	private boolean activeFlag;
	private ObjectAnimator animator;
	private int counter;
	private String pendingText;
	private RoomCountDownTimer roomCountDownTimer;
	private boolean enabledFlag;
	private SharePopwindow sharePopwindow;
	private LinkedList<RoomNotice> noticeQueue;
	private FirstRechargeDialog firstRechargeDialog;
	private CountDownTimer delayTimer;

	@Override
	public UserForm getUserForm() {
		return (UserForm) getParam();
	}

	@Override
	public void showSeatUser(LiveSeatB seat) {
		AgroaMsg seatMsg = new AgroaMsg();
		seatMsg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
		seatMsg.seatInfo = seat;
		AgoraHelper.getInstance().sendMessage(presenter.getChannelName(), new Gson().toJson(seatMsg));
	}

	@Override
	public List<int[]> getSeatPositions() {
		return listXY;
	}

	@Override
	public void showMenuItems(List<MenuActionItemB> list) {
		if (floatingDialog == null) {
			floatingDialog = new RoomActionMenuDialog();
			floatingDialog.setOnMenuActionListener(new RoomActionMenuDialog.OnMenuActionListener() {

				@Override
				public void onMenuActionSelected(MenuActionItemB itemAction) {
					MenuActionItemB item = itemAction;
					showMenuItem(item);
				}
			});
		}

		if (list == null) {
			list = new ArrayList<>();
		}

		floatingDialog.setMenuItems(list);
		// 防止异常
		if (!floatingDialog.isAdded() && !floatingDialog.isVisible() && !isFinishing()) {
			floatingDialog.show(getSupportFragmentManager(), "roomMenuDialog");
		}
	}

	@Override
	public void showMenuItem(MenuActionItemB item) {
		if (item.getUrl().equals("app://rooms/share")) {
			if (shareDetails == null) {
				presenter.loadRoomOnlineInfo();
			} else {
				openShare();
			}
		} else if (item.getUrl().equals("app://rooms/more")) {
			// 主播
			if (presenter.getCurrentUser().getId() == presenter.getTargetId()) {
				if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name())) {
					showHostMenu();
				}
			} else {
				// 普通用户
				showExitMenu();
			}
		}

		if (item.getUrl().startsWith("app://room_themes")) {
			if (themeDialog == null) {
				presenter.loadThemeEmoji(roomInfo.getId());
			} else {
				if (!isFinishing() && !themeDialog.isAdded()) {
					themeDialog.show(getSupportFragmentManager(), "themeManageDialog");
				}
			}
		} else if (item.getUrl().startsWith("app://musics")) {
			if (presenter.getCurrentUser().getId() != presenter.getTargetId()) {
				for (LiveSeatB seats : seatList) {
					if (seats.getUser_id() == presenter.getCurrentUser().getId()) {
						if (!seats.isMicrophone()) {
							ToastUtil.b(this, "当前麦位处于禁麦状态，不能播放音乐", 1);
							return;
						}
					}
				}
			}

			goTo(MusicLibraryActivity.class);
		} else if (item.getUrl().startsWith("app://users/pk")) {
			openPkMatch();
		} else if (item.getUrl().startsWith("app://rooms/managers")) {//房管列表
			UserForm userForm = new UserForm();
			userForm.room_id = presenter.getRoomId();
			goTo(RoomManagerActivity.class, userForm);
		} else if (item.getUrl().startsWith("app://rooms/set_love_value_status")) {
		} else {
			ControllerFacade.getAccountController().openUrl(item.getUrl());
		}
	}

	public boolean isMainThread() {
		return Looper.getMainLooper() == Looper.myLooper();
	}

	class ActivityHandler extends Handler {
		WeakReference<Activity> activityRef;

		public ActivityHandler(Activity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Context activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
				case 450:
					// 初始化剪贴板与消息列表，然后加载房间信息
					mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					seatAdapter = new LiveMessageAdapter(chatList, DatingRoomActivity.this, imageLoader, DatingRoomActivity.this);
					listView.setAdapter(seatAdapter);
					presenter.loadLiveRoomInfo();
					break;
				case 451:

					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}

	}

	@Override
	public void showRoomInfo(final LiveRoomInfoP info) {
		micBtn.setSelected(false);
		roomManager = new AgoraMessageSender(this, info, presenter);
		activityRef = new WeakReference<>(this);
		roomInfo = info;
		datingPresenter.setRoomInfo(info);
		presenter.setRoomId(info.getId());
		currentRoomId = FRuntimeData.getInstance().getCurrentRoomId();
		lastGiftTime = info.getService_time();
		enterTime = info.getService_time();
		presenter.setTargetId(info.getUser_id());
		presenter.getCurrentUser().setCurrent_room_id(info.getId());
		presenter.setChannelName(info.getChannel_name());
		presenter.setThemeId(info.getRoom_theme_id());
		FRuntimeData.getInstance().setCurrentRoomId(info.getId());
		if (info.getDiamond() > -1) {
			if (giftDialog != null) {
				giftDialog.setGoldCount(info.getGold());
				giftDialog.setDiamondCount(info.getDiamond());
				giftDialog.setTabTitle(info.getTitle());

			}
		}
		if (!TextUtils.isEmpty(info.getTheme_image_url())) {
			showRoomBackground(info.getTheme_image_url(), info.getBg_code());
		}
		if (info.getAvatar_small_url() != null) {
			presenter.setLastSessionKey(info.getAvatar_small_url());
		}
		if (info.getWait_up_seat_user_num() > 0) {
			queueCountView.setVisibility(View.VISIBLE);
			queueCountView.setText(String.valueOf(info.getWait_up_seat_user_num()));
		} else {
			queueCountView.setVisibility(View.GONE);
		}
		if (info.isShow_draw()) {
			drawButton.setVisibility(View.VISIBLE);
			drawButton.setClickable(true);
		} else {
			drawButton.setClickable(false);
		}
		if (currentRoomId != FRuntimeData.getInstance().getCurrentRoomId()) {
			AgChannelMsgManager.getInstance().clearTopicMsg();
			AgChannelMsgManager.getInstance().clearGiftMsg();
			if (AgoraHelper.getInstance().getRtcEngine() == null) {
				AgoraHelper.getInstance().initEngine(info.getApp_id());
			}
		}

		joinRtmChannel(info);// 先加入RTM频道
		AgoraHelper.getInstance().joinChannelWithRole(info.getChannel_key(), info.getChannel_name(), presenter.getCurrentUser().getId(), info.getSound_quality());
		bindRoomInfo(info);
		List<LiveSeatB> seats = info.getRoom_seats();
		if (seats == null) {
			return;
		}
		updateSeats(seats);
		AgoraHelper.getInstance().changeClientRole(2);
		if (loveSeatParent.isInDating()) {
			if (FRuntimeData.getInstance().getMapMic().indexOfKey(info.getId()) >= 0) {
				setMicState3(FRuntimeData.getInstance().getMapMic().get(info.getId(), false), false);
			} else {
				setMicState3(false, false);
			}
			emojiIcon2.setVisibility(View.VISIBLE);
			micBtn.setEnabled(true);
		} else {
			micBtn.setEnabled(false);
		}
		List<RManagerB> managers = info.getManagers();
		if (managers != null) {
			presenter.setManagerList(managers);
			for (int i = 0; i < managers.size(); i++) {
				Logger.debugTag("", "" + managers.get(i).getUser_id() + presenter.getCurrentUser().getId());
				if (managers.get(i).getUser_id() == presenter.getCurrentUser().getId()) {
					presenter.setAdminExpireTime(managers.get(i).getDeadline());
					presenter.setAdmin(true);
					break;
				}
			}
		}

		// 显示房间排名
		fansWinnerView.bindRankUsers(info.getRank_users());
		MusicPlayer player = MusicPlayer.getInstance();
		player.addListener(this);// 添加播放回调监听
		setChatEnabled(chatEnabled = info.isChat());
		initSystemTips();
		if (info.getRoom_tag_ids() != null && info.getRoom_tag_ids().length > 0) {
			tagIds = new String[info.getRoom_tag_ids().length];
			for (int i = 0; i < info.getRoom_tag_ids().length; i++) {
				tagIds[i] = String.valueOf(info.getRoom_tag_ids()[i]);
			}
		}

		presenter.loadRoomActivities();

		UserForm form = new UserForm();
		form.room_id = presenter.getRoomId();
		form.avatar_url = presenter.getLastSessionKey();
		form.roomType = 1;
		form.nickName = info.getName();
		FRuntimeData.getInstance().setFloatUserForm(form);
		ControllerFacade.getAccountController().updateFloatForm(form);

		CourseDataManager.getInstance().saveDraftCourse(presenter.getRoomId() + "", presenter.getLastSessionKey(), "liveroom");
		RuntimeDataBase.getInstance().setPlayImageUrl(info.getAvatar_small_url());

		if (info.isShow_topic()) {
			presenter.loadTopicDetails(info.getId());
		}

		// 首充倒计时
		if (info.getFirst_recharge_time() > 0) {
			countDownTimer = new CountDownTimer(info.getFirst_recharge_time() * 1000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (!isFinishing() && firstRechargeDialog == null) {
						presenter.loadFirstRecharge("" + presenter.getRoomId());
					}
				}
			};

			countDownTimer.start();
		}

		if (info.getHot_words() != null && info.getHot_words().size() > 0) {
			giftLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
			RecyclerListAdapter<HotwordsB> hotAdapter = new HotwordsAdapter(this, info.getHot_words(), com.app.chatroomwidget.R.layout.item_room_hotwords);
			giftLayout.setLayoutManager(new LinearLayoutManager(DatingRoomActivity.this, LinearLayoutManager.HORIZONTAL, false));
			giftLayout.setAdapter(hotAdapter);//猜你想问
			hotAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int posit) {
					SimpleLiveMsgAgora msg = new SimpleLiveMsgAgora();
					msg.action = AgroaMsg.ActionType.SENDTOPICMSG.getVelue();
					msg.content = info.getHot_words().get(posit).getContent();
					SimpleLiveMsg msgB = new SimpleLiveMsg();
					msgB.setUser_id(presenter.getCurrentUser().getId());
					msgB.setNickname(presenter.getCurrentUser().getNickname());
					if (presenter.getCurrentUser().getMedal_image_urls() != null && presenter.getCurrentUser().getMedal_image_urls().size() > 0) {
						msgB.setMedal_image_urls(presenter.getCurrentUser().getMedal_image_urls());
					} else {
						if (!TextUtils.isEmpty(presenter.getCurrentUser().getMedal_image_url())) {
							msgB.setMedal_image_url(presenter.getCurrentUser().getMedal_image_url());
						}
					}

					msgB.setLiveMsg(msg.content);
					if (!TextUtils.isEmpty(presenter.getCurrentUser().getSegment())) {
						msgB.setSegment(presenter.getCurrentUser().getSegment());
					}
					if (!TextUtils.isEmpty(presenter.getCurrentUser().getSegment_image_small_url())) {
						msgB.setSegment_image_small_url(presenter.getCurrentUser().getSegment_image_small_url());
					}

					String mBuButtleColor = KeyValueStore.getString2(MKConst.ROOM_AIR_BUTTLE_COLOR + presenter.getCurrentUser().getId() + info.getId());
					if (!TextUtils.isEmpty(mBuButtleColor)) {
						msgB.setAir_bubble_color(mBuButtleColor);
					}

					String seat = KeyValueStore.getString2(MKConst.ROOM_FANS_DETAILS + presenter.getCurrentUser().getId() + info.getId());
					if (!TextUtils.isEmpty(seat)) {
						RoomFansDetailsP detailsP = null;
						try {
							detailsP = new Gson().fromJson(seat, RoomFansDetailsP.class);
						} catch (Exception e) {
						}
						if (detailsP != null) {
							msgB.setFans_level(detailsP.getLevel());
							msgB.setCard_name(detailsP.getCard_name());

						}
					}
					msg.seatInfo = msgB;
					msg.room_id = presenter.getRoomId();
					msg.msg_id = info.getHot_words().get(posit).getId();
					presenter.sendChatMessage(msg, msg.content);
				}
			});//猜你想问绑定
		}
	}

}
