/*
 * Lists a room's gift notifications in an XRecyclerView, with a GIF loading overlay, backed by a
 * GiftRecordPresenter. The room id from the UserForm parameter is passed to the presenter, and
 * initView starts the first load. Pulling down reloads and reaching the end loads more. Results
 * and errors come back through GiftRecordView, which ends both loading states and hides the
 * overlay. Choosing an entry enters that user's live room and closes this page.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.GiftRecordAdapter;
import com.app.chatRoom.callback.GiftRecordView;
import com.app.chatRoom.presenter.GiftRecordPresenter;
import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.model.protocol.GiftRecordP;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.utils.GifUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 房间礼物活动
 *
 */
public class RoomGiftActivity extends YWBaseActivity implements XRecyclerView.LoadingListener, GiftRecordView {

	// 房间礼物列表
	private List<GiftNotifyB> giftNotifies = new ArrayList<GiftNotifyB>();
	// 房间礼物adapter
	private GiftRecordAdapter giftRecordAdapter;
	// 房间礼物的presenter
	private GiftRecordPresenter presenter = null;
	/**
	 * Set to null in onDestroy; the result callbacks check for null before touching it.
	 */
	private XRecyclerView giftList;
	private GifImageView loadingGif;

	private RelativeLayout loadingLayout;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_roomgift);
		super.onCreateContent(savedInstanceState);
		initView();
	}

	private void initView() {
		loadingLayout = (RelativeLayout) findViewById(R.id.rl_gif_loading);
		loadingGif = (GifImageView) findViewById(R.id.giftView_loading);
		GifUtils.loadGif(getActivity(), loadingGif);
		// room_id is passed through setPageIndex. If there is no parameter this step is skipped,
		// but loading still starts at the end of initView.
		UserForm form = (UserForm) getParam();
		if (form != null) {
			presenter.setPageIndex(form.room_id);
		}
		setTitle("房间礼物列表");
		setLeftPic(R.drawable.icon_back_black, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		giftList = (XRecyclerView) findViewById(R.id.recy_list_gift);
		// The adapter gets the giftNotifies list and the presenter.
		giftRecordAdapter = new GiftRecordAdapter(this, giftNotifies, presenter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		giftList.setLayoutManager(layoutManager);
		// 下拉刷新开启
		giftList.setPullRefreshEnabled(true);
		giftList.setLoadingListener(this);
		giftList.setAdapter(giftRecordAdapter);
		giftRecordAdapter.setGiftClickListener(new GiftRecordAdapter.OnGiftClickListener() {

			@Override
			public void onGiftClick(int userId) {
				UserForm form = new UserForm();
				// The form carries only the chosen user's id and room_src 1 before entering the
				// live room.
				form.user_id = userId;
				form.room_src = 1;
				ControllerFacade.getAccountController().enterLiveRoom(form);
				finish();
			}
		});
		presenter.startLoad();
	}

	@Override
	public void onLoadMore() {
		presenter.loadMoreRecords();
	}

	/**
	 * 显示房间礼物列表
	 */
	@Override
	public void showGiftRecord(GiftRecordP giftRecordP) {
		giftRecordAdapter.updateGifts(giftRecordP);
		// The adapter is updated first; the null check covers a result that arrives after
		// onDestroy has cleared giftList.
		if (giftList == null) {
			return;
		}
		giftList.refreshComplete();
		giftList.loadMoreComplete();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list is destroyed and set to null so that later callbacks skip it.
		hideProgress();
		if (giftList != null) {
			giftList.destroy();
			giftList = null;
		}
	}

	/**
	 * 加载错误
	 */
	@Override
	public void requestDataFail(String error) {
		if (giftList != null) {
			giftList.refreshComplete();
			giftList.loadMoreComplete();
			giftList.setVisibility(View.VISIBLE);
		}
		// Failure hides the overlay and clears the GIF drawable just as requestDataFinish does,
		// then shows the error as a toast.
		loadingLayout.setVisibility(View.GONE);
		loadingGif.setImageDrawable(null);
		showToast(error);
	}

	@Override
	public void requestDataFinish() {
		if (giftList != null) {
			giftList.refreshComplete();
			giftList.loadMoreComplete();
			giftList.setVisibility(View.VISIBLE);
		}
		loadingLayout.setVisibility(View.GONE);
		loadingGif.setImageDrawable(null);
	}

	@Override
	public void onRefresh() {
		// Pull-down restarts from startLoad, the same call initView makes for the first page.
		presenter.startLoad();
	}

	@Override
	public GiftRecordPresenter getPresenter() {
		// Created on first request and reused afterwards.
		if (presenter == null) {
			presenter = new GiftRecordPresenter(this);
		}
		return presenter;
	}

}
