/*
 * Runs a paged music search for a MusicListView through the controller from
 * ControllerFacade.getFansController(). The keyword stored by setKeyword is sent by both
 * refreshMusic and loadMoreMusic. musicPage holds the last successful page; it is both the paging
 * cursor and the marker that decides whether a reply replaces or extends the musics list. Several
 * public methods only forward to the view.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.chatRoom.callback.MusicListView;
import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.bean.Music;

import java.util.ArrayList;
import java.util.List;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

/**
 * 
 * 描述: 点歌
 * 
 */
public class MusicPresenter extends BasePresenter2 {

	private MusicListView view;
	private ApiService musicController;

	private DataCallback<MusicP> musicCallback;

	private MusicP musicPage;
	private List<Music> musics=new ArrayList<Music>();

	private String keyword;

	public MusicPresenter(MusicListView view) {
		super();
		this.view = view;
		musicController=ControllerFacade.getFansController();
	}

	/**
	 * Posted when the last page is already loaded; it reports a no-more-data message and then ends
	 * loading.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				view.requestDataFail("没有更多了!");
				view.requestDataFinish();
		}
	};

	private void initMusicCallback() {
		if (musicCallback == null) {
			musicCallback = new DataCallback<MusicP>() {

				@Override
				public void dataCallback(MusicP obj) {
					super.dataCallback(obj);
					if (checkResponse(obj, false)) {

						if (obj.isErrorNone()) {
							// A null musicPage means a fresh search, so the reply's own list
							// becomes musics and later pages are appended to it. An append happens
							// only when both lists are non-null; e.g. 20 songs plus a page of 20
							// shows 40.
							if (musicPage == null) {
								musics = obj.getMusics();
								view.showMusicList(musics);
							} else {
								if (musicPage != null && musics != null
										&& obj.getMusics() != null) {
									musics.addAll(obj.getMusics());
									view.showMusicList(musics);
								}
							}

							// Stored even when the append was skipped, so the next request
							// continues from this page.
							musicPage = obj;
						} else {
							view.requestDataFail(obj.getError_reason());
						}
					}
					// Runs for every reply, a null one too, so loading always ends.
					view.requestDataFinish();
				}
			};
		}
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * 搜出歌曲
	 */
	public void search(String keyword) {
		// Only passes the keyword to showMusicError; it neither stores it nor sends a request.
		view.showMusicError(keyword);
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void refreshMusic() {
		 // Resetting the cursor first makes the reply replace the list instead of appending to it.
		 musicPage = null;
		
		initMusicCallback();
		musicController.searchMusics(keyword, null, musicCallback);
	}

	public MusicP getMusicPage() {
		return musicPage;
	}

	public String getKeyword() {

		return keyword;
	}

	public void loadMoreMusic() {
		// With current page 5 of 5, no request is sent and the handler ends loading instead.
		if (musicPage != null
				&& musicPage.getCurrent_page() >= musicPage.getTotal_page()) {
			handler.sendEmptyMessage(0);
		} else {
			initMusicCallback();
			musicController.searchMusics(keyword, musicPage, musicCallback);
		}

	}

	public void showEmpty() {
		view.refreshMusicList();
	}

	public void showMusicItem(int index) {
		view.setMusicVolume(index);
	}

	public void removeMusic(int musicId) {
		// The reply is handled only by DataCallback's own dataCallback, so the view is not told.
		musicController.downloadMusic(musicId, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP object) {
				super.dataCallback(object);
			}
		});
	}

	public void setMusicPage(MusicP model) {
		// Setting null makes the next reply replace the list, just as refreshMusic does.
		this.musicPage=model;

	}
}
