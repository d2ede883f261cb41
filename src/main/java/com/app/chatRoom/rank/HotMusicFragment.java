/*
 * Lists hot music from a MusicListPresenter in a pull-to-refresh list, with a search bar that
 * opens SearchMusicActivity. Each onResume shows progress, reloads the list and registers with
 * DownloadRefresher, and onPause unregisters it. Pulling down reloads, pulling up loads more, and
 * requestDataFinish ends the refresh animation. The adapter and this fragment work on the
 * presenter's merged music list: setExtendedState takes one item out of it and passes it to the
 * host activity, which must implement MusicPlayerCallback, and setPlaying shows or hides the empty
 * views according to its size.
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
import com.app.chatRoom.adapter.MusicLibAdapter2;
import com.app.chatRoom.callback.ExtendedPlayerView;
import com.app.chatRoom.callback.MusicPlayerCallback;
import com.app.chatRoom.presenter.MusicListPresenter;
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
 * 热门音乐界面
 */
public class HotMusicFragment extends TitleBarFragment implements
        ExtendedPlayerView, View.OnClickListener, MusicListener {

    private PullToRefreshListView refreshListView;
    private MusicListPresenter presenter;
    private MusicPlayerCallback playerCallback;
    private MusicLibAdapter2 adapter;
    private ListView listView;
    private LinearLayout searchLayout;
    private View emptyTextView;
    private View emptyImageView;
    /**
     * Pull down reloads from the start; pull up asks the presenter for the next batch.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
            presenter.loadMusics();
        }

        @Override
        public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore();
        }
    };

    @Override
    public void setExtendedState(final int pos) {
        // Positions past the end are ignored; with 3 items, pos 3 does nothing.
        if (pos < presenter.getMergedMusics().size()) {
            // The chosen music is removed from both the shown list and the player's list, then
            // handed to the activity's playMusic.
            Music music = presenter.getMergedMusics().remove(pos);
            MusicPlayer.getInstance().removeMusic(music);
            adapter.notifyDataSetChanged();
            playerCallback.playMusic(music);
        }
    }

    public void refreshMusics() {
        presenter.loadMusics();
    }

    @Override
    public void onMusicSelected(Music music) {
    }

    @Override
    public void onMusicStarted() {
        // adapter stays null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Builds the presenter once and returns the same instance afterwards, so the refresh
        // listener and the adapter work with one presenter.
        if (presenter == null) {
            presenter = new MusicListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        searchLayout.setOnClickListener(this);
        refreshListView.setOnRefreshListener(refreshListener);
    }

    /**
     * 刷新列表,没有音乐时显示空视图
     */
    @Override
    public void setPlaying(final boolean updating) {
        onMusicStarted();
        if (emptyTextView != null && emptyImageView != null) {
            // An empty merged list shows the empty image and text; any music hides them.
            if (presenter != null && presenter.getMergedMusics().size() <= 0) {
                emptyImageView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                emptyImageView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.GONE);
            }
        }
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
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_hotmusic, container, false);
        searchLayout = (LinearLayout) view.findViewById(R.id.layout_search);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ptr_hot_music);
        emptyImageView = view.findViewById(R.id.imgView_empty);
        emptyTextView = view.findViewById(R.id.txt_empty);
        // BOTH enables pulling down and pulling up, which refreshListener maps to reload and load
        // more.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        adapter = new MusicLibAdapter2(presenter, this);
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        DownloadRefresher.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        showProgress("");
        refreshMusics();
        // Paired with the unregister in onPause, so the registration lasts only while the fragment
        // is resumed.
        DownloadRefresher.register(this);
    }

    @Override
    public void onPlayEnd() {
        // When playback ends, the activity is told to stop.
        playerCallback.stopMusic();
    }

    /**
     * get data finish callback
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh indicator after each load, whether the load came from a pull or
        // from onResume.
        refreshListView.onRefreshComplete();
    }
}
