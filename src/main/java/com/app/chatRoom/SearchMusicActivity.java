/*
 * Searches for music and switches among three panels: the search history, the result list and a
 * no-music placeholder. showResultView shows one panel and hides the other two, and all three are
 * hidden when there is no history to fall back to. History entries live in the shared FRuntimeData
 * list, so they outlast this screen, and a search term is recorded there only when it returns
 * results. MusicPresenter runs the search and paging and answers through showMusicList; a selected
 * track goes to the MusicPlayer queue, and onMusicStarted and onTrackChanged redraw the result
 * list.
 */
package com.app.chatRoom;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.YWBaseActivity;
import com.app.chatRoom.adapter.MusicAdapter;
import com.app.chatRoom.adapter.MusicHistoryAdapter;
import com.app.chatRoom.callback.MusicListView;
import com.app.chatRoom.presenter.MusicPresenter;
import com.app.chatroomwidget.R;
import com.app.listener.MusicListener;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.Music;
import com.app.utils.DownloadRefresher;
import com.app.utils.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;

import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicActivity extends YWBaseActivity implements View.OnClickListener, MusicListView, PlayerListener, MusicListener {

    private View container;
    private MusicHistoryAdapter historyAdapter;
    private MusicAdapter musicAdapter;
    private MusicPresenter presenter;
    private EditText searchInput;
    private TextView searchButton;
    private ImageView clearSearchIcon;
    private View historyView;
    private RecyclerView historyRecyclerView;
    private TextView clearHistoryButton;
    private View noMusicView;
    private PullToRefreshListView musicListView;
    private InputMethodManager inputMethodManager;
    private List<Music> musicList = new ArrayList<>();

    /**
     * Runs on every edit: an empty box falls back to the history panel, or hides all panels when
     * there is no history, and the clear icon shows only while there is text.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            String content = searchInput.getText().toString();
            if (TextUtils.isEmpty(content)) {
                clearSearchIcon.setVisibility(View.GONE);
                if (FRuntimeData.getInstance().getList_history().size() > 0) {
                    showResultView(historyView);

                } else {
                    historyView.setVisibility(View.GONE);
                    noMusicView.setVisibility(View.GONE);
                    musicListView.setVisibility(View.GONE);
                }
            } else {
                clearSearchIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * With the list in PULL_FROM_END mode, only the pull-up callback is reached by gesture.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {//下拉刷新,下拉更多
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.refreshMusic();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMoreMusic();
        }
    };

    private void bindListeners() {
        searchButton.setOnClickListener(this);
        clearSearchIcon.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        searchInput.addTextChangedListener(searchTextWatcher);
        musicListView.setOnRefreshListener(refreshListener);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setMusicVolume(int pos_request) {
        // pos_request is an index into the shared history list, and an index outside it throws;
        // removing the last entry hides all panels.
        FRuntimeData.getInstance().getList_history().remove(pos_request);
        if (FRuntimeData.getInstance().getList_history().size() == 0) {
            historyView.setVisibility(View.GONE);
            noMusicView.setVisibility(View.GONE);
            musicListView.setVisibility(View.GONE);
        } else {
            historyAdapter.notifyDataSetChanged();
        }
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

    }

    private void showResultView(View targetView) {
        // The history adapter is redrawn each time it is shown, since the shared list may have
        // changed meanwhile.
        if (targetView == historyView) {
            noMusicView.setVisibility(View.GONE);
            musicListView.setVisibility(View.GONE);
            historyAdapter.notifyDataSetChanged();
        } else if (targetView == musicListView) {
            historyView.setVisibility(View.GONE);
            noMusicView.setVisibility(View.GONE);
        } else if (targetView == noMusicView) {
            historyView.setVisibility(View.GONE);
            musicListView.setVisibility(View.GONE);
        }
        // A view other than the three panels is shown without hiding anything.
        targetView.setVisibility(View.VISIBLE);
    }

    private void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 输入法
        // Paired with unregister in onDestroy.
        DownloadRefresher.register(this);
        container = findViewById(R.id.container);
        noMusicView = findViewById(R.id.view_no_music);
        clearSearchIcon = (ImageView) findViewById(R.id.img_search_cancle);
        searchInput = (EditText) findViewById(R.id.edt_music_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        historyView = findViewById(R.id.view_search_history);
        clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
        historyRecyclerView = (RecyclerView) findViewById(R.id.recycle_history);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.setHasFixedSize(false);
        historyRecyclerView.setItemAnimator(new DefaultItemAnimator());

        musicListView = (PullToRefreshListView) findViewById(R.id.prl_search_music);
        // musicList starts empty; results reach the adapter through setMusics in showMusicList.
        musicAdapter = new MusicAdapter(musicList, presenter, this);
        musicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        musicListView.setAdapter(musicAdapter);

        historyAdapter = new MusicHistoryAdapter(presenter);
        historyRecyclerView.setAdapter(historyAdapter);

        bindListeners();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Starts on the history panel when any history exists; otherwise nothing below the search
        // bar is shown.
        if (FRuntimeData.getInstance().getList_history().size() > 0) {
            showResultView(historyView);

        } else {
            historyView.setVisibility(View.GONE);
            noMusicView.setVisibility(View.GONE);
            musicListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_usermusic);
        getPresenter();  // 适配器需要presenter，须在initView之前创建
        initView();
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected BasePresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new MusicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void refreshMusicList() {
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        musicListView.onRefreshComplete();
    }

    @Override
    public void showMusicList(List<Music> musics) {
        // Ends the pull animation whether or not anything came back.
        musicListView.onRefreshComplete();
        if (musics != null && musics.size() != 0) {
            showResultView(musicListView);
            for (Music music : musics) {
                // Each returned track gets type 1 before reaching the adapter.
                music.setType(1);
            }
            musicAdapter.setMusics(musics);//有数据请求回来
            // Records the presenter's keyword only for searches that found something.
            FRuntimeData.getInstance().addSearchRecord(presenter.getKeyword());
        } else {
            showResultView(noMusicView);// 显示没有音乐
        }
    }

    @Override
    public void showMusicError(String musicName) {
        // Setting the text also runs the watcher; the search is then repeated with this name as
        // the keyword.
        searchInput.setText(musicName);
        presenter.setKeyword(musicName);
        presenter.refreshMusic();
    }

    @Override
    public void hideMusicList() {
    }

    @Override
    public void onMusicSelected(Music music) {
        MusicPlayer.getInstance().addMusic(music);
    }

    @Override
    public void onPlayerStart() {
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void onPublish(int duration) {
    }

    @Override
    public void onMusicStarted() {
        refreshMusicList();
    }

    @Override
    public void onTrackChanged(Music message) {
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaylistCleared() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.tv_search == id) {
            // Whitespace is stripped only for the emptiness check and the keyword keeps the text
            // as typed, so " a b " is searched as typed while "   " gets the hint toast.
            String content = StringUtils.removeWhitespace(searchInput.getText()
                    .toString());
            if (TextUtils.isEmpty(content)) {
                showToast(R.string.string_music_hint);
                // Emptying the box lets the watcher fall back to history.
                searchInput.setText("");
            } else {
                presenter.setKeyword(searchInput.getText().toString());
                presenter.refreshMusic();
            }
        } else if (R.id.img_search_cancle == id) {
            // Emptying the box makes the watcher hide the icon and show history.
            searchInput.setText("");
        } else if (R.id.tv_clear_history == id) {
            // Clears the shared list, so the history is gone for later openings too.
            FRuntimeData.getInstance().getList_history().clear();
            noMusicView.setVisibility(View.GONE);
            historyView.setVisibility(View.GONE);
            musicListView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadRefresher.unregister(this);
    }

}
