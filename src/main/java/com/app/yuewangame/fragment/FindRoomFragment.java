/*
 * Drives a room search screen with a search box, stored history tags, recommended keyword tags, a
 * pull-to-refresh result list and a recommended-rooms grid. Searches go through
 * SearchPresenter.startSearch, and presenter callbacks switch visibility among the result list,
 * default view, empty layout and recommend grid. History is kept newest first, capped at 10, and
 * stored in CacheStore as a comma-joined string under "history". Recommended keywords arrive in
 * showKeywords and are handed to handler so the tags are built on its looper; onDestroy drops
 * anything still queued. Fragment arguments "name" and "search_type" can preset a search, which
 * bindListeners fires through the search button's click path.
 */
package com.app.yuewangame.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chat.R;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.CacheStore;
import com.app.util.ScreenUtil;
import com.app.utils.GifUtils;
import com.app.views.FlowLayout;
import com.app.widget.NoScrollGridView;
import com.app.yuewangame.adapter.RecommendAdapter;
import com.app.yuewangame.adapter.RoomListAdapter3;
import com.app.yuewangame.presenter.SearchPresenter;
import com.app.yuewangame.view.SearchView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import app.base.presenter.BasePresenter2;
import app.base.TitleBarFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * 找房间fragment
 */

public class FindRoomFragment extends TitleBarFragment implements SearchView, View.OnClickListener {

    private EditText searchEdit;                                        //搜索栏
    private TextView searchButton;                                      //搜索按钮
    private ImageView removeButton;                                     //取消搜索的x号
    private PullToRefreshListView roomList;                             //房间列表界面
    private View listView;                                              //搜索到房间时的父布局
    private LinearLayout recommendLayout;                               //猜你喜欢布局
    private RecommendAdapter recommendAdapter;                          //猜你喜欢适配器
    private NoScrollGridView recommendGrid;                             //猜你喜欢列表
    private LinearLayout searchLayout;                                  //搜索界面
    private View defaultView;                                           //推荐的tag的默认视图
    private RelativeLayout emptyLayout;                                 //没有搜索到结果的空页面
    private FlowLayout historyFlow;                                     //历史记录
    private FlowLayout hotFlow;                                         //推荐搜索
    private ImageView deleteHistoryButton;                              //删除历史记录的按钮
    private RelativeLayout historyLayout;                               //历史记录主布局
    private RelativeLayout loadingLayout;                               //进度条布局
    private GifImageView loadingGif;                                    //进度条的图片
    private SearchPresenter presenter;
    RoomListAdapter3 roomAdapter;
    /**
     * Cache key for this screen's history string, separate from the friend search key.
     */
    private String historyKey = "history";
    /**
     * The raw cached history string as read in onActivityCreated.
     */
    private String cachedHistory = "";
    /**
     * Newest keyword at index 0 and at most 10 entries, in the same order as the tags in
     * historyFlow.
     */
    private List<String> history = new ArrayList<>();
    /**
     * Filled from the "name" argument; the first search click uses it once and then resets it to
     * "".
     */
    private String searchName = "";                                    //传入的搜索内容
    private String searchType = "";                                    //传入的搜索类型
    /**
     * Views whose window tokens hideKeyboardFor uses; only searchEdit is added.
     */
    private List<View> searchViews = new ArrayList<>();                //搜索框视图
    //把推荐关键字切回主线程显示
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled, as sent by showKeywords; obj must then be a List<String>,
            // which fills hotFlow.
            switch (msg.what) {
                case 0:
                    addHistoryViews(hotFlow, (List<String>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Records lastKeyword, which onClick sets just before calling; a keyword already in history is
     * left where it is rather than moved to the front.
     */
    private void saveHistoryKeyword() {
        if (!history.contains(lastKeyword)) {
            // With 10 entries, the last one (the oldest) is removed before the new keyword goes in
            // at index 0, so the count stays at 10.
            if (history.size() >= 10) {
                history.remove(history.size() - 1);
            }
            history.add(0, lastKeyword);
            // Joined with a trailing comma, e.g. ["x","y"] gives "x,y,", which String.split turns
            // back into two entries.
            String his = "";
            for (String temp : history) {
                his += temp + ",";
            }
            if (!TextUtils.isEmpty(his)) {
                CacheStore.getInstance().put(historyKey, his);
            } else {
                return;
            }
            // The flow is emptied first because addHistoryViews only appends.
            historyFlow.removeAllViewsInLayout();
            addHistoryViews(historyFlow, history);
            deleteHistoryButton.setVisibility(View.VISIBLE);
            historyFlow.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a single history tag with the selector background; tapping it searches directly
     * through the presenter, skipping the click debounce and history saving.
     */
    private void addHistoryTag(String temp) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dipToPx(getActivity(), 25));
        params.setMargins(0, 0, 30, 0);
        final TextView textView = new TextView(getActivity());
        textView.setPadding(40, 0, 40, 0);
        textView.setTextColor(Color.parseColor("#FF6B6B6B"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setText(temp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLines(1);
        textView.setBackgroundResource(R.drawable.seletor_flow_layout);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText(textView.getText());
                List<TextView> tags = new ArrayList<>();
                tags.add(textView);
                hideKeyboardFor(getContext(), searchViews);
                presenter.startSearch(textView.getText().toString().trim(), "");
            }
        });
        historyFlow.addView(textView, params);
    }

    /**
     * Hides the keyboard once for each listed view's window token; a null list or a missing input
     * service makes it return without doing anything.
     */
    public static void hideKeyboardFor(Context context,
                                       List<View> ignore) {
        if (ignore == null) {
            return;
        }
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (im == null) {
            return;
        }
        for (int i = 0; i < ignore.size(); i++) {
            View view = ignore.get(i);
            im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the keyboard from the currently focused view, if there is one and the input manager is
     * active.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (imm != null && view != null) {
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(
                        view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Must run after all views and adapters are assigned, since it wires them and may start a
     * search at once.
     */
    private void bindListeners() {
        searchButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        deleteHistoryButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    removeButton.setVisibility(View.VISIBLE);
                } else {
                    removeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        roomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads through the room adapter and pull-up asks it for the next
                // page.
                roomAdapter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                roomAdapter.loadMore();
            }
        });

        // With a preset name the box is filled and a search is clicked, and recommended keywords
        // load 500 ms later; without one they load right away.
        if (!TextUtils.isEmpty(searchName)) {
            searchEdit.setText(searchName);
            // Because searchName is non-empty, onClick takes the argument branch and searches by
            // searchType with an empty keyword.
            searchButton.performClick();
            // Posted on handler so onDestroy cancels it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.loadRecommendKeywords();
                }
            }, 500);
        } else {
            presenter.loadRecommendKeywords();
        }
    }

    /**
     * Appends one tag per entry and is used for both history and recommended keywords; tapping a
     * tag fills the box and clicks search, so it goes through the debounce and history saving.
     */
    private void addHistoryViews(FlowLayout flowLayout, List<String> tags) {
        for (int i = 0; i < tags.size(); ++i) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dipToPx(getActivity(), 25));
            params.setMargins(0, 0, 30, 0);
            // Checked inside the loop because this can run from handler after the activity is
            // gone; it stops before creating more views.
            if (getActivity() == null || getActivity().isFinishing()) return;
            final TextView textView = new TextView(getContext());
            textView.setPadding(40, 0, 40, 0);
            textView.setTextColor(Color.parseColor("#FF6B6B6B"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setText(tags.get(i));
            // The id is the tag's index within this list, so ids repeat across the two flows.
            textView.setId(i);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLines(1);
            textView.setBackgroundResource(R.drawable.shape_flow_layout_defalut);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEdit.setText(textView.getText());
                    hideKeyboardFor(getContext(), searchViews);
                    searchButton.performClick();
                }
            });
            flowLayout.addView(textView, params);
        }
    }

    @Override
    public void showSearchStart() {
        // INVISIBLE hides the search panel but keeps its space while the empty layout is shown.
        searchLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchResult(SearchInfoP searchInfoP) {
        // Shows the result list in place of the default view, loads the rooms, then stops refresh
        // and the loading gif.
        listView.setVisibility(View.VISIBLE);
        defaultView.setVisibility(View.GONE);
        roomAdapter.refreshRooms(searchInfoP.getRooms());
        roomList.onRefreshComplete();
        requestDataFinish();
    }

    @Override
    public void showSearchRooms(List<RoomListB> roomListBs) {
        // The recommend grid is shown only for a non-empty list; null counts as empty.
        if (roomListBs != null && roomListBs.size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            recommendAdapter.setItems(roomListBs);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showHotRooms(List<RoomListB> roomListBs) {

    }

    @Override
    public void showSearchHistory(SearchInfoP searchInfoP) {

    }

    @Override
    protected BasePresenter2 createPresenter() {
        if (null == presenter) {
            presenter = new SearchPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showEmptySearch() {
        // Swaps the result list back to the default view.
        listView.setVisibility(View.GONE);
        defaultView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearSearch() {
        // Only empties the recommend grid; the room list is left as it is.
        recommendAdapter.clear();
    }

    @Override
    public void showFamilies(List<FamilyP> familyPS) {

    }

    @Override
    public void showKeywords(String[] strings) {
        // Arrays.asList returns a fixed-size view of the array, which addHistoryViews only reads.
        // It is posted through handler so the views are built on that looper.
        final List<String> list = Arrays.asList(strings);
        // what = 0 selects the handler case that fills hotFlow.
        Message message = new Message();
        message.what = 0;
        message.obj = list;
        handler.sendMessage(message);
    }

    @Override
    public void hideProgress() {
        // Only delegates to the base class.
        super.hideProgress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading gif starts here and is cleared in requestDataFinish.
        loadingLayout = (RelativeLayout) findView(com.ixbevan.app.oledu.R.id.rl_gif_loading);
        loadingGif = (GifImageView) findView(com.ixbevan.app.oledu.R.id.giftView_loading);
        GifUtils.loadGif(getActivity(), loadingGif);
        hotFlow = (FlowLayout) findView(com.ixbevan.app.oledu.R.id.flow_layout_hotsearch);
        historyFlow = (FlowLayout) findView(com.ixbevan.app.oledu.R.id.flow_layout_history);
        searchButton = (TextView) findView(com.ixbevan.app.oledu.R.id.txt_search);
        removeButton = (ImageView) findView(com.ixbevan.app.oledu.R.id.img_remove);
        searchEdit = (EditText) findView(com.ixbevan.app.oledu.R.id.edit_search_content);
        // Registered so hideKeyboardFor can use the search box's window token.
        searchViews.add(searchEdit);
        defaultView = findView(com.ixbevan.app.oledu.R.id.layout_defalut_view);
        deleteHistoryButton = (ImageView) findView(com.ixbevan.app.oledu.R.id.img_delete_history);
        historyLayout = (RelativeLayout) findView(com.ixbevan.app.oledu.R.id.rl_history);
        searchLayout = (LinearLayout) findView(com.ixbevan.app.oledu.R.id.ll_search);
        emptyLayout = (RelativeLayout) findView(com.ixbevan.app.oledu.R.id.rl_search_empty);
        recommendLayout = (LinearLayout) findView(com.ixbevan.app.oledu.R.id.ll_recommend);
        recommendGrid = (NoScrollGridView) findView(com.ixbevan.app.oledu.R.id.gv_search_recommend);
        // Both adapters receive the presenter, so the grid and the list use the same instance as
        // the fragment.
        recommendAdapter = new RecommendAdapter(getActivity(), presenter);
        recommendGrid.setAdapter(recommendAdapter);
        listView = findView(com.ixbevan.app.oledu.R.id.layout_lst_view);
        roomList = (PullToRefreshListView) findView(com.ixbevan.app.oledu.R.id.lst_view_room);
        // BOTH enables pull-down refresh and pull-up load-more.
        roomList.setMode(PullToRefreshBase.Mode.BOTH);
        roomAdapter = new RoomListAdapter3(getActivity(), presenter, roomList.getRefreshableView());
        roomList.setAdapter(roomAdapter);

        // Restores history, e.g. "x,y," gives tags x and y with x shown first; an empty cache
        // leaves the history views as they are.
        cachedHistory = CacheStore.getInstance().get(historyKey);
        if (!TextUtils.isEmpty(cachedHistory)) {
            historyFlow.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
            String[] hotKeywords = cachedHistory.split(",");
            history.clear();
            history.addAll(Arrays.asList(hotKeywords));
            addHistoryViews(historyFlow, history);
            deleteHistoryButton.setVisibility(View.VISIBLE);
        }

        // Runs last so every field it touches is already set.
        bindListeners();
    }

    /**
     * Time of the last search click; updated even for ignored clicks, so taps 0.8 s apart keep
     * being skipped after the first.
     */
    private long lastClickTime = 0L;
    /**
     * The keyword that saveHistoryKeyword records, set just before each call.
     */
    private String lastKeyword = "";

    @Override
    public void onClick(View v) {
        if (v.getId() == com.ixbevan.app.oledu.R.id.txt_search) {
            //一秒内的重复点击不处理
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // Argument branch: history records the preset name, but the search sends an empty
                // keyword with searchType; clearing searchName makes later clicks read the box.
                if (!TextUtils.isEmpty(searchName)) {
                    lastKeyword = searchName;
                    saveHistoryKeyword();
                    presenter.startSearch("", searchType);
                    searchName = "";
                } else {
                    // Trims, then removes every space, so " a b " is searched as "ab".
                    String key = searchEdit.getText().toString().trim();
                    key = key.replaceAll(" ", "");
                    if (!TextUtils.isEmpty(key)) {
                        lastKeyword = key;
                        hideKeyboardFor(getContext(), searchViews);
                        saveHistoryKeyword();
                        presenter.startSearch(key, "");
                    } else {
                        showToast("亲,输入的内容不能为空哟.");
                    }
                }
            }
            lastClickTime = System.currentTimeMillis();
        } else if (v.getId() == com.ixbevan.app.oledu.R.id.img_remove) {
            // Resets to the idle screen: empties the box and the result list and shows the default
            // and search panels.
            removeButton.setVisibility(View.GONE);
            searchEdit.setText("");
            roomAdapter.clear();
            defaultView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else if (v.getId() == com.ixbevan.app.oledu.R.id.img_delete_history) {
            // Clears the tags, the list and the cached string; an empty cache means nothing is
            // restored next time.
            historyLayout.setVisibility(View.GONE);
            historyFlow.setVisibility(View.GONE);
            historyFlow.removeAllViewsInLayout();
            history.clear();
            CacheStore.getInstance().put(historyKey, "");
            // Reuses requestDataFail to show the message; it also calls roomList.onRefreshComplete().
            requestDataFail("删除成功!");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.ixbevan.app.oledu.R.layout.fragment_findroom, container, false);
        // getString returns null for a missing key; the later TextUtils.isEmpty checks treat null
        // as no preset.
        if (getArguments() != null) {
            searchName = getArguments().getString("name");
            searchType = getArguments().getString("search_type");
        }
        setRootView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchName = "";
        // Removes every pending message and runnable, including the delayed keyword load and any
        // queued keyword tags.
        handler.removeCallbacksAndMessages(null);
    }

    /*
      * 提示用户并结束刷新
      */
    @Override
    public void requestDataFail(String message) {
        // Only a non-empty message reaches super; roomList.onRefreshComplete() runs either way.
        if (!TextUtils.isEmpty(message)) super.requestDataFail(message);
        roomList.onRefreshComplete();
    }


    /*
     * Fragment的数据加载完成
     */
    @Override
    public void requestDataFinish() {
        // Hides the loading overlay, ends the refresh, and clears the gif drawable; unlike
        // requestDataFail it does not call the base method.
        loadingLayout.setVisibility(View.GONE);
        roomList.onRefreshComplete();
        loadingGif.setImageDrawable(null);
    }

    @Override
    public void startRequestData() {
        // Shows a cancelable progress indicator with an empty message.
        showCancelableProgress("", true);
    }
}
