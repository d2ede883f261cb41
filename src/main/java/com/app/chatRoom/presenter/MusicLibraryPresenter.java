/*
 * Runs a searchable, paged music library. Search results build up in one list, and getMergedMusics
 * overlays the current user's locally stored tracks onto that list. musicPage holds the last
 * response and decides whether more pages exist: searchMusic resets it, loadMoreMusic continues
 * from it, and both share musicCallback. collectMusic downloads a track and asks the activity to
 * refresh its own list on success.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;

import com.app.chatRoom.MusicLibraryActivity;
import com.app.chatRoom.callback.PlayerControlView;
import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.bean.Music;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MusicLibraryPresenter extends BasePresenter2 {
    /**
     * Shared by searchMusic and loadMoreMusic; the loading state always ends first, then the
     * result is either merged into the list or reported.
     */
    public DataCallback<MusicP> musicCallback = new DataCallback<MusicP>() {
        @Override
        public void dataCallback(MusicP musicP) {
            super.dataCallback(musicP);
            view.requestDataFinish();
            if (checkResponse(musicP, true)) {
                if (musicP.getError_code() != 0) {
                    view.requestDataFail(musicP.getError_reason());
                } else {
                    // The list is cleared only when the page held before this response has no
                    // music list; loadMoreMusic stores the current list on the page before
                    // requesting, so paged results are kept.
                    if (musicPage.getMusics() == null) {
                        musics.clear();
                    }
                    musicPage = musicP;
                    if (musicP.getMusics() != null) {
                        musics.addAll(musicP.getMusics());
                    }
                    // setPlaying receives whether the list is still empty after the merge.
                    view.setPlaying(musics.isEmpty());
                }
            } else {
                view.netUnable();
            }
        }
    };
    private MusicP musicPage;
    private ApiService musicController;
    private PlayerControlView view;
    private List<Music> musics;
    private List<Music> localMusics;

    public MusicLibraryPresenter(PlayerControlView playerControlView) {
        view = playerControlView;
        musicPage = new MusicP();
        musics = new ArrayList<>();
        musicController = ControllerFacade.getFansController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void searchMusic(String searchKey) {
        // Replaces the page so the next response is treated as a new search rather than a
        // continuation.
        musicPage = new MusicP();
        musicController.searchMusics(searchKey, null, musicCallback);
    }

    public Music getMusic(int index) {
        // index must fall within the current list, which changes whenever a response or
        // getMergedMusics rebuilds it.
        return musics.get(index);
    }

    /**
     * For each fetched track, the local tracks are scanned until an equal one is found. A match
     * copies its local URL, remote URL, state and type; a track with no match ends with type 1, as
     * every track does when the user has no local tracks. The closing de-duplication relies on
     * Music's equals and hashCode.
     */
    public List<Music> getMergedMusics() {
        // Local tracks are read fresh on each call, for the user id in the controller's user
        // detail.
        localMusics = MusicDao.getInstance().findALlMusicsByUserId(musicController.getUserDetail().getId());
        int i;
        int listIndex;
        if (localMusics.size() == 0) {
            for (listIndex = 0; listIndex < musics.size(); listIndex++) {
                musics.get(listIndex).setType(1);
            }
        } else {
            for (int j = 0; j < musics.size(); j++) {
                for (i = 0; i < localMusics.size(); i++) {
                    if (!musics.get(j).equals(localMusics.get(i))) {
                        musics.get(j).setType(1);
                    } else {
                        musics.get(j).setFile_local_url(localMusics.get(i).getFile_local_url());
                        musics.get(j).setFile_url(localMusics.get(i).getFile_url());
                        musics.get(j).setState(localMusics.get(i).getState());
                        musics.get(j).setType(localMusics.get(i).getType());
                        break;
                    }
                }
            }
        }
        if (musics == null) {
            musics = new ArrayList<>();
        }
        // drop duplicates, keeping the original order
        Set<Music> musicSet = new LinkedHashSet<>();
        musicSet.addAll(musics);
        musics.clear();
        musics.addAll(musicSet);
        return musics;
    }


    public void loadMoreMusic(String searchKey) {
        if (musicPage != null) {
            // On the last page a toast is shown and loading ends after a short delay, without any
            // request.
            if (musicPage.isLastPaged()) {
                view.showToast("亲，没有更多的数据了");
                finishLoadingDelayed();
            } else {
                // Storing the accumulated list on the page is what makes musicCallback treat the
                // next response as a continuation.
                musicPage.setMusics(musics);
                musicController.searchMusics(searchKey, musicPage, musicCallback);
            }
        }
    }

    public void hideLoading() {
        view.setPlaying(false);
    }

    /**
     * On a successful download only the passed activity is told to refresh; failures are ignored.
     */
    public void collectMusic(int musicId, final MusicLibraryActivity musicLibraryActivity) {
        musicController.downloadMusic(musicId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                super.dataCallback(generalResultP);
                if (checkResponse(generalResultP, true) && generalResultP.getError_code() == 0) {
                    musicLibraryActivity.refreshMyMusic();
                }
            }
        });
    }

    /**
     * Ends the loading state 200 ms later, on the Looper of the calling thread.
     */
    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void showEmptyState() {
        view.onPlayEnd();
    }
}
