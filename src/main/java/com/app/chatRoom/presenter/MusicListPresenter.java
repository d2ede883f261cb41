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

/**
 * Keeps its own view, page and list fields next to those of MusicLibraryPresenter, and getView,
 * getMusic and getMergedMusics all read these copies.
 */
public class MusicListPresenter extends MusicLibraryPresenter {

    private ExtendedPlayerView view2;
    private MusicP musicPage2;
    private List<Music> musics2;
    private List<Music> localMusics2;
    private ApiService controller;

    /**
     * Handles the deleteMusic reply. On success with a stored row position, only that row's state
     * is updated. Without one, the whole list is reloaded.
     */
    private DataCallback<GeneralResultP> actionCallback = new DataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP obj) {
            view2.requestDataFinish();
            if(checkCallbackData(obj, true)) {
                if(obj.getError() == 0) {
                    if(pendingPosition >= 0) {
                        view2.setExtendedState(pendingPosition);
                    } else {
                        loadMusics();
                    }
                    view2.showToast(obj.getError_reason());
                } else {
                    view2.showToast(obj.getError_reason());
                }
            }
            // Cleared after every reply, including failed or rejected ones, so a later reply
            // without requestAction falls back to a full reload.
            pendingPosition = -1;
        }
    };
    public DataCallback<MusicP> musicCallback2 = new DataCallback<MusicP>() {
        @Override
        public void dataCallback(MusicP musicP) {
            super.dataCallback(musicP);
            view2.requestDataFinish();
            if(checkCallbackData(musicP, true)) {
                if(musicP.getError_code() == 0) {
                    // A null music list on the page sent means loadMusics started a fresh load, so
                    // old rows are dropped. This check has to read the page before the next line
                    // replaces it with the reply.
                    if(musicPage2.getMusics() == null) musics2.clear();
                    musicPage2 = musicP;
                    List<Music> tmp = MusicDao.getInstance().findLocalMusicsByUserId(ControllerFacade.getFansController().getUserDetail().getId());
                    // Local rows for the current user go in only with page 1, so they appear once
                    // at the top and are not repeated on later pages.
                    if(tmp != null && musicP.getCurrent_page() == 1) {
                        musics2.addAll(tmp);
                    }
                    if(musicPage2.getMusics() != null) {
                        musics2.addAll(musicPage2.getMusics());
                    }
                    view2.setPlaying(musics2.isEmpty());
                } else {
                    view2.requestDataFail(musicP.getError_reason());
                }
            } else {
                view2.netUnable();
            }
        }
    };

    /**
     * -1 means no row is waiting on a deleteMusic reply.
     */
    private int pendingPosition = -1;

    public MusicListPresenter(ExtendedPlayerView v) {
        super(v);
        this.view2 = v;
        musicPage2 = new MusicP();
        musics2 = new ArrayList<Music>();
        controller = ControllerFacade.getFansController();
    }

    /**
     * The position is stored before the request so the reply can tell which row to update.
     */
    public void requestAction(int musicId, int position) {
        this.pendingPosition = position;
        controller.deleteMusic(musicId, actionCallback);
    }

    public void loadMusics() {
        // Nulling the list tells musicCallback2 to clear musics2 instead of appending to it.
        musicPage2.setMusics(null);
        controller.getMusics(musicPage2, musicCallback2);
    }

    public void loadMore() {
        if(musicPage2 != null) {
            // On the last page nothing is requested. The loading state still ends, after the 200
            // ms delay.
            if(musicPage2.isLastPaged()) {
                view2.showToast("没有更多的数据了");
                finishLoadingDelayed();
            } else {
                // Passing the current list keeps it non-null, so the reply is appended to musics2.
                musicPage2.setMusics(musics2);
                controller.getMusics(musicPage2, musicCallback2);
            }
        }
    }

    @Override
    public BaseView getView() {
        return view2;
    }

    @Override
    public Music getMusic(int position) {
        return musics2.get(position);
    }

    @Override
    public List<Music> getMergedMusics() {
        int id = ControllerFacade.getFansController().getUserDetail().getId();
        localMusics2 = MusicDao.getInstance().findALlMusicsByUserId(id);
        if(localMusics2 == null) localMusics2 = new ArrayList<Music>();
        if (localMusics2.size() == 0) {
            for (int i = 0; i < musics2.size(); i++) {
                musics2.get(i).setType(1);
            }
        } else {
            for (int j = 0; j < musics2.size(); j++) {
                for (int i = 0; i < localMusics2.size(); i++) {
                    if (!musics2.get(j).equals(localMusics2.get(i))) {
                        musics2.get(j).setType(1);
                        // Mismatches before the matching row set type 1, but the match found later
                        // overwrites it before the break.
                        continue;
                    } else {
                        musics2.get(j).setFile_local_url(localMusics2.get(i).getFile_local_url());
                        musics2.get(j).setFile_url(localMusics2.get(i).getFile_url());
                        musics2.get(j).setState(localMusics2.get(i).getState());
                        musics2.get(j).setType(localMusics2.get(i).getType());
                        break;
                    }
                }
            }
        }
        if(musics2 == null) musics2 = new ArrayList<Music>();
        return musics2;
    }

    @Override
    public void hideLoading() {
        view2.setPlaying(false);
    }

    @Override
    public void finishLoadingDelayed() {
        // A Handler built without a Looper binds to the calling thread's looper, so this must be
        // called on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view2.requestDataFinish();
            }
        }, 200);
    }
}
