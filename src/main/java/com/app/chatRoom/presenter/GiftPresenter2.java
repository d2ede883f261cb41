/*
 * Runs the video-call gift and call actions through the ApiServiceImpl singleton and reports the
 * results to a VideoResultListener. Both controller fields hold that same instance. Every call
 * request uses targetUserId, so setTargetUserId has to run before them. The backpack and gift-cost
 * replies are cached in giftInfo and giftCost. Both start as empty GiftInfoP objects, so their
 * getters return non-null before any reply arrives. Their callbacks are built lazily by
 * loadGiftList, or built again by startVideoCall.
 */
package com.app.chatRoom.presenter;

import android.text.TextUtils;

import com.app.chatRoom.callbacks.VideoResultListener;
import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.bean.GiftB;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

/**
 * 
 * 描述: 送礼
 * 
 */

public class GiftPresenter2 extends BasePresenter2 {


	/**
	 * Starts at 0 until setTargetUserId is called, and is read by every call-related request
	 * below.
	 */
	private int targetUserId;
	private GiftInfoP giftInfo;
	private GiftInfoP giftCost;

	VideoResultListener view;
	private ApiService giftController;
	private ApiServiceImpl userController;


	// 回调
	private DataCallback<GiftInfoP> giftCallback;
	/**
	 * Starts as an empty string, so getPendingText returns non-null until a caller stores null;
	 * here it is only stored and returned.
	 */
	private String pendingText = "";

	// 送礼用
	private DataCallback<GiftInfoP> sendGiftCallback;

	private UserDetailP userDetail;
	public GiftPresenter2(VideoResultListener view) {
		super();
		this.view = view;
		giftController=ApiServiceImpl.getInstance();
		userController=ApiServiceImpl.getInstance();
		giftInfo = new GiftInfoP();
		giftCost = new GiftInfoP();
		// Read once at construction; startVideoCall uses this snapshot's id, while getUserDetail
		// asks the controller again on each call.
		userDetail=giftController.getUserDetail();
	}

	/**
	 * Both callbacks replace their cached object only when checkResponse accepts the reply and it
	 * carries no error; otherwise the previous backpack or cost object stays in place.
	 */
	private void initGiftCallbacks() {
		giftCallback = new DataCallback<GiftInfoP>() {

			@Override
			public void dataCallback(GiftInfoP object) {
				if (checkResponse(object, false)) {
					if (object.isErrorNone()) {
						giftInfo = object;
					}
				}
			}
		};
		sendGiftCallback = new DataCallback<GiftInfoP>() {

			@Override
			public void dataCallback(GiftInfoP object) {
				if (checkResponse(object, false)) {
					if (object.isErrorNone()) {
						giftCost = object;
					}
				}
			}
		};
	}

	@Override
	public BaseView getView() {
		return view;
	}

	/**
	 * 礼物的消耗
	 * 
	 * @param totalCost
	 *            金币的消耗
	 * @param diamondCost
	 *            钻石的消耗
	 */
	public void setGiftCost(int totalCost, int diamondCost) {
		// Only positive amounts overwrite the cached cost, so zero or a negative value keeps the
		// old one; e.g. setGiftCost(50, 0) sets gold to 50 and leaves diamond unchanged.
		if (totalCost > 0) {
			giftCost.setGold(totalCost);
		}
		if (diamondCost > 0) {
			giftCost.setDiamond(diamondCost);
		}
	}

	public void setTargetUserId(int targetUserId) {
		this.targetUserId = targetUserId;
	}

	public void giftUser() {

		// The reply to this gift request is not examined, so nothing reaches the view.
		userController.sendGiftToUser(targetUserId,
				new DataCallback<GeneralResultP>() {

					@Override
					public void dataCallback(GeneralResultP result) {
							
					}
				});
	}

	/**
	 * 获得双方视频信息
	 */
	public void loadVideoUser() {
		userController.getVideoUserInfo(targetUserId,
				new DataCallback<VideoUserInfoP>() {

					@Override
					public void dataCallback(VideoUserInfoP result) {
						if (checkResponse(result, false)) {
							// Both the sender and the receiver info must be present; a partial
							// reply is dropped without telling the view.
							if (result.isErrorNone() && result.receiver_info != null
									&& result.sender_info != null) {
								view.onVideoUserInfo(result);
							}

						}
					}
				});

	}

	public void loadVideoResult() {
		// Sends the same hangUpCall request as loadVideoDuration, but discards the reply.
		userController.hangUpCall(targetUserId,
				new DataCallback<VideoResultP>() {
					@Override
					public void dataCallback(VideoResultP result) {

					}
				});
	}

	/**
	 * 送视频礼物
	 */
	public void sendVideoGift(final GiftB gift) {
		userController.addCallTime(targetUserId, gift.getId(),
				new DataCallback<VideoResultP>() {
					@Override
					public void dataCallback(VideoResultP result) {
						if (checkResponse(result, false)) {
							if (result.isErrorNone()) {
								// Copies the gift's image URL into the reply so the view can show
								// which gift extended the call; gift is final so the callback can
								// read it.
								result.setGift_url(gift.getImage_url());
								view.onVideoResultUpdated(result);
							}
						}
					}
				});

	}

	/**
	 * 送视频打赏
	 */
	public void sendVideoTip(int tip) {
		// The tip amount goes with targetUserId, and the reply is ignored.
		userController.assessCall(targetUserId, tip,
				new DataCallback<GeneralResultP>() {

					@Override
					public void dataCallback(GeneralResultP result) {

					}
				});
	}

	/**
	 * 每次通话后都重新获取时长
	 */
	public void loadVideoDuration() {

		userController.hangUpCall(targetUserId,
				new DataCallback<VideoResultP>() {
					@Override
					public void dataCallback(VideoResultP result) {
						if (checkResponse(result, false)) {
							if (result.isErrorNone()) {
								// Only a positive duration reaches onVideoLoaded; a reply with
								// duration 0 is dropped.
								if (result.getDuration() > 0) {
									view.onVideoLoaded(result);
								}

							}
						}
					}
				});
	}

	/**
	 * 开始语音通话
	 */
	public void startVoiceCall(int callType) {
		// Success produces no view call; only an error reply can reach the view.
		giftController.sendCallRequest(
				"voice_call", callType, new DataCallback<GeneralResultP>() {
					@Override
					public void dataCallback(GeneralResultP result) {
						if (checkResponse(result, false)) {
							if (!result.isErrorNone()) {

								// A reason is shown only when the response reports an error
								// and carries one.
								if (!TextUtils.isEmpty(result.getError_reason())) {
									view.requestDataFail(result
											.getError_reason());
								}
							}
						}
					}
				});
	}

	// 获取礼物的信息
	public GiftInfoP getGiftInfo() {
		return giftInfo;
	}

	/**
	 * 获取用户背包
	 */
	public void loadGiftList() {
		// Builds the callbacks on first use so a non-null giftCallback is passed; later calls
		// reuse it.
		if (giftCallback == null) {
			initGiftCallbacks();
		}
		giftController.getBackpackGifts(null, giftCallback);
	}

	public String getPendingText() {
		return pendingText;
	}

	/**
	 * 礼物的消耗
	 */
	public GiftInfoP getGoldGift() {
		return giftCost;
	}

	/**
	 * 个人中的用户信息
	 */
	public UserDetailP getUserDetail() {
		return giftController.getUserDetail();
	}

	/**
	 * 开始视频通话
	 */
	public void startVideoCall() {
		// Rebuilds both callbacks and then sends two independent requests whose replies may arrive
		// in either order; each reply writes only its own field.
		initGiftCallbacks();
		// 获取背包信息
		giftController.getBackpackGifts(
				null, giftCallback);
		// 获取送礼所需要的礼物
		giftController.getGifts(1,userDetail.getId(),
				"", "talent_video", null,
				sendGiftCallback);

	}

	public void setPendingText(String text) {
		this.pendingText = text;
	}

}
