/*
 * Sends PK invitation, timing and punishment requests through the RoomPkController singleton, each
 * with its own new callback. Most methods route success and error replies to different PkTimeView
 * methods, so an error reply still drives the screen; e.g. a setTruce error calls showPkCountdown.
 * Besides the view and the controller, it keeps no state.
 */
package com.app.chatRoom.presenter;

import com.app.chatRoom.callback.PkTimeView;
import com.app.controller.DataCallback;
import com.app.controller.api.RoomPkController;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RoomPKTimeP;
import com.app.model.protocol.RoomPkResultP;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class PkManagePresenter extends BasePresenter2 {

	private RoomPkController pkController;
	PkTimeView view;

	public PkManagePresenter(PkTimeView view) {
		super();
		this.view = view;
		pkController = RoomPkController.getInstance();
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * 拒绝对方Pk
	 */
	public void cancelPkRequest(int historyId) {
		// Skips checkResponse. Any non-null reply, success or error, passes its error reason to
		// requestDataFail.
		pkController.submitPk(historyId, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP object) {
				if (object != null) {
					view.requestDataFail(object.getError_reason());
				}
			}
		});
	}


	/**
	 * 惩罚
	 */
	public void loadPkPunish() {
		pkController.loadPkTime(new DataCallback<RoomPKTimeP>() {
			@Override
			public void dataCallback(RoomPKTimeP object) {
				// Error replies are dropped, so only a successful punishment reply reaches the
				// view.
				if (checkResponse(object, false)) {
					if (object.isErrorNone()) {
						view.showPkPunish(object);
					}

				}
			}
		});
	}

	public void loadPkStatus() {
		// Success goes to showPkTime and an error reply to showPkCountdown.
		pkController.setTruce(new DataCallback<RoomPKTimeP>() {

			@Override
			public void dataCallback(RoomPKTimeP object) {
				if (checkResponse(object, false)) {
					if (object.isErrorNone()) {
						view.showPkTime(object);
					} else {
						view.showPkCountdown(object);
					}
				}
			}
		});
	}

	/**
	 * 被动方收到PK邀请后通不通接口 接受为0，拒绝为1，超时为超时时间。
	 */
	public void respondPk(int historyId) {
		// Success shows the winner; an error reply goes to showPkStart.
		pkController.loadPkResultJ(historyId,new DataCallback<RoomPkResultP>() {

			@Override
			public void dataCallback(RoomPkResultP object) {
				if (checkResponse(object, false)) {
					if (object.isErrorNone()) {
						view.showPkWinner(object);
					} else {
						view.showPkStart(object);
					}
				}

			}
		});
	}

	/**
	 * 
	 * 发起方邀请或解除pk后结果接口 主动发起的第一次为0，解除时为超时时间，
	 * 被动方Pk进度确认时或投票时传ID。当超时时间为-1间任务超时
	 */
	public void sendPk(String historyId, int historyStatus) {
		// Success goes to showPkUpdate and an error reply to showPkEnd.
		pkController.loadPkResult(historyId, historyStatus,new DataCallback<RoomPkResultP>() {

			@Override
			public void dataCallback(RoomPkResultP object) {
				if (checkResponse(object, false)) {
					if (object.isErrorNone()) {
						view.showPkUpdate(object);
					} else {
						view.showPkEnd(object);
					}
				}

			}
		});
	}


}
