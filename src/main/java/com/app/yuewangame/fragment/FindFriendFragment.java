/*
 * Drives a user search screen made of a search box, a row of history tags and a pull-to-refresh
 * list of matching users. Searches go out through the SearchPresenter made in createPresenter,
 * either from the search button or from a tapped history tag. Results come back through
 * showHotRooms, which fills the FriendSearchAdapter and records the presenter's keyword in
 * history. History is kept newest first, capped at 10, and stored in CacheStore as one
 * comma-joined string under historyKey. onActivityCreated looks up the views, wires the listeners
 * and restores that history, and the inner adapter renders each row and forwards pull-down and
 * pull-up gestures to the presenter.
 */
package com.app.yuewangame.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.chat.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.FamilyP;
import com.app.model.protocol.SearchInfoP;
import com.app.model.protocol.bean.RoomListB;
import com.app.util.CacheStore;
import com.app.util.ScreenUtil;
import com.app.views.CircleImageView;
import com.app.views.FlowLayout;
import com.app.widget.BaseListAdapter;
import com.app.yuewangame.presenter.SearchPresenter;
import com.app.yuewangame.view.SearchView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;
import app.base.TitleBarFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 找好友  房间fragment
 */

public class FindFriendFragment extends TitleBarFragment implements SearchView, View.OnClickListener {

    private TextView searchText;                                        //搜索按钮
    private ImageView removeButton;                                     //取消搜索的x号
    private EditText searchEdit;                                        //搜索栏
    private TextView emptyView;                                         //搜索失败的空页面
    private PullToRefreshListView roomList;                             //房间列表界面
    private View historyLayout;
    private ImageView deleteHistoryButton;
    private FlowLayout historyFlow;
    private SearchPresenter presenter;
    FriendSearchAdapter adapter;
    private String keyword;
    /**
     * Cache key for the comma-joined history string: read in onActivityCreated, rewritten in
     * showHotRooms and set to "" by the delete button.
     */
    private String historyKey = "history_friend";
    /**
     * Newest keyword sits at index 0, and showHotRooms keeps at most 10 entries; the tag order in
     * historyFlow follows this list.
     */
    private List<String> history = new ArrayList<>();

    /**
     * Hides the soft keyboard using the window token of whatever view has focus; it does nothing
     * when no view is focused or the input service is unavailable.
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
     * Appends one clickable tag per entry to flowLayout without removing existing children, so
     * callers clear the flow first when rebuilding; b is true when restoring from cache and false
     * after a new search.
     */
    private void addHistoryTags(final boolean b, FlowLayout flowLayout, final List<String> tags) {
        for (int i = 0; i < tags.size(); ++i) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dipToPx(getActivity(), 25));
            params.setMargins(0, 0, 30, 0);
            final TextView textView = new TextView(getActivity());
            textView.setPadding(40, 0, 40, 0);
            textView.setTextColor(Color.parseColor("#FF6B6B6B"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setText(tags.get(i));
            // The view id is the tag's index in the list, so ids only differ within one build of
            // the flow.
            textView.setId(i);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLines(1);
            textView.setBackgroundResource(R.drawable.shape_flow_layout_defalut);
            // The listener reads tags by index when clicked, not when built, so it uses whatever
            // the shared history list holds at that moment.
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // An empty tag leaves the search box unchanged but still starts a search with
                    // it.
                    if (!TextUtils.isEmpty(tags.get(finalI))) {
                        searchEdit.setText( tags.get(finalI));
                    }
                    // Clearing before the search lets the results replace the old rows.
                    adapter.clear();
                    if (b){
                        presenter.startKeywordSearch( tags.get(finalI));
                    }else {
                        presenter.startKeywordSearch( tags.get(finalI));
                    }
                }
            });
            flowLayout.addView(textView, params);
        }
    }


    /**
     * Only hides the history panel; the result rows are filled in showHotRooms.
     */
    @Override
    public void showSearchResult(SearchInfoP searchInfoP) {
        historyLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the list and hides the history and empty views; in hot mode the adapter is cleared
     * before the new rows are set, otherwise setItems runs on the current contents.
     */
    @Override
    public void showHotRooms(List<RoomListB> rooms) {
        historyLayout.setVisibility(View.GONE);
        roomList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (presenter.isHotMode()) {
            adapter.clear();
            adapter.setItems(rooms);
        } else {
            adapter.setItems(rooms);
        }
        // Ends the refresh animation before the history bookkeeping, so the early return below
        // cannot leave the spinner running.
        requestDataFinish();
        // keyword is reassigned from the presenter inside this check; an empty result or an empty
        // keyword skips recording history.
        if (rooms==null||rooms.size()==0||TextUtils.isEmpty(keyword=presenter.getKeyword())){
            return;
        }
        //把搜索成功的关键字存入历史记录,最多10条
        if (history!=null&&history.size()>=0&&!history.contains(keyword)){
            // At the cap, the oldest entry is dropped first: with 10 entries, adding "abc" removes
            // index 9 and then inserts "abc" at index 0, so the list stays at 10.
            if (history.size()>=10){
                history.remove(history.size()-1);
            }
            history.add(0,keyword);
            // Joins with a trailing comma, e.g. ["b","a"] gives "b,a,"; String.split drops the
            // trailing empty piece, so the restore yields two entries.
            String his = "";
            for (String temp: history){
                his+= temp + ",";
            }
            if (!TextUtils.isEmpty(his)){
                CacheStore.getInstance().put(historyKey,his);
            }else {
                return;
            }
            // The flow is emptied before re-adding because addHistoryTags only appends.
            historyFlow.removeAllViewsInLayout();
            addHistoryTags(false,historyFlow,history);
            deleteHistoryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showSearchHistory(SearchInfoP searchInfoP) {

    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Built once and then reused, so repeated calls return the same presenter that the adapter
        // and listeners use.
        if (null == presenter) {
            presenter = new SearchPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showEmptySearch() {
        // Swaps the list for the empty-result view and keeps history hidden.
        roomList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        historyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showSearchStart() {
    }

    @Override
    public void clearSearch() {
    }

    @Override
    public void showSearchRooms(List<RoomListB> roomListBs) {

    }

    @Override
    public void showFamilies(List<FamilyP> familyPS) {

    }

    @Override
    public void showKeywords(String[] strings) {

    }


    /**
     * Looks up the views, wires the adapter and listeners and restores history; findView depends
     * on the root view set in onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        historyFlow = (FlowLayout) findView(com.ixbevan.app.oledu.R.id.flow_layout_history);
        deleteHistoryButton = (ImageView) findView(com.ixbevan.app.oledu.R.id.img_delete_history);
        historyLayout = findView(com.ixbevan.app.oledu.R.id.layout_history);
        searchText = (TextView) findView(com.ixbevan.app.oledu.R.id.txt_search);
        removeButton = (ImageView) findView(com.ixbevan.app.oledu.R.id.img_remove);
        emptyView = (TextView) findView(com.ixbevan.app.oledu.R.id.txt_ufo);
        searchEdit = (EditText) findView(com.ixbevan.app.oledu.R.id.edit_search_content);
        roomList = (PullToRefreshListView) findView(com.ixbevan.app.oledu.R.id.lst_view_room);
        // BOTH enables pull-down refresh and pull-up load-more on the list.
        roomList.setMode(PullToRefreshBase.Mode.BOTH);
        // The list stays hidden until showHotRooms reveals it with results.
        roomList.setVisibility(View.GONE);
        adapter = new FriendSearchAdapter(roomList.getRefreshableView());
        roomList.setAdapter(adapter);
        searchText.setOnClickListener(this);
        removeButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the box has text.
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
                // Pull-down calls adapter.onRefresh, which starts a hot search; pull-up calls
                // onLoadMore, which asks the presenter for more users.
                adapter.onRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.onLoadMore();
            }
        });

        // keyword briefly holds the cached string here; showHotRooms later overwrites it with the
        // presenter's keyword. For example, "b,a," restores ["b","a"].
        keyword = CacheStore.getInstance().get(historyKey);
        if (!TextUtils.isEmpty(keyword)) {
            String []hotKeywords = keyword.split(",");
            history.clear();
            history.addAll(Arrays.asList(hotKeywords));
            addHistoryTags(true, historyFlow, history);
            deleteHistoryButton.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.VISIBLE);
        }
        deleteHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing "" makes the next restore's isEmpty check skip building tags.
                CacheStore.getInstance().put(historyKey, "");
                history.clear();
                historyFlow.removeAllViewsInLayout();
                historyLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Time of the last search-button click, used to ignore repeats within one second.
     */
    private long lastClickTime = 0L;

    @Override
    public void onClick(View v) {
        if (v.getId() == com.ixbevan.app.oledu.R.id.txt_search) {
            //一秒内的重复点击不处理
            if (System.currentTimeMillis() - lastClickTime > 1000) {
                // Trims, then strips every space character, so " a b " becomes "ab"; other
                // whitespace such as tabs inside the text is kept.
                String key= searchEdit.getText().toString().trim();
                key = key.replaceAll(" ","");
                if (!TextUtils.isEmpty(key)){
                    hideKeyboard();
                    adapter.clear();
                    presenter.startKeywordSearch(key);
                }else {
                    showToast("亲,输入的内容不能为空哟.");
                }

            }
            // This runs even when a click is ignored, so steady tapping keeps extending the
            // window: clicks at 0s, 0.8s and 1.6s run only the first, since each gap is 0.8s.
            lastClickTime=System.currentTimeMillis();
        } else if (v.getId() == com.ixbevan.app.oledu.R.id.img_remove) {
            // Clearing the text also fires the watcher, and the history panel is shown again even
            // when it holds no tags.
            searchEdit.setText("");
            removeButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is registered so that findView calls in onActivityCreated can resolve
        // views inside it.
        View view = inflater.inflate(com.ixbevan.app.oledu.R.layout.fragment_findfriend, container, false);
        setRootView(view);
        return view;
    }


    /*
     * Fragment的数据加载完成
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Runs the base finish handling, then stops the pull-to-refresh animation.
        roomList.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        // Shows a cancelable progress indicator with an empty message while a request runs.
        showCancelableProgress("", true);
    }

    /**
     * Renders RoomListB items as user rows and routes the list's refresh and load-more gestures to
     * the presenter.
     */
    class FriendSearchAdapter extends BaseListAdapter<RoomListB> {
        private ImageLoader imageLoader;

        public FriendSearchAdapter(ListView listView) {
            super(listView);
            imageLoader = new ImageLoader(0);
        }

        @Override
        protected void onRefresh() {
            presenter.startHotSearch();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(com.ixbevan.app.oledu.R.layout.item_search_friend, parent, false);
            }
            ImageView logoImage = (CircleImageView) ViewHolder.get(convertView, com.ixbevan.app.oledu.R.id.img_avatar);
            TextView nickName = ViewHolder.get(convertView, com.ixbevan.app.oledu.R.id.txt_user_name);
            TextView monologue = ViewHolder.get(convertView, com.ixbevan.app.oledu.R.id.txt_user_monologue);
            ImageView houseIcon = ViewHolder.get(convertView, com.ixbevan.app.oledu.R.id.icon_house);

            final RoomListB room = getItemAt(position);
            // Falls back to the default round avatar when there is no small avatar URL.
            if (!TextUtils.isEmpty(room.getAvatar_small_url())) {
                imageLoader.display(room.getAvatar_small_url(), logoImage, R.drawable.avatar_default_round);
            } else {
                logoImage.setImageResource(R.drawable.avatar_default_round);
            }
            // Builds HTML with the nickname in one grey and the uid in parentheses in another;
            // each part is optional, e.g. nickname "Amy" with uid 42 shows "Amy(42)", and uid 0
            // shows just "Amy".
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(room.getNickname())) {
                sb.append("<font color='#4D4D4D'>");
                sb.append(room.getNickname());
                sb.append("</font>");
            }
            if (room.getUid() > 0) {
                sb.append("<font color='#6C6C6C'>");
                sb.append("(" + room.getUid() + ")");
                sb.append("</font>");
            }
            nickName.setText(Html.fromHtml(sb.toString()));
            monologue.setText((!TextUtils.isEmpty(room.getMonologue()) ? room.getMonologue() : ""));
            // The house icon appears only when the user is in a room, and tapping it enters that
            // room with its lock flag; otherwise its listener is removed so a recycled row does
            // not keep an old room's action.
            if (room.getCurrent_room_id() > 0) {
                houseIcon.setVisibility(View.VISIBLE);
                houseIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.enterRoom(room.getCurrent_room_id(), room.getId(), room.isCurrent_room_lock());
                    }
                });
            } else {
                houseIcon.setVisibility(View.GONE);
                houseIcon.setOnClickListener(null);
            }
            // Tapping the avatar opens the detail page for this row's user id.
            logoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserForm userForm = new UserForm();
                    userForm.user_id = room.getId();
                    ControllerFacade.getAccountController().openUserDetail(userForm);
                }
            });

            return convertView;
        }

        @Override
        protected void onLoadMore() {
            // Pull-up fetches the next page of users through the presenter.
            presenter.loadMoreUsers();
        }

    }


}
