/*
 * Lets the room's user build a PK between two anchors and send it out. initView binds the views
 * and calls initData, which fills the seat list and the room host from the room data, builds the
 * seat dialog once and registers for seat updates. Clicking either avatar opens that dialog for
 * one side; picks arrive in showPkSeat or the host-avatar handler, and the leftSeat, rightSeat and
 * hostSeat fields hold the result. Type and time come from a popup and a picker into pkInfo. The
 * confirm button validates everything and hands pkInfo to the presenter; showPkAction broadcasts
 * the result on the room channel and closes.
 */
package com.app.chatRoom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.callback.PkActionView;
import com.app.chatRoom.adapter.PkSeatListAdapter;
import com.app.chatRoom.controllers.LiveSeatDispatcher;
import com.app.chatRoom.presenter.PkPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.listener.LiveSeatListener;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.PkInitiateInfo;
import com.app.views.CircleImageView;
import com.app.views.MyGridLayoutManager;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建PK
 *
 */
public class CreatPkActivity extends YWBaseActivity implements View.OnClickListener, PkActionView, LiveSeatListener {

	private ImageLoader imageLoader;
	private CircleImageView leftAvatar;
	private CircleImageView rightAvatar;
	private TextView leftName;
	private TextView rightName;
	private TextView pkTypeView;
	private TextView pkTimeView;
	private Button confirmButton;
	private OptionsPickerView timePicker;
	private View typePopupView;
	private PopupWindow typePopup;
	private PkPresenter presenter;
	private List<LiveSeatB> seatList = new ArrayList<>();
	private PkInitiateInfo pkInfo;
	private PkSeatListAdapter seatAdapter;
	private LiveSeatB leftSeat;
	private LiveSeatB rightSeat;
	private CheckBox hostCheckBox;
	private Dialog seatDialog = null;
	private CircleImageView hostAvatar;
	/**
	 * True while the seat dialog is picking for the left side; showPkSeat and onSeatUpdated read
	 * it to know which side a pick or update belongs to.
	 */
	private boolean leftSelected = true;
	private LiveSeatB hostSeat;
	/**
	 * End of the room's current PK in milliseconds, 0 when the room has no PK history; submitPk
	 * asks for confirmation while the clock is before it.
	 */
	private long pkExpireTime = 0;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout must be set before initView, whose findViewById calls would otherwise find
		// nothing.
		setContentView(R.layout.activity_create_pk);

		super.onCreateContent(savedInstanceState);

		initView();
	}

	/**
	 * Dims the whole activity window to the given alpha; the type popup passes 0.5 when shown and
	 * 1 when dismissed.
	 */
	private void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Built lazily on the first time-view click. The first column is minutes 0 to 30 and the
	 * second is seconds 0 to 59, and every minute shares the same seconds list.
	 */
	private void initTimePicker() {
		List<String> minuteList = new ArrayList<>();
		List<String> secondList = new ArrayList<>();
		for (int second = 0; second < 60; second++) {
			secondList.add(second + "秒");
		}
		for (int minute = 0; minute <= 30; minute++) {
			minuteList.add(minute + "分");
		}
		List<List<String>> secondItems = new ArrayList<>();
		for (int i = 0; i < minuteList.size(); i++) {
			secondItems.add(secondList);
		}

		timePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// The time is options1 * 60 + option2 seconds: 2 minutes 15 seconds gives 135, and
				// 2 minutes 0 seconds gives 120 shown as "2分". Under a minute, anything below 10
				// seconds stores 0, so submitPk refuses it until a valid time is chosen.
				if (options1 == 0 && option2 < 10) {
					//小于10秒不满足条件
					pkInfo.setPk_time(0);
					showToast("时间不能小于10秒");
				} else if (options1 == 0 && option2 >= 10) {
					int pkTime = option2;
					pkInfo.setPk_time(pkTime);
					pkTimeView.setText(option2 + "秒");
				} else if (options1 != 0 && option2 == 0) {
					int pkTime = options1 * 60;
					pkInfo.setPk_time(pkTime);
					pkTimeView.setText(options1 + "分");
				} else if (options1 != 0 && option2 != 0) {
					int pkTime = options1 * 60 + option2;
					pkInfo.setPk_time(pkTime);
					pkTimeView.setText(options1 + "分" + option2 + "秒");
				}
			}
		}).build();
		//分秒二级选择器
		timePicker.setPicker(minuteList, secondItems);
	}

	/**
	 * Builds the single seat-selection dialog once from initData; showSeatSelector only re-shows
	 * it and swaps the host avatar's click handler. It cannot be cancelled by back or outside
	 * touch, so it closes only through the close icon or a completed pick.
	 */
	private void showSeatDialog() {
		View dialogView = View.inflate(this, R.layout.pop_pk_selector_seat, null);
		seatDialog = new Dialog(this, R.style.myDialogTheme);
		seatDialog.setCancelable(false);
		seatDialog.setContentView(dialogView);
		RecyclerView seatSelector = (RecyclerView) dialogView.findViewById(R.id.gridview_pk_seat);
		MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(this, 4);
		gridLayoutManager.setScrollEnabled(false);
		seatSelector.setLayoutManager(gridLayoutManager);
		hostAvatar = (CircleImageView) dialogView.findViewById(R.id.img_host_avatar);
		TextView hostName = (TextView) dialogView.findViewById(R.id.tv_host_name);
		hostCheckBox = (CheckBox) dialogView.findViewById(R.id.cb_host_check_status);
		ImageView close = (ImageView) dialogView.findViewById(R.id.img_close);
		// The adapter shares seatList itself, so changes to entries in the list show after a
		// notify call.
		seatAdapter = new PkSeatListAdapter(seatList, this);
		seatSelector.setAdapter(seatAdapter);
		if (hostSeat != null) {
			if (!TextUtils.isEmpty(hostSeat.getAvatar_small_url())) {
				imageLoader.displayImage(hostSeat.getAvatar_small_url(), hostAvatar);
			}
			if (!TextUtils.isEmpty(hostSeat.getNickname())) {
				hostName.setText(hostSeat.getNickname());
			}
		}

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				seatDialog.cancel();
			}
		});
	}

	/**
	 * Checks run in order: both sides, then a non-empty type, then a time above 0, and the first
	 * failure stops with a toast.
	 */
	private void submitPk() {
		if (leftSeat == null || rightSeat == null) {
			showToast("请选择要进行pk的主播");
			return;
		}
		if (TextUtils.isEmpty(pkInfo.getPk_type())) {
			showToast("请先设置选择投票类型");
			return;
		}
		if (pkInfo.getPk_time() <= 0) {
			showToast("请设置投票时间");
			return;
		}
		pkInfo.setLeft_pk_user_id(leftSeat.getUser_id());
		pkInfo.setRight_pk_user_id(rightSeat.getUser_id());
		//如果当前有进行中的pk，在发起pk进行二次确认
		if (System.currentTimeMillis() < pkExpireTime) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("创建此PK，会覆盖现在进行的PK，\n确定覆盖PK吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					presenter.initiatePk(pkInfo);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create();
			alertDialog.show();
		} else {
			presenter.initiatePk(pkInfo);
		}
	}

	/**
	 * 根据用户id取消座位选中状态
	 */
	private void deselectSeat(LiveSeatB targetSeat) {
		// Matches by user id, not seat id, and clears the selected flag on every entry with that
		// user; a null target changes nothing.
		for (int i = 0; i < seatList.size(); i++) {
			if (targetSeat != null && targetSeat.getUser_id() == seatList.get(i).getUser_id()) {
				seatList.get(i).setSelect(false);
				seatAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 显示座位选择弹窗，并设置主播头像的点击事件
	 */
	private void showSeatSelector(View.OnClickListener clickListener) {
		// The host avatar handler is replaced on every open so a host click fills the side that
		// opened the dialog.
		if (hostAvatar != null && clickListener != null) {
			hostAvatar.setOnClickListener(clickListener);
		}
		if (hostCheckBox != null) {
			// hostCheckBox is created in showSeatDialog during initData, so the check mirrors the
			// host's current selected flag each time the dialog opens.
			hostCheckBox.setChecked(hostSeat.isSelect());
		}
		seatDialog.show();
	}

	/**
	 * 显示选择投票类型的popup
	 */
	private void showPkTypePopup() {
		if (typePopup == null) {
			//初始化popup
			typePopupView = View.inflate(this, R.layout.pop_pk_type, null);
			// A non-null background is what lets outside touches and the back key dismiss a
			// PopupWindow on older platform versions.
			typePopup = new PopupWindow(typePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			typePopup.setFocusable(true);
			typePopup.setTouchable(true);
			typePopup.setBackgroundDrawable(new BitmapDrawable());
			typePopup.setOutsideTouchable(true);
			typePopup.setAnimationStyle(R.style.popupwindow_anim_style);
			typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					//设置背景透明度恢复
					setWindowAlpha(1f);
				}
			});

			View typeByUserNum = typePopupView.findViewById(R.id.layout_type_user_number);
			View typeByDiamondSend = typePopupView.findViewById(R.id.layout_type_diamond);
			TextView cancel = (TextView) typePopupView.findViewById(R.id.tv_cancle);

			typeByUserNum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pkInfo.setPk_type("send_gift_user");
					pkTypeView.setText("按人数PK");
					typePopup.dismiss();
				}
			});
			typeByDiamondSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					pkInfo.setPk_type("send_gift_amount");
					pkTypeView.setText("按钻石价值PK");
					typePopup.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Cancelling clears the type, so submitPk blocks until a type is chosen again,
					// even though the label keeps its old text.
					pkInfo.setPk_type("");
					typePopup.dismiss();
				}
			});
		}
		//如果没有结束界面，直接显示
		if (!isFinishing()) {
			typePopup.showAtLocation(typePopupView,
					Gravity.BOTTOM,
					0,
					0);
			//设置背景透明度
			setWindowAlpha(0.5f);
		}
	}

	/**
	 * 刷新左边主播数据显示
	 */
	private void updateLeftSeat(LiveSeatB seat) {
		if (seat == null || seat.getUser_id() == 0) {
			leftAvatar.setImageResource(R.drawable.icon_pk_add_people);
			leftName.setText("虚位以待");
			leftSeat = null;
			return;
		}
		if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
			imageLoader.displayImage(seat.getAvatar_small_url(), leftAvatar);
		}
		if (!TextUtils.isEmpty(seat.getNickname())) {
			leftName.setText(seat.getNickname());
		}
	}

	/**
	 * 刷新右边主播数据显示
	 */
	private void updateRightSeat(LiveSeatB seat) {
		if (seat == null || seat.getUser_id() == 0) {
			rightAvatar.setImageResource(R.drawable.icon_pk_add_people);
			rightName.setText("虚位以待");
			rightSeat = null;
			return;
		}
		if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
			imageLoader.displayImage(seat.getAvatar_small_url(), rightAvatar);
		}
		if (!TextUtils.isEmpty(seat.getNickname())) {
			rightName.setText(seat.getNickname());
		}
	}

	/**
	 * Defaults are the user-count type and 30 seconds, so a PK can be submitted without opening
	 * the type popup or time picker.
	 */
	private void initData() {
		pkInfo = new PkInitiateInfo();
		pkInfo.setPk_type(PkInitiateInfo.PkType.TYPE_USER_NUM.getValue());
		pkInfo.setPk_time(30);
		LiveRoomInfoP liveRoomInfoP = FRuntimeData.getInstance().getLiveRoomInfoP();
		if (liveRoomInfoP.getRoom_seats() != null) {
			for (LiveSeatB liveSeatB : liveRoomInfoP.getRoom_seats()) {
				// Selected flags are reset because the seat objects come from shared room data
				// that an earlier screen may have marked.
				liveSeatB.setSelect(false);
				seatList.add(liveSeatB);
			}
			pkInfo.setId(liveRoomInfoP.getId());
		}
		if (liveRoomInfoP.getPk_history() != null) {
			// expire_at is in seconds; multiplying by 1000L turns it into milliseconds in long
			// arithmetic so it compares with System.currentTimeMillis().
			pkExpireTime = liveRoomInfoP.getPk_history().getExpire_at() * 1000L;
		}

		// The host is kept apart from seatList and is offered through the separate avatar and
		// checkbox in the seat dialog.
		hostSeat = new LiveSeatB();
		hostSeat.setNickname(liveRoomInfoP.getNickname());
		hostSeat.setUser_id(liveRoomInfoP.getUser_id());
		hostSeat.setAvatar_small_url(liveRoomInfoP.getAvatar_small_url());
		showSeatDialog();
		// Registering here is undone in onDestroy so the dispatcher stops calling into this screen
		// after it is gone.
		LiveSeatDispatcher.getInstance().setListener(this);
	}

	@Override
	public void showPkSeat(LiveSeatB seat) {
		// For the active side: clear the flag of the old pick, then decide. The same seat id with
		// a different user means the seat changed hands, so the new occupant is taken and the host
		// flag is dropped if the old pick was the host. The same seat id with the same user
		// toggles the side off. Any other seat becomes the new pick and is flagged.
		if (leftSelected) {
			//选取左边座位
			if (leftSeat != null) {
				deselectSeat(leftSeat);
			}
			//座位id相同
			if (leftSeat != null && leftSeat.getId() == seat.getId()) {
				if (leftSeat.getUser_id() != seat.getUser_id()) {
					//主播切换至此人,取消主播状态
					if (leftSeat.getUser_id() == hostSeat.getUser_id()) {
						hostSeat.setSelect(false);
						hostCheckBox.setChecked(false);
					}
					leftSeat = seat;
				} else {
					//用户取消
					leftSeat = null;
				}
			} else {
				//选中状态，给adapter加标识
				leftSeat = seat;
				leftSeat.setSelect(true);
				seatAdapter.notifyDataSetChanged();
			}
			updateLeftSeat(leftSeat);
		} else {
			//选取右边座位
			deselectSeat(rightSeat);
			//座位id相同
			if (rightSeat != null && rightSeat.getId() == seat.getId()) {
				if (rightSeat.getUser_id() != seat.getUser_id()) {
					//主播切换至此人,取消主播状态
					if (rightSeat.getUser_id() == hostSeat.getUser_id()) {
						hostSeat.setSelect(false);
						hostCheckBox.setChecked(false);
					}
					rightSeat = seat;
				} else {
					//用户取消
					rightSeat = null;
				}
			} else {
				//选中状态，给adapter加标识
				seat.setSelect(true);
				rightSeat = seat;
				seatAdapter.notifyDataSetChanged();
			}
			updateRightSeat(rightSeat);
		}
		// Every pick closes the dialog, so each avatar click selects at most one seat.
		seatDialog.cancel();
	}

	@Override
	public void showPkAction(PkActionInfoP pkActionInfoP) {
		// The room message is an AgroaMsg holding the PK info under the INITIATE_PK action,
		// serialized with Gson and sent on the room's channel.
		pkActionInfoP.actionType = 1;
		AgroaMsg pkaction = new AgroaMsg();
		pkaction.pkInfo = pkActionInfoP;
		pkaction.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
		// A nickname is attached only when the current user is not the room owner.
		if (FRuntimeData.getInstance().getLiveRoomInfoP().getUser_id() == ControllerFacade.getFansController().getCurrentUser().getId()) {
		} else {
			pkaction.nickname = ControllerFacade.getFansController().getCurrentUser().getNickname();
		}
		AgoraHelper.getInstance().sendMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(pkaction));
		finish();
	}

	@Override
	protected void addViewAction() {
		setLeftPic(R.drawable.icon_back_finish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setRightText("PK记录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(PKHistoryActivity.class);
			}
		});

		leftAvatar.setOnClickListener(this);
		rightAvatar.setOnClickListener(this);
		pkTypeView.setOnClickListener(this);
		pkTimeView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onSeatUpdated(LiveSeatB update) {
		//座位变更回调，刷新界面列表以及界面选择状态
		if (update.getUser_id() == 0) {
			update.setSelect(false);
		}
		for (int i = 0; i < seatList.size(); i++) {
			//座位对应该用户
			if (seatList.get(i).getUser_id() == update.getUser_id()) {
				//左边已选中用户
				if (leftSeat != null && leftSeat.getUser_id() == update.getUser_id()) {
					updateLeftSeat(null);
					if (leftSelected) {
						//选左，设置右边选中状态
						seatAdapter.setSelectedUserId(rightSeat != null ? rightSeat.getUser_id() : 0);
					} else {
						//选右，设置左边选中态
						seatAdapter.setSelectedUserId(leftSeat != null ? leftSeat.getUser_id() : 0);
					}
				}
				if (rightSeat != null && rightSeat.getUser_id() == update.getUser_id()) {
					updateRightSeat(null);
					//右边已选中用户
					if (leftSelected) {
						//选左，设置右边选中状态
						seatAdapter.setSelectedUserId(rightSeat != null ? rightSeat.getUser_id() : 0);
					} else {
						//选右，设置左边选中态
						seatAdapter.setSelectedUserId(leftSeat != null ? leftSeat.getUser_id() : 0);
					}
				}
				seatList.get(i).setUser_id(0);
				seatAdapter.notifyItemChanged(i);
			}
			//座位列表更新选取状态
			if (update.getId() == seatList.get(i).getId()) {
				//座位id一致
				update.setSelect(false);
				seatList.set(i, update);
				seatAdapter.notifyItemChanged(i);
			} else if (update.getUser_id() == update.getUser_id()) {
				update.getUser_id();
			}
		}

		// A left pick on the updated seat is refreshed only when the seat became empty; a right
		// pick on it is always redrawn with the update.
		if (leftSeat != null && leftSeat.getId() == update.getId() && update.getUser_id() == 0) {
			updateLeftSeat(update);
		}
		if (rightSeat != null && rightSeat.getId() == update.getId()) {
			updateRightSeat(update);
		}
	}

	@Override
	protected BasePresenter2 getPresenter() {
		// Created on first request; submitPk uses the same instance through the field.
		if (presenter == null) {
			presenter = new PkPresenter(this);
		}
		return presenter;
	}

	void initView() {
		setTitle("创建PK");
		imageLoader = new ImageLoader(R.drawable.img_load_default);
		leftAvatar = (CircleImageView) findViewById(R.id.img_pk_left_avatar);
		rightAvatar = (CircleImageView) findViewById(R.id.img_pk_right_avatar);
		leftName = (TextView) findViewById(R.id.tv_pk_left_username);
		rightName = (TextView) findViewById(R.id.tv_pk_right_username);
		pkTypeView = (TextView) findViewById(R.id.tv_pk_type);
		pkTimeView = (TextView) findViewById(R.id.tv_pk_time_setting);
		confirmButton = (Button) findViewById(R.id.btn_pk_create_confirm);

		leftAvatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rightAvatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		leftAvatar.setBorder(0xFF7300FF, 5);
		rightAvatar.setBorder(0xFFEE00FF, 5);

		initData();
	}

	@Override
	public void onClick(View v) {
		if (R.id.img_pk_left_avatar == v.getId()) {
			//选左边
			leftSelected = true;
			// The adapter is given the other side's user id, or 0 when that side is empty, before
			// the dialog opens.
			if (rightSeat != null) {
				seatAdapter.setSelectedUserId(rightSeat.getUser_id());
			} else {
				seatAdapter.setSelectedUserId(0);
			}
			//右边已选主播，主播头像不能再次被选择
			if (rightSeat != null && rightSeat.getUser_id() == hostSeat.getUser_id()) {
				hostAvatar.setEnabled(false);
			} else {
				hostAvatar.setEnabled(true);
			}
			showSeatSelector(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A host click toggles: an empty left side takes the host, a different anchor
					// is unflagged and replaced by the host, and a host already on the left is
					// removed.
					hostCheckBox.setChecked(!hostCheckBox.isChecked());
					if (leftSeat == null) {
						leftSeat = hostSeat;
						hostSeat.setSelect(true);
					} else if (leftSeat.getUser_id() != hostSeat.getUser_id()) {
						deselectSeat(leftSeat);
						leftSeat = hostSeat;
						hostSeat.setSelect(true);
					} else if (leftSeat.getUser_id() == hostSeat.getUser_id()) {
						leftSeat = null;
						hostSeat.setSelect(false);
					}
					updateLeftSeat(leftSeat);
					seatDialog.cancel();
				}
			});
		} else if (R.id.img_pk_right_avatar == v.getId()) {
			//选右边
			leftSelected = false;
			// Mirror of the left branch: the adapter gets the left side's user id, and the host
			// avatar is disabled when the host is already on the left.
			seatAdapter.setSelectedUserId(leftSeat != null ? leftSeat.getUser_id() : 0);
			if (leftSeat != null && leftSeat.getUser_id() == hostSeat.getUser_id()) {
				hostAvatar.setEnabled(false);
			} else {
				hostAvatar.setEnabled(true);
			}
			showSeatSelector(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same toggle as the left handler, applied to rightSeat.
					hostCheckBox.setChecked(!hostCheckBox.isChecked());
					if (rightSeat == null) {
						rightSeat = hostSeat;
						hostSeat.setSelect(true);
					} else if (rightSeat.getUser_id() != hostSeat.getUser_id()) {
						deselectSeat(rightSeat);
						rightSeat = hostSeat;
						hostSeat.setSelect(true);
					} else if (rightSeat.getUser_id() == hostSeat.getUser_id()) {
						rightSeat = null;
						hostSeat.setSelect(false);
					}
					updateRightSeat(rightSeat);
					seatDialog.cancel();
				}
			});
		} else if (R.id.btn_pk_create_confirm == v.getId()) {
			submitPk();
		} else if (R.id.tv_pk_type == v.getId()) {
			showPkTypePopup();
		} else if (R.id.tv_pk_time_setting == v.getId()) {
			// The picker is built only on the first click and reused afterward, so pkTimeView
			// reflects whatever was picked last.
			if (timePicker == null) {
				initTimePicker();
			}
			timePicker.show();
		}
	}

	@Override
	protected void onDestroy() {
		LiveSeatDispatcher.getInstance().setListener(null);
		super.onDestroy();
	}
}
