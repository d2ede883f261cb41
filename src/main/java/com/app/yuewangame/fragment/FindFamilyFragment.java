/*
 * Runs a family search screen with two states: a default view holding family tags and saved
 * history tags, and a result view holding a list or an empty message. Typed text goes to
 * searchPresenter.searchRooms, tag taps go to searchUnions or searchUsers, and the presenter
 * answers through the SearchView callbacks. showFamilies fills the family tags, showSearchHistory
 * shows results and records the first union's uid in history, and showEmptySearch shows the empty
 * message. History lives in historyList and is saved under historyKey in CacheStore as one
 * comma-joined string, which onActivityCreated restores before it sends the first loadUnions
 * request.
 */
package com.app.yuewangame.fragment;

import com.app.controller.ControllerFacade;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

import app.base.TitleBarFragment;
import app.base.presenter.BasePresenter2;
import common.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FindFamilyFragment extends TitleBarFragment implements SearchView {

    private SearchPresenter searchPresenter;
    /**
     * Holds the raw cached history string during onActivityCreated and later the uid most recently
     * added to history.
     */
    private String currentInput = "";
    private FlowLayout familyFlowLayout;
    private TextView searchButton;
    private ImageView removeButton;
    private FlowLayout historyFlowLayout;
    private View defaultView;
    private View resultView;
    private FamilyListAdapter adapter;
    private PullToRefreshListView resultList;
    private ImageView deleteHistoryButton;
    private EditText searchEdit;
    private TextView emptyTextView;
    /**
     * Time of the last search-button tap, used to ignore taps that come within one second of it.
     */
    private long lastClickTime = 0;
    private List<String> historyList = new ArrayList<String>();
    /**
     * uids of named families, appended on each showFamilies call in the same order as their tags
     * are added.
     */
    private List<Integer> familyIds = new ArrayList<Integer>();
    private String historyKey = "history_family";

    @Override
    protected BasePresenter2 createPresenter() {
        if (searchPresenter == null) {
            searchPresenter = new SearchPresenter(this);
        }
        return searchPresenter;
    }

    private void hideKeyboard() {
        final InputMethodManager manager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        // The focused view supplies the window token; with nothing focused there is no keyboard to
        // hide, so the call is skipped.
        if (manager != null && view != null && manager.isActive()) {
            manager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initListeners() {


        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The clear button shows only while the box holds text.
                if (s.length() > 0) {
                    removeButton.setVisibility(View.VISIBLE);
                } else {
                    removeButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 防止快速点击
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    String content = searchEdit.getText().toString().trim();
                    content.replaceAll(" ", "");
                    if (!TextUtils.isEmpty(content)) {
                        hideKeyboard();
                        // Typed queries go to searchRooms, unlike tag taps, which go to
                        // searchUnions or searchUsers.
                        searchPresenter.searchRooms(content);
                    } else {
                        showToast("亲,输入的内容不能为空哟.");

                    }
                }

                // Updated on every tap, ignored or not, so the 1000 ms window restarts each time:
                // taps at 0, 600 and 1500 ms search only on the first, since 1500 − 600 = 900.
                lastClickTime = System.currentTimeMillis();
            }
        });

        removeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to the default state by hiding the results and the empty message.
                searchEdit.setText("");
                resultList.setVisibility(View.GONE);
                defaultView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            }
        });

        deleteHistoryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stores an empty string so the next onActivityCreated finds no history to
                // restore.
                CacheStore.getInstance().putString(historyKey, "");
                historyFlowLayout.removeAllViewsInLayout();
            }
        });

    }

    /**
     * Appends one tappable, one-line, 25dp-high tag per string to flowLayout, using its index as
     * the view id. isUnion chooses the search run on tap: searchUnions when true, searchUsers when
     * false. Each listener reads tag.get(index) at tap time, so the list must not change order
     * without rebuilding the tags, as showSearchHistory does.
     */
    private void addTagViews(final boolean isUnion, FlowLayout flowLayout, final List<String> tag) {

        for (int i = 0; i < tag.size(); i++) {
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil
                    .dip2px(getActivity(), 25.0F));
            params.setMargins(0, 0, 30, 0);
            // Stops adding tags once the activity is gone or finishing, since each TextView needs
            // a live context.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 0, 40, 0);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setText(tag.get(i));
            textView.setId(i);
            final int index = i;
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setLines(1);
            textView.setBackgroundResource(R.drawable.shape_flow_layout_defalut);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    startRequestData();
                    hideKeyboard();
                    if (isUnion) {
                        searchPresenter.searchUnions(tag.get(index));
                    } else {
                        searchPresenter.searchUsers(tag.get(index));
                    }
                }
            });

            flowLayout.addView(textView, params);
        }
    }

    @Override
    public void showSearchStart() {

    }

    @Override
    public void showSearchResult(SearchInfoP info) {

    }

    @Override
    public void showSearchHistory(SearchInfoP info) {
        // Switches to the result state and clears any earlier empty message.
        defaultView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.VISIBLE);
        if (emptyTextView.getVisibility() == View.VISIBLE) {
            emptyTextView.setVisibility(View.GONE);
        }

        // the first family's id is kept at the head of the search history (at most 10 entries)
        currentInput = String.valueOf(info.getUnions().get(0).getUid());
        if (!TextUtils.isEmpty(currentInput)) {
            if (historyList != null && historyList.size() >= 0) {
                if (!historyList.contains(currentInput)) {
                    if (historyList.size() >= 10) {
                        historyList.remove(historyList.size() - 1);
                    }
                    historyList.add(0, currentInput);
                    Iterator<String> it = historyList.iterator();
                    String cacheConten = "";
                    while (it.hasNext()) {
                        // Each entry ends with a comma, so the stored string has a trailing one;
                        // String.split in onActivityCreated drops the trailing empty piece and
                        // restores the same entries.
                        cacheConten += it.next() + ",";
                    }
                    if (!TextUtils.isEmpty(cacheConten)) {
                        CacheStore.getInstance().putString(historyKey, cacheConten);
                        // Tags are rebuilt from the updated list so each tag's captured index
                        // points at the right entry.
                        historyFlowLayout.removeAllViewsInLayout();
                        addTagViews(false, historyFlowLayout, historyList);
                        deleteHistoryButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Replaces the list contents with this result's unions instead of appending to them.
        adapter.clearData();
        adapter.addData(info.getUnions());
        removeButton.setVisibility(View.VISIBLE);
        // Ends the request started by a tag tap or search and stops the list's refresh state.
        requestDataFinish();
    }

    @Override
    public void showEmptySearch() {
        // An empty result shows the message in place of the list, inside the result view.
        defaultView.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSearchRooms(List<RoomListB> rooms) {

    }

    @Override
    public void showHotRooms(List<RoomListB> rooms) {

    }

    @Override
    public void showKeywords(String[] keywords) {

    }

    @Override
    public void showFamilies(List<FamilyP> families) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < families.size(); i++) {
            // Families with an empty name get neither a tag nor an entry in familyIds.
            if (!TextUtils.isEmpty(families.get(i).getName())) {
                familyIds.add(families.get(i).getUid());
                names.add(families.get(i).getName());
            }
        }

        if (names.size() > 0) {
            // Tags built here run searchUsers with the family name when tapped.
            addTagViews(false, familyFlowLayout, names);
        }
    }

    @Override
    public void clearSearch() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        familyFlowLayout = (FlowLayout) this.findView(com.ixbevan.app.oledu.R.id.flow_layout_family);
        historyFlowLayout = (FlowLayout) this.findView(com.ixbevan.app.oledu.R.id.flow_layout_history);
        searchButton = (TextView) this.findView(com.ixbevan.app.oledu.R.id.txt_search);
        removeButton = (ImageView) this.findView(com.ixbevan.app.oledu.R.id.img_remove);
        searchEdit = (EditText) this.findView(com.ixbevan.app.oledu.R.id.edit_search_content);
        defaultView = this.findView(com.ixbevan.app.oledu.R.id.layout_defalut_view);
        resultView = this.findView(com.ixbevan.app.oledu.R.id.layout_lst_view);
        resultList = (PullToRefreshListView) this.findView(com.ixbevan.app.oledu.R.id.lst_view_family);
        // Pulling is disabled; results come only from searches, not from list gestures.
        resultList.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter = new FamilyListAdapter(resultList.getRefreshableView());
        resultList.setAdapter(adapter);
        deleteHistoryButton = (ImageView) this.findView(com.ixbevan.app.oledu.R.id.img_delete_history);
        emptyTextView = (TextView) this.findView(com.ixbevan.app.oledu.R.id.txt_ufo);
        // currentInput briefly holds the cached history string here.
        currentInput = CacheStore.getInstance().getString(historyKey);
        if (!TextUtils.isEmpty(currentInput)) {
            // Example: "8,5,3," splits to [8, 5, 3].
            String[] history = currentInput.split(",");
            historyList.addAll(Arrays.asList(history));
            // Restored history tags are built with isUnion true, so tapping one runs searchUnions.
            addTagViews(true, historyFlowLayout, historyList);
            deleteHistoryButton.setVisibility(View.VISIBLE);
        }
        initListeners();
        // The family list is requested last, after the history tags and listeners are in place.
        searchPresenter.loadUnions();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.ixbevan.app.oledu.R.layout.fragment_findfamily, container, false);
        setRootView(view);
        return view;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        resultList.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        showCancelableProgress("", true);
    }

    class FamilyListAdapter extends BaseListAdapter<FamilyP> {
        private ImageLoader imageLoader = null;

        public FamilyListAdapter(ListView listView) {
            super(listView);
            imageLoader = new ImageLoader(0);
        }

        @Override
        protected void onDataChanged() {

        }

        @Override
        protected void onDataCleared() {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Rows are reused when the ListView passes a convertView; only new rows are inflated.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(com.ixbevan.app.oledu.R.layout.item_find_family, parent, false);
            }

            CircleImageView avatar = (CircleImageView) ViewHolder.get(view, com.ixbevan.app.oledu.R.id.img_avatar);
            TextView name = (TextView) ViewHolder.get(view, com.ixbevan.app.oledu.R.id.txt_user_name);
            TextView prestige = (TextView) ViewHolder.get(view, com.ixbevan.app.oledu.R.id.txt_user_prestige);
            TextView num = (TextView) ViewHolder.get(view, com.ixbevan.app.oledu.R.id.icon_persol_nums);

            final FamilyP family = getItemAt(position);
            // The avatar is loaded only when a small-avatar URL is present.
            if (!TextUtils.isEmpty(family.getAvatar_small_url())) {
                imageLoader.displayImage(family.getAvatar_small_url(),
                        avatar, R.drawable.avatar_default_round);
            }
            name.setText(family.getName());
            // Numbers are turned into strings by concatenation, because setText with an int would
            // be read as a string resource id.
            prestige.setText(family.getFame_value() + "");
            num.setText(family.getUser_num() + "");
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping a row opens the family's URL through the account controller.
                    ControllerFacade.getAccountController().openUrl(family.getUrl());
                }
            });

            return view;
        }
    }
}
