/*
 * Keeps the music list for an ExtendedPlayerView: pages of server music are collected in
 * listMusics, with the user's local music from MusicDao put in front on page 1. loadMusics starts
 * over and loadMore appends; both share musicCallback2, which tells them apart by whether listPage
 * holds a list. Each successful reply replaces listPage, so the next loadMore pages on from it.
 * Deletes share actionCallback, and pendingPosition carries the row position from requestAction to
 * that reply.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;

import app.view.BaseView;
import com.app.chatRoom.callback.ExtendedPlayerView;
import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.bean.Music;

import java.util.ArrayList;
import java.util.List;

public class MusicListPresenter extends MusicLibraryPresenter {

    private ExtendedPlayerView playerView;
    private MusicP listPage;
    private List<Music> listMusics;
    private List<Music> storedMusics;
    private ApiService controller;

    /**
     * After any reply pendingPosition goes back to -1. On success a non-negative position updates
     * just that row through setExtendedState, while a negative one reloads the whole list.
     */
    private DataCallback<GeneralResultP> actionCallback = new DataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP obj) {
            playerView.requestDataFinish();
            if(checkCallbackData(obj, true)) {
                if(obj.getError() == 0) {
                    if(pendingPosition >= 0) {
                        playerView.setExtendedState(pendingPosition);
                    } else {
                        loadMusics();
                    }
                    playerView.showToast(obj.getError_reason());
                } else {
                    playerView.showToast(obj.getError_reason());
                }
            }
            pendingPosition = -1;
        }
    };
    public DataCallback<MusicP> musicCallback2 = new DataCallback<MusicP>() {
        @Override
        public void dataCallback(MusicP musicP) {
            super.dataCallback(musicP);
            playerView.requestDataFinish();
            if(checkCallbackData(musicP, true)) {
                if(musicP.getError_code() == 0) {
                    // listPage is still the request page at this point, so a null list marks a
                    // fresh load and the old entries are dropped before the reply is merged.
                    if(listPage.getMusics() == null) listMusics.clear();
                    listPage = musicP;
                    List<Music> tmp = MusicDao.getInstance().findLocalMusicsByUserId(ControllerFacade.getFansController().getUserDetail().getId());
                    // Local music goes only in front of page 1, so later pages do not repeat it.
                    if(tmp != null && musicP.getCurrent_page() == 1) {
                        listMusics.addAll(tmp);
                    }
                    if(listPage.getMusics() != null) {
                        listMusics.addAll(listPage.getMusics());
                    }
                    playerView.setPlaying(listMusics.isEmpty());
                } else {
                    playerView.requestDataFail(musicP.getError_reason());
                }
            } else {
                // A reply that fails checkCallbackData is reported as no network rather than as a
                // failure message.
                playerView.netUnable();
            }
        }
    };

    private int pendingPosition = -1;

    public MusicListPresenter(ExtendedPlayerView v) {
        super(v);
        this.playerView = v;
        listPage = new MusicP();
        listMusics = new ArrayList<Music>();
        controller = ControllerFacade.getFansController();
    }

    /**
     * position is kept for actionCallback; pass a negative position to have a successful delete
     * reload the list.
     */
    public void requestAction(int musicId, int position) {
        this.pendingPosition = position;
        controller.deleteMusic(musicId, actionCallback);
    }

    public void loadMusics() {
        // Nulling the list tells musicCallback2 to clear listMusics instead of appending to it.
        listPage.setMusics(null);
        controller.getMusics(listPage, musicCallback2);
    }

    public void loadMore() {
        if(listPage != null) {
            // On the last page no request is sent. The toast is followed by finishLoadingDelayed
            // so the view still ends its loading state.
            if(listPage.isLastPaged()) {
                playerView.showToast("没有更多的数据了");
                finishLoadingDelayed();
            } else {
                // Passing the current list keeps it non-null, so the reply is appended to listMusics.
                listPage.setMusics(listMusics);
                controller.getMusics(listPage, musicCallback2);
            }
        }
    }

    @Override
    public BaseView getView() {
        return playerView;
    }

    @Override
    public Music getMusic(int position) {
        return listMusics.get(position);
    }

    @Override
    public List<Music> getMergedMusics() {
        // Marks each listed music against what MusicDao stores for the user; with nothing stored,
        // every entry gets type 1.
        int id = ControllerFacade.getFansController().getUserDetail().getId();
        storedMusics = MusicDao.getInstance().findALlMusicsByUserId(id);
        if(storedMusics == null) storedMusics = new ArrayList<Music>();
        if (storedMusics.size() == 0) {
            for (int i = 0; i < listMusics.size(); i++) {
                listMusics.get(i).setType(1);
            }
        } else {
            for (int j = 0; j < listMusics.size(); j++) {
                // Each stored entry that differs sets type 1 and the scan goes on; the first equal
                // entry overwrites local url, url, state and type, then stops. Example: listed A
                // checked against stored [B, A] gets type 1 from B, then A's stored type. So only
                // entries with no match keep type 1.
                for (int i = 0; i < storedMusics.size(); i++) {
                    if (!listMusics.get(j).equals(storedMusics.get(i))) {
                        listMusics.get(j).setType(1);
                        continue;
                    } else {
                        listMusics.get(j).setFile_local_url(storedMusics.get(i).getFile_local_url());
                        listMusics.get(j).setFile_url(storedMusics.get(i).getFile_url());
                        listMusics.get(j).setState(storedMusics.get(i).getState());
                        listMusics.get(j).setType(storedMusics.get(i).getType());
                        break;
                    }
                }
            }
        }
        if(listMusics == null) listMusics = new ArrayList<Music>();
        return listMusics;
    }

    @Override
    public void hideLoading() {
        playerView.setPlaying(false);
    }

    @Override
    public void finishLoadingDelayed() {
        // The 200 ms delay runs on the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playerView.requestDataFinish();
            }
        }, 200);
    }
}
