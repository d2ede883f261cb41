/*
 * Runs the course search screen, which has a search panel (recent keywords and hot keyword tags)
 * and a results panel with three tabs: all, single course and series. Each search starts from the
 * search box, a history row, a hot tag or a tab, and goes through the same steps: switchSearchType
 * marks the tab and stores searchType, then presenter.searchCourses is called with the keyword and
 * type. The presenter reports back through the TagListView callbacks. onRetry swaps in the results
 * panel, and the showTags/showEmptyTags callbacks fill the history and hot tags. Both panel
 * adapters and every handler share the single presenter created in getPresenter.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.CoursesB;
import com.app.views.FlowLayout;
import com.app.widget.flowlayout.TagAdapter;
import com.app.widget.flowlayout.TagFlowLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.SearchResultAdapter;
import com.ixbevan.app.oledu.adapter.SearchHistoryAdapter;
import com.ixbevan.app.oledu.view.TagListView;
import com.ixbevan.app.oledu.presenter.CourseSearchPresenter;

import app.base.presenter.BasePresenter2;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TagListView {

    private LinearLayout historyLayout;
    private TagFlowLayout hotSearchTags;
    private LinearLayout resultLayout;
    private ListView historyListView;
    /**
     * Only getPresenter assigns this field, so getPresenter must have run before any line here
     * that reads it, starting with the adapter construction in onCreateContent.
     */
    private CourseSearchPresenter presenter;
    private SearchHistoryAdapter searchHistoryAdapter;
    private SearchResultAdapter searchResultAdapter;
    private TextView courseSearchText;
    private ImageView clearImage, backImage, deleteImage;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private LinearLayout noContentLayout;
    private LinearLayout allTabLayout, singleTabLayout, seriesTabLayout;
    private TextView allTabText, singleTabText, seriesTabText;
    private View allTabLine, singleTabLine, seriesTabLine;

    private PullToRefreshListView resultRefreshList;
    private ListView resultListView;
    /**
     * Pull-to-refresh reads this field to repeat or extend the search under whichever tab was last
     * chosen.
     */
    private int searchType = 0; // 0-全部 1-单课程 2-系列课

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base setup runs, and every view is looked up after it, so
        // findViewById finds the views of this layout.
        setContentView(R.layout.activity_search);
        super.onCreateContent(savedInstanceState);
        historyLayout = (LinearLayout) findViewById(R.id.layout_search_history);
        hotSearchTags = (TagFlowLayout) findViewById(R.id.tags_flow_hot_search);
        resultLayout = (LinearLayout) findViewById(R.id.layout_search_result);
        historyListView = (ListView) findViewById(R.id.lv_search_history);
        courseSearchText = (TextView) findViewById(R.id.tv_search_course);
        clearImage = (ImageView) findViewById(R.id.img_search_clear);
        backImage = (ImageView) findViewById(R.id.img_search_back);
        deleteImage = (ImageView) findViewById(R.id.img_delete);
        searchLayout = (LinearLayout) findViewById(R.id.layout_search);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        resultRefreshList = (PullToRefreshListView) findViewById(R.id.ptr_search_result);
        // The click listener and adapter go on the inner ListView, not on the pull-to-refresh
        // wrapper.
        resultListView = resultRefreshList.getRefreshableView();
        noContentLayout = (LinearLayout) findViewById(R.id.layout_no_content);
        allTabLayout = (LinearLayout) findViewById(R.id.layout_search_all);
        singleTabLayout = (LinearLayout) findViewById(R.id.layout_search_single);
        seriesTabLayout = (LinearLayout) findViewById(R.id.layout_search_series);
        allTabText = (TextView) findViewById(R.id.tv_result_all);
        singleTabText = (TextView) findViewById(R.id.tv_result_single);
        seriesTabText = (TextView) findViewById(R.id.tv_result_series);
        allTabLine = findViewById(R.id.view_result_all);
        singleTabLine = findViewById(R.id.view_result_single);
        seriesTabLine = findViewById(R.id.view_result_series);
        // The result adapter gets the presenter rather than a list, so refreshing it through
        // notifyDataSetChanged in onRetry shows whatever courses the presenter now holds.
        searchResultAdapter = new SearchResultAdapter(presenter, this);
        resultListView.setAdapter(searchResultAdapter);
        focusSearchInput(this,searchEdit);

        // Saved search keywords are only requested for a logged-in user, while hot keywords are
        // requested for everyone.
        if(RuntimeData.getInstance().getLoginStatus()){
            presenter.requestSearchKeywords();
        }
        presenter.requestHotKeywords();
        initEditorAction();
        initHistoryAdapter();
    }

    /**
     * Both directions reuse the current box text and the current tab. Pull-down repeats the search
     * with the same flag the other search triggers pass, and pull-up asks the presenter for more
     * results.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.searchCourses(searchEdit.getText().toString(),String.valueOf(searchType),true);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMore(searchEdit.getText().toString(),String.valueOf(searchType));
        }
    };

    @Override
    protected void addViewAction() {
        super.addViewAction();
        clearImage.setOnClickListener(this);
        courseSearchText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        allTabLayout.setOnClickListener(this);
        singleTabLayout.setOnClickListener(this);
        seriesTabLayout.setOnClickListener(this);
        resultRefreshList.setOnRefreshListener(refreshListener);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history click behaves like typing the keyword and submitting it. It resets to
                // the "all" tab, puts the cursor at the end of the text and searches with type 0.
                String keyword = presenter.getKeyword(position);
                switchSearchType(0);
                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());
                presenter.searchCourses(keyword,String.valueOf(0),true);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box, by hand or through the delete icon's setText(""), leaves the
                // results. It reloads the history (logged-in users only) and shows the search
                // panel again.
                if (s.length() == 0) {
                    if(RuntimeData.getInstance().getLoginStatus()){
                        presenter.requestSearchKeywords();
                    }
                    searchLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted down by one to index the presenter's course list.
                // The course id string must parse as an integer, or parseInt throws before the
                // course screen opens.
                CoursesB courses = presenter.getCourses().get(position - 1);
                BaseForm form = new BaseForm();
                form.setId(Integer.parseInt(courses.getId()));
                goTo(CourseActivity.class, form);
            }
        });
    }

    private void initEditorAction() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for any editor action. Empty text and key-up events are ignored. Returning
                // false leaves the key event to the default handling.
                if ((event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                    // A keyboard submit always returns to the "all" tab, whichever tab was active
                    // before.
                    switchSearchType(0);
                    presenter.searchCourses(searchEdit.getText().toString(), String.valueOf(0), true);
                }
                return false;
            }
        });
    }

    //设置EditText光标并键盘弹出
    public static void focusSearchInput(SearchActivity activity,EditText searchInput){
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Like the result adapter, the history adapter is built on the presenter, so showTags only has
     * to notify it.
     */
    public void initHistoryAdapter() {
        searchHistoryAdapter = new SearchHistoryAdapter(this.presenter,this);
        historyListView.setAdapter(searchHistoryAdapter);
    }

    @Override
    public BasePresenter2 getPresenter() {
        // Created lazily and then reused, so every caller gets the same presenter instance.
        if (presenter == null) {
            presenter = new CourseSearchPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_search_back:
                finish();
                break;
            case R.id.img_search_clear:
                // Clearing the history is handed entirely to the presenter. showTagLoading is the
                // callback that shows the "cleared" toast and hides the history block.
                presenter.confirm();
                break;
            case R.id.img_delete:
                searchEdit.setText("");
                break;
            case R.id.tv_search_course:
                // With an empty search box the search button and the three tabs do nothing.
                // Otherwise each one sets its tab (0, 1 or 2) and searches with that same type.
                if(!TextUtils.isEmpty(searchEdit.getText().toString())){
                    switchSearchType(0);
                    presenter.searchCourses(searchEdit.getText().toString(),String.valueOf(0),true);
                } else{
                    return;
                }
                break;
            case R.id.layout_search_all:
                if(!TextUtils.isEmpty(searchEdit.getText().toString())){
                    switchSearchType(0);
                    presenter.searchCourses(searchEdit.getText().toString(),String.valueOf(0),true);
                } else{
                    return;
                }
                break;
            case R.id.layout_search_single:
                if(!TextUtils.isEmpty(searchEdit.getText().toString())){
                    switchSearchType(1);
                    presenter.searchCourses(searchEdit.getText().toString(),String.valueOf(1),true);
                } else{
                    return;
                }
                break;
            case R.id.layout_search_series:
                if(!TextUtils.isEmpty(searchEdit.getText().toString())){
                    switchSearchType(2);
                    presenter.searchCourses(searchEdit.getText().toString(),String.valueOf(2),true);
                } else{
                    return;
                }
                break;
        }
    }

    @Override
    public void showEmptyTags() {
        // The hot tag flow is built only when the presenter holds a non-empty hot keyword array. A
        // null or empty array leaves the tags as they were.
        if(presenter.getHotKeywordArray() != null){
            if(presenter.getHotKeywordArray().length > 0){
                initHotSearchTags();
            }
        }
    }

    @Override
    public void showTags(List<String> tags) {
        // The list argument only decides whether the history block is shown. The rows themselves
        // come from the presenter through the adapter.
        if(tags.size() > 0){
            searchHistoryAdapter.notifyDataSetChanged();
            historyLayout.setVisibility(View.VISIBLE);
        } else{
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTagLoading() {
        showToast("清除成功");
        historyLayout.setVisibility(View.GONE);
    }

    public void initHotSearchTags(){
        // The adapter is given the presenter's array as it is now, so a later change to the hot
        // keywords needs another call to this method.
        hotSearchTags.setAdapter(new TagAdapter<String>(presenter.getHotKeywordArray()) {
            @Override
            public View getView(FlowLayout parent, int position, final String item) {
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_search_tags,
                        parent, false);
                tv.setText(item);
                // A tag click fills the box with that keyword, puts the cursor at the end, resets
                // to the "all" tab and searches with type 0.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchSearchType(0);
                        searchEdit.setText(item);
                        searchEdit.setSelection(item.length());
                        presenter.searchCourses(item, String.valueOf(0), true);
                    }
                });
                return tv;
            }
        });
    }

    @Override
    public void onRetry() {
        // Called when results arrive. It leaves the search panel and then shows either the list or
        // the empty-content view, depending on whether the presenter holds any courses.
        searchResultAdapter.notifyDataSetChanged();
        searchLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        if (presenter.getCourses().size() > 0) {
            noContentLayout.setVisibility(View.GONE);
            resultRefreshList.setVisibility(View.VISIBLE);
        } else {
            resultRefreshList.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        showToast(message);
        // Only an empty or null course list swaps in the empty view, so results already on screen
        // stay visible when a load-more request fails.
        if (presenter.getCourses() == null || presenter.getCourses().isEmpty()) {
            resultRefreshList.setVisibility(View.GONE);
            noContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity while a view has focus hides the keyboard, and the
        // event is consumed with the result of that call rather than passed to the default
        // handling.
        if(getCurrentFocus() != null){
            return ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载", true);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Without this the pull-to-refresh header would keep its loading indicator after the
        // request ends.
        resultRefreshList.onRefreshComplete();
    }

    public void switchSearchType(int resultType){
        // The value is stored before the switch, so a type other than 0, 1 or 2 is still kept
        // although no tab changes its look.
        this.searchType = resultType;
        switch (resultType){
            case 0:
                allTabLine.setVisibility(View.VISIBLE);
                singleTabLine.setVisibility(View.INVISIBLE);
                seriesTabLine.setVisibility(View.INVISIBLE);
                allTabText.setTextColor(getResources().getColor(R.color.mainColor));
                singleTabText.setTextColor(getResources().getColor(R.color.colorAccent));
                seriesTabText.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                allTabLine.setVisibility(View.INVISIBLE);
                singleTabLine.setVisibility(View.VISIBLE);
                seriesTabLine.setVisibility(View.INVISIBLE);
                allTabText.setTextColor(getResources().getColor(R.color.colorAccent));
                singleTabText.setTextColor(getResources().getColor(R.color.mainColor));
                seriesTabText.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 2:
                allTabLine.setVisibility(View.INVISIBLE);
                singleTabLine.setVisibility(View.INVISIBLE);
                seriesTabLine.setVisibility(View.VISIBLE);
                allTabText.setTextColor(getResources().getColor(R.color.colorAccent));
                singleTabText.setTextColor(getResources().getColor(R.color.colorAccent));
                seriesTabText.setTextColor(getResources().getColor(R.color.mainColor));
                break;
        }
    }
}
