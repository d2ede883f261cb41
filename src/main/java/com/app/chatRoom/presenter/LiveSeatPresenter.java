/*
 * Drives a room's user list, kicking users and raising a user to a seat through the ApiServiceImpl
 * singleton. The user list is paged: liveUser keeps the last successful page and is passed back to
 * getRoomUsers as the paging cursor, and a null cursor starts from the first page. Seat replies
 * are copied into a LiveSeatB and passed to updateUserSeat. The room name, online count and room
 * level are read from the view on each request.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.chatRoom.callback.RoomUserView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.KickUserInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveSeatB;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

/**
 * 
 * 描述: 房间麦位
 * 
 */
public class LiveSeatPresenter extends BasePresenter2 {

	private RoomUserView view;
	private DataCallback<LiveUserP> liveUserCallback=null;
	private ApiServiceImpl liveController;
	private LiveUserP liveUser=null;
	private DataCallback<KickUserInfoP> kickCallback=null;

	private DataCallback<LiveSeatP> liveSeatCallback=null;

	public LiveSeatPresenter(RoomUserView view) {
		super();
		this.view = view;
		liveController=ApiServiceImpl.getInstance();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * A null cursor asks for the first page; the successful reply then replaces liveUser.
	 */
	public void loadLiveUsers() {
		initLiveUserCallback();
		liveController.getRoomUsers(null,
                view.getRoomName(), view.getOnlineCount(), liveUserCallback);
	}

	public void loadMoreLiveUsers() {

		// When the stored page is already the last one, e.g. current 3 of total 3, no request is
		// sent. Instead a message is posted so requestDataFinish runs later on the handler's
		// thread.
		if (liveUser != null
				&& liveUser.getCurrent_page() >= liveUser.getTotal_page()) {
			handler.sendEmptyMessage(0);
		} else {
			liveController.getRoomUsers(liveUser,
                    view.getRoomName(), view.getOnlineCount(), liveUserCallback);
		}

	}

	public void kickUser(int userID, int seatIndex) {
		// The kick callback is rebuilt on every call so it captures this request's userID and
		// seatIndex for showKickResult.
		initKickCallback(userID, seatIndex);
		liveController.kickUser(view.getOnlineCount(),
                userID, kickCallback);
	}

	public int getCurrentUserId() {
		return liveController.getUserDetail().getId();
	}

	public void loadSeat(int seatIndex) {
		// Clearing the field makes initSeatCallback build a new callback that captures this
		// seatIndex; its null check would otherwise keep the first index.
		liveSeatCallback = null;
		initSeatCallback(seatIndex);
		liveController.raiseRoomSeat(view.getRoomLevel(), seatIndex, 0, liveSeatCallback);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the presenter, and
	 * its messages run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			view.requestDataFinish();
		}
	};

	/**
	 * Built once and reused for the first and later pages. A success stores the page cursor and
	 * shows it, an error with a reason reports it, and an error without a reason just ends
	 * loading.
	 */
	private void initLiveUserCallback() {
		if (liveUserCallback == null) {
			liveUserCallback = new DataCallback<LiveUserP>() {

				@Override
				public void dataCallback(LiveUserP result) {
					if (checkResponse(result, false)) {
						if (result.isErrorNone()) {
							liveUser = result;
							view.showLiveUser(result);
						} else if (!TextUtils.isEmpty(result.getError_reason())) {
							view.requestDataFail(result.getError_reason());
						} else {
							view.requestDataFinish();
						}
					}
				}
			};
		}

	}

	private void initKickCallback(final int userID, final int index) {
		kickCallback = new DataCallback<KickUserInfoP>() {

			@Override
			public void dataCallback(KickUserInfoP result) {
				if (checkResponse(result, false)) {
					if (result.isErrorNone()) {
						view.showKickResult(result, userID, index);
					} else {
						view.requestDataFail(result.getError_reason());
					}
				}
			}
		};
	}

	/**
	 * Receives seatIndex from loadSeat, so any positive index marks the reply with isByHost; e.g.
	 * index 2 sets it, and index 0 leaves the flag as received.
	 */
	void initSeatCallback(final int isByHost) {
		if (liveSeatCallback == null) {
			liveSeatCallback = new DataCallback<LiveSeatP>() {

				@Override
				public void dataCallback(LiveSeatP seat) {
					// The null check is needed because the flag is set before checkResponse sees
					// the reply.
					if (isByHost > 0 && seat != null) {
						seat.isByHost = true;
					}
					handleSeat(seat);
				}
			};
		}
	}

	/**
	 * Copies the reply into a fresh LiveSeatB. The small avatar and nickname are copied only when
	 * non-null, and the ornament URL only when non-empty, so LiveSeatB's own values remain
	 * otherwise. The server time becomes the seat's last update time.
	 */
	private void handleSeat(LiveSeatP seat) {
		if (checkResponse(seat, false)) {
			if (seat.isErrorNone()) {
				LiveSeatB s = new LiveSeatB();
				s.setId(seat.id);

				String small_url = seat.avatar_small_url;

				if (null != small_url) {
					s.setAvatar_small_url(small_url);
				}

				s.setMicrophone(seat.microphone);

				String nickname = seat.nickname;

				if (nickname != null) {
					s.setNickname(nickname);
				}
				s.setRank(seat.rank);
				s.setUser_id(seat.user_id);
				s.setRoom_id(seat.room_id);
				s.setStatus(seat.status);
				s.setByHost(seat.isByHost);
				s.setSex(seat.sex);
				s.setCan_play_music(seat.can_play_music);
				s.setAvatar_100x100_url(seat.avatar_100x100_url);
				if(!TextUtils.isEmpty(seat.ornament_dynamic_image_url))
				{
					s.ornament_dynamic_image_url=seat.ornament_dynamic_image_url;
				}
				s.setLastUpdateSeatTime(seat.getService_time());
				view.updateUserSeat(s);
			} else {
				view.requestDataFail(seat.getError_reason());
			}
		}

	}
}
