/*
 * Loads the paged PK history of the current room and sends two PK actions through the
 * RoomPkController singleton. lastHistory holds the last successful page and is passed back as the
 * paging cursor; refreshHistory passes null to start over. The room id is read from FRuntimeData
 * on each request, so it follows room changes.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.chatRoom.callback.PkResultView;
import com.app.controller.DataCallback;
import com.app.controller.api.RoomPkController;
import com.app.model.FRuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.RoomPkResultP;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class PkHistoryPresenter2 extends BasePresenter2 {

	private final RoomPkController pkController;

	PkResultView view;

	private PkHistoryP lastHistory;

	public PkHistoryPresenter2(PkResultView view) {
		super();
		this.view = view;
		pkController=RoomPkController.getInstance();
	}

	/**
	 * 主动发起PK的用户取消pk
	 */
	public void rejectPk(int status) {
		// The callback overrides nothing, so the reply is left to DataCallback's defaults and the
		// view is not told.
		pkController.submitPk(status, new DataCallback<GeneralResultP>() {

		});
	}

	/**
	 * 刷新历史记录
	 */
	public void refreshHistory() {
		requestHistory(null);
	}

	/**
	 * 被动方确认开始PK或PK投票
	 */
	public void startPk(final String price, int times) {
		pkController.loadPkResult(price, times,new DataCallback<RoomPkResultP>() {

			@Override
			public void dataCallback(RoomPkResultP object) {
				// An error reply first goes to showPkFinish and then its reason goes to
				// requestDataFail.
				if (checkResponse(object, false)) {
					if (object.isErrorNone()) {
						view.showPkResult(object);
					} else {
						view.showPkFinish(object);
						view.requestDataFail(object.getError_reason());
					}
				}

			}
		});
	}

	@Override
	public BaseView getView() {

		return view;
	}

	public void loadMoreHistory() {
		// Once the stored page is the last one, the empty handler reports that there is no more
		// data instead of sending a request.
		if (lastHistory != null
				&& lastHistory.getCurrent_page() >= lastHistory.getTotal_page()) {
			emptyHandler.sendEmptyMessage(0);
		} else {
			requestHistory(lastHistory);
		}

	}

	private Handler emptyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			view.requestDataFail("没有更多数据了");
			view.requestDataFinish();
		};
	};

	private DataCallback<PkHistoryP> historyCallback;

	private void initCallback() {
		// Rebuilt for every request. lastHistory changes only on success, and requestDataFinish
		// runs whether or not checkResponse accepts the reply.
		historyCallback = new DataCallback<PkHistoryP>() {
			@Override
			public void dataCallback(PkHistoryP object) {
				if (checkResponse(object, false)) {
					if (object != null && object.isErrorNone()) {
						lastHistory = object;
						view.showPkHistory(object);
					}
				}
				view.requestDataFinish();
			}
		};

	}

	private void requestHistory(PkHistoryP history) {
		// A null history requests the first page; a stored page requests the one after it.
		initCallback();
		pkController.loadPkHistory(history,FRuntimeData.getInstance().getCurrentRoomId(), historyCallback);
	}

}
