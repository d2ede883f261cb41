/*
 * Shows the music library from a MusicLibraryPresenter in a pull-to-refresh list, reusing the
 * hot-music layout, with a search bar that opens SearchMusicActivity. onCreateView builds the
 * list, registers with DownloadRefresher and starts the first load, and the registration lasts
 * until onDestroy. Pulling down reloads and pulling up loads more, and requestDataFinish ends the
 * refresh animation. Selecting a song adds it to the shared MusicPlayer. refreshMusicState puts
 * one entry of the presenter's merged list back into an idle download state.
 */
package com.app.chatRoom.rank;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.chatRoom.SearchMusicActivity;
import com.app.chatRoom.adapter.MusicLibAdapter;
import com.app.chatRoom.callback.MusicPlayerCallback;
import com.app.chatRoom.callback.PlayerControlView;
import com.app.chatRoom.presenter.MusicLibraryPresenter;
import com.app.chatroomwidget.R;
import com.app.listener.MusicListener;
import com.app.model.protocol.bean.Music;
import com.app.utils.DownloadRefresher;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.io.agoralib.MusicPlayer;

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;

/**
 * 音乐馆
 */
public class MusicLibFragment extends TitleBarFragment implements
        PlayerControlView, View.OnClickListener, MusicListener {

    private LinearLayout searchLayout;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private MusicLibraryPresenter presenter;
    private MusicPlayerCallback playerCallback;
    private MusicLibAdapter adapter;
    /**
     * Both reload and load more are called with a null argument.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            presenter.searchMusic(null);
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            presenter.loadMoreMusic(null);
        }
    };

    /**
     * Scans the merged list for the first entry equal to music. It clears that entry's local file,
     * sets its type to 1, sets the idle download state and copies music's file URL, then redraws.
     * If nothing matches, only the redraw happens.
     */
    public void refreshMusicState(final Music music) {
        for (int i = 0; i < presenter.getMergedMusics().size(); i++ ) {
            if(presenter.getMergedMusics().get(i).equals(music)) {
                presenter.getMergedMusics().get(i).setFile_local_url(null);
                presenter.getMergedMusics().get(i).setType(1);
                presenter.getMergedMusics().get(i).setState(Music.STATE_DOWNLOAD_IDLE);
                presenter.getMergedMusics().get(i).setFile_url(music.getFile_url());
                // Stops at the first match, so at most one entry is reset.
                break ;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMusicStarted() {
        // Starting music only redraws the list.
        setPlaying(false);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Builds the presenter once and returns the same instance afterwards, so the adapter and
        // refresh listener share it.
        if (presenter == null) {
            presenter = new MusicLibraryPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshListView.setOnRefreshListener(refreshListener);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void setPlaying(boolean updating) {
        if(adapter != null) {
            presenter.getMergedMusics();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMusicSelected(Music music) {
        //把音乐添加到mediaplayer
        MusicPlayer.getInstance().addMusic(music);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The host activity must implement MusicPlayerCallback, or this cast throws
        // ClassCastException.
        playerCallback = (MusicPlayerCallback) activity;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.layout_search) {
            goToActivity(SearchMusicActivity.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotmusic, container, false);
        setRootView(view);
        // Registered as soon as the view exists and unregistered only in onDestroy, so the
        // registration holds while the fragment is paused.
        DownloadRefresher.register(this);
        searchLayout = (LinearLayout) view.findViewById(R.id.layout_search);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ptr_hot_music);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        adapter = new MusicLibAdapter(presenter, this);
        listView.setAdapter(adapter);
        // The first load starts here, with the same null argument that a pull-down uses.
        presenter.searchMusic(null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadRefresher.unregister(this);
    }

    @Override
    public void onPlayEnd() {
        // When playback ends, the activity is told to stop.
        playerCallback.stopMusic();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh indicator after each load, including the first one started in
        // onCreateView.
        refreshListView.onRefreshComplete();
    }
}
