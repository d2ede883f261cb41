/*
 * Loads the current room's fan ranking through the FansApi singleton. The four entry points differ
 * only in type, keyword and whether the last reply, rankUser, is passed as the fourth argument.
 * loadRank and loadCurrentRank fix the type at 3 and the keyword as empty. One lazily built
 * callback serves them all.
 */
package com.app.chatRoom.presenter;

import com.app.chatRoom.callback.RankListView;
import com.app.controller.DataCallback;
import com.app.controller.api.FansApi;
import com.app.model.FRuntimeData;
import com.app.model.protocol.RankUserP;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class RankPresenter extends BasePresenter2 {

	private RankListView view;

	private RankUserP rankUser;

	private DataCallback<RankUserP> rankCallback;

	public RankPresenter(RankListView view) {
		super();
		this.view = view;
	}

	private void initCallback() {
		if (rankCallback == null) {
			rankCallback = new DataCallback<RankUserP>() {

				@Override
				public void dataCallback(RankUserP obj) {
					// Uses a plain null check in place of checkResponse, and requestDataFinish
					// runs even for a null reply.
					if (obj != null) {
						if (obj.isErrorNone()) {
                            // Kept so loadRankWithUser and loadCurrentRank can send it back; it
                            // stays null until the first success.
                            rankUser = obj;
							view.showRankItem(obj);
						} else {
							view.requestDataFail(obj.getError_reason());
						}
					}
					view.requestDataFinish();
				}
			};
		}
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void loadRank() {
		initCallback();
		FansApi.getInstance().loadFansRank(FRuntimeData.getInstance().getCurrentRoomId(), 3, "", null, rankCallback);
	}

	public void loadRankByType(int type, String keyword) {
		initCallback();
		FansApi.getInstance().loadFansRank(FRuntimeData.getInstance().getCurrentRoomId(), type, keyword, null, rankCallback);
	}

	public void loadRankWithUser(int type, String keyword) {
		initCallback();

		// Before any success rankUser is null, which gives the same request as loadRankByType.
		FansApi.getInstance().loadFansRank(FRuntimeData.getInstance().getCurrentRoomId(), type, keyword, rankUser, rankCallback);
	}

	public void loadCurrentRank() {
		initCallback();
		FansApi.getInstance().loadFansRank(FRuntimeData.getInstance().getCurrentRoomId(), 3, "", rankUser, rankCallback);
	}
}
