/*
 * Shows music found on the device in a RecyclerView, with a title bar that switches into a search
 * field and a player panel at the bottom. onActivityCreated asks for storage permissions. Once
 * they are granted, an AsyncTask loads the device's music in the background and hands the result
 * to the adapter on the main thread. allMusics holds the last full load and is what typed queries
 * search, while musics is the list the adapter was built with. Typing filters with SearchUtils and
 * shows the matches; clearing the text or cancelling search reloads the full list from storage.
 */
package com.app.chatRoom.rank;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.chatRoom.adapter.LocalMusicAdapter;
import com.app.chatRoom.controllers.MusicPlayerPanel;
import com.app.chatroomwidget.R;
import com.app.model.protocol.bean.Music;
import com.app.utils.MusicUtils;
import com.app.utils.PermissionHelper;
import com.app.utils.SearchUtils;

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐界面
 */
public class LocalMusicFragment extends TitleBarFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private LocalMusicAdapter adapter;
    /**
     * List handed to the adapter when it is built; each finished load appends to it.
     */
    private List<Music> musics = new ArrayList<>();
    private View musicPlayView;
    private MusicPlayerPanel musicPlayerPanel;
    private ImageView backIcon;
    private ImageView searchIcon;
    private TextView titleText;
    private TextView cancelText;
    private EditText searchInput;
    private InputMethodManager inputMethodManager;
    /**
     * Every text change searches allMusics, so a query only finds songs once a load has finished.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Non-empty text is used as a filter; empty text reloads all local music from storage.
            if (s != null && s.length() > 0) {
                List<Music> list = SearchUtils.search(s, allMusics);
                // When nothing matches, the adapter keeps what it was showing and a toast reports
                // that no matching song was found.
                if (list != null && list.size() > 0) {
                    adapter.updateMusics(list);
                } else {
                    showToast("未找到匹配歌曲");
                }
            } else {
                loadLocalMusics();
            }
        }

        @Override
        public void afterTextChanged(final Editable s) {}
    };
    /**
     * Replaced by each completed load; it starts empty, so a search made before the first load
     * finds nothing.
     */
    private List<Music> allMusics = new ArrayList<>();
    private View placeholderView;

    private void hideKeyboard() {
        // Hides the soft keyboard opened for the search field.
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * 隐藏占位图
     */
    public void hidePlaceholder() {
        placeholderView.setVisibility(View.GONE);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return null;
    }

    /**
     * 获取本地的音乐
     */
    public void loadLocalMusics() {
        // Both storage permissions are requested; if they are denied, onDenied does nothing and no
        // music is loaded.
        PermissionHelper.with(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionHelper.PermissionCallback() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void onGranted() {
                        // The background task is given the application context rather than the
                        // fragment or activity.
                        final Context appContext = getContext().getApplicationContext();
                        new AsyncTask<Void, Void, List<Music>>() {
                            @Override
                            protected List<Music> doInBackground(final Void... params) {
                                //此处的代码不在主线程,是执行在一个独立的线程中
                                return MusicUtils.loadLocalMusic(appContext);
                            }

                            @Override
                            protected void onPostExecute(final List<Music> list) {
                                //此处的代码在主线程中,参数就是doInBackground方法中返回值
                                allMusics = list;
                                musics.addAll(list);
                                // The full load replaces whatever filtered list the adapter was
                                // showing.
                                adapter.updateMusics(list);
                            }
                        }.execute();
                    }

                    @Override
                    public void onDenied() {
                    }
                })
                .request();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadLocalMusics();
        // Resumes the bottom player panel created in onCreateView.
        musicPlayerPanel.resume();
        cancelText.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        // Listeners are attached here because onCreateView, which runs first, found these views.
        searchInput.addTextChangedListener(searchTextWatcher);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // Back closes the host activity.
        if (id == R.id.img_title_back) {
            getActivity().finish();
        } else if (id == R.id.img_search) {
            // Enter search mode by hiding the title and search icon and showing the input and
            // cancel text.
            titleText.setVisibility(View.GONE);
            searchInput.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
        } else if (id == R.id.tv_search_cancle) {
            // Cancel restores the title bar, reloads the full list and hides the keyboard.
            titleText.setVisibility(View.VISIBLE);
            searchInput.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            loadLocalMusics();
            hideKeyboard();
        }

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_music, container,false);
        recyclerView = view.findViewById(R.id.recyclerview_local_music);
        backIcon = view.findViewById(R.id.img_title_back);
        searchIcon = view.findViewById(R.id.img_search);
        titleText = view.findViewById(R.id.tv_local_title);
        cancelText = view.findViewById(R.id.tv_search_cancle);
        searchInput = view.findViewById(R.id.edt_search);
        musicPlayView = view.findViewById(R.id.view_music_play);
        // The player panel draws into the play view from this layout.
        musicPlayerPanel = new MusicPlayerPanel(getContext(), musicPlayView);
        adapter = new LocalMusicAdapter(musics, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // A fixed size lets the RecyclerView skip relayout of itself when only item contents
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        setRootView(view);
        return view;
    }
}
