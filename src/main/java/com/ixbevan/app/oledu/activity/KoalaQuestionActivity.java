/*
 * Lists questions with pull-to-refresh, with the rows held by QuestionListPresenter and rendered
 * by QuestionListAdapter. The top bar has ask, interests and back actions; ask and interests open
 * ThirdAuthActivity instead when the user isn't logged in. Tapping a row opens
 * KoalaQueDetailsActivity with that question's id and title. The list reloads on first create, on
 * pull-down, when the network becomes usable, and when an Integer REFRESH_EVENT arrives on
 * EventBus. InterestActivity posts that event when it is destroyed.
 */
package com.ixbevan.app.oledu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerFacade;
import com.app.form.BaseForm;
import com.app.model.protocol.bean.QuestionsB;
import com.app.utils.ScreenSize;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.QuestionListAdapter;
import com.ixbevan.app.oledu.presenter.QuestionListPresenter;
import com.ixbevan.app.oledu.view.ReadyView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KoalaQuestionActivity extends BaseActivity implements View.OnClickListener, ReadyView {

    private LinearLayout askLayout;
    private QuestionListPresenter presenter;
    private QuestionListAdapter questionAdapter;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private ImageView backButton;
    private LinearLayout interestLayout;



    @Override
    public QuestionListPresenter getPresenter() {
        if(presenter == null) {
            presenter = new QuestionListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onReady() {
        // The presenter calls this after its question list changes, so the adapter redraws from
        // the new data.
        questionAdapter.notifyDataSetChanged();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        pullListView.setOnRefreshListener(refreshListener);
    }

    /**
     * Pull down reloads from the start; pull up asks the presenter for the next batch.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            presenter.refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            presenter.loadMore();
        }
    };


    @Override
    protected void netCanUse() {
        super.netCanUse();
        // Reloads the list once the base activity reports that the network is usable again.
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.li_top_koalaque_ask) {
            if (ControllerFacade.getAccountController().isLoggedIn()) {
                goTo(AskQuestionsActivity.class);
            } else {
                goTo(ThirdAuthActivity.class);
            }
        }
        if(id == R.id.imgView_top_koalaque_back){
            finish();
        }
        if(id == R.id.ll_go_interest){
            if (ControllerFacade.getAccountController().isLoggedIn()) {
                BaseForm form = new BaseForm();
                // An id of 2 makes InterestActivity show a back arrow instead of the skip button.
                form.setId(2);
                goTo(InterestActivity.class,form);
            } else {
                goTo(ThirdAuthActivity.class);
            }
        }
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_koala_question);
        super.onCreateContent(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events stop reaching this activity
        // once it is destroyed.
        EventBus.getDefault().register(this);
        backButton = (ImageView) findViewById(R.id.imgView_top_koalaque_back);
        askLayout = (LinearLayout) findViewById(R.id.li_top_koalaque_ask);
        interestLayout = (LinearLayout) findViewById(R.id.ll_go_interest);
        askLayout.setOnClickListener(this);
        interestLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pullListView = (PullToRefreshListView) findViewById(R.id.ptr_koalaquestion_list);
        listView = pullListView.getRefreshableView();
        questionAdapter = new QuestionListAdapter(presenter, this);
        listView.setAdapter(questionAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ControllerFacade.getAccountController().isLoggedIn()) {
                    // The position counts the header row that the pull-to-refresh list adds, so
                    // position 1 maps to question 0.
                    QuestionsB questionsB = presenter.getQuestions().get(position-1);
                    BaseForm form = new BaseForm();
                    // The question id is a string; a value that isn't numeric makes parseInt throw
                    // NumberFormatException.
                    form.setId(Integer.parseInt(questionsB.getId()));
                    form.setTitle(questionsB.getTitle());
                    goTo(KoalaQueDetailsActivity.class,form);
                } else {
                    goTo(ThirdAuthActivity.class);
                }

            }
        });
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Declared without a threadMode, so EventBus runs it on the posting thread; the method name
     * doesn't change that.
     */
    @Subscribe
    public void onEventMainThread(Integer type){
        // Only REFRESH_EVENT triggers a reload; any other Integer that is posted is ignored.
        if(type.intValue() == ScreenSize.REFRESH_EVENT){
            presenter.refresh();
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Stops the pull-to-refresh animation after each request, as well as hiding the progress
        // dialog.
        pullListView.onRefreshComplete();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载", true);
    }
}
