/*
 * Shows the comments of one course or one chapter in a pull-to-refresh list, with a header that
 * sums up the score and the comment count. The form from getParam picks the target: an empty
 * course id means the chapter id is used. The presenter owns the comment list that the adapter
 * shows, and it reports each load back through showSearchResult, which fills the header. Posting
 * goes through CourseEvaluationActivity for a result, and onActivityResult puts the returned
 * comment at the top of that same list without reloading.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CourseCommentsB;
import com.app.views.RatingBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.EvaluationAdapter;
import com.ixbevan.app.oledu.presenter.CourseCommentPresenter;
import com.ixbevan.app.oledu.view.ProductSearchView;

/**
 * 展示评论列表界面
 */
public class EvaluationListActivity extends BaseActivity
        implements View.OnClickListener,ProductSearchView {
    private ListView listView;
    private PullToRefreshListView pullToRefreshList;
    private CourseCommentPresenter presenter;
    private TextView submitButton;
    private EvaluationAdapter adapter;
    private View headerView,noOrdersLayout;
    private TextView headScoreText,headNumText;
    private LinearLayout scoreLayout;
    private RatingBar ratingBar;
    /**
     * Set from the posting screen's result and passed to every later refreshComments call.
     */
    private CourseCommentsB latestComment=null;//最新添加的评论
    private BaseForm form;//评论的id
    private RelativeLayout bottomLayout;
    /**
     * Kept so onActivityResult can tell whether the server had any comments before the user
     * posted.
     */
    private ProductListP productList;//评论列表的对象，在此主要用来拿评论的总个数
    /**
     * Starts from the server total in showSearchResult and then only grows by one for each comment
     * posted here.
     */
    private int commentCount;//评论的总个数
    /**
     * 初始化header中的控件
     * @param view
     */
    private void initHeaderViews(View view){
        headScoreText = (TextView) view.findViewById(R.id.txt_evalist_headscore);
        headNumText = (TextView) view.findViewById(R.id.txt_evalist_headnum);
        ratingBar = (RatingBar) view.findViewById(R.id.rb_evalist_head);
        scoreLayout = (LinearLayout) view.findViewById(R.id.li_evalist_head);
        // The submit button is looked up on the activity, not on the header view, so it belongs to
        // the bottom bar rather than the list header.
        submitButton = (TextView) findViewById(R.id.txt_evalist_submit);
    }

    private void loadComments() {
      // The two ids are exclusive: the one not used is sent as an empty string. For example,
      // course id "" with chapter id "12" requests ("", "12").
      if(TextUtils.isEmpty(form.getCourse_id())){
          //通过章节id，获取评论列表
          presenter.refreshComments("",form.getChapter_id(),latestComment);
      }else {
          presenter.refreshComments(form.getCourse_id(),"",latestComment);
      }

    }

    @Override
    public CourseCommentPresenter getPresenter() {
        if (presenter == null)
            presenter = new CourseCommentPresenter(this);
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluation_list);
        super.onCreateContent(savedInstanceState);
        form= (BaseForm) getParam();
        if(form==null){
         finish();
        }
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.ptr_evaluation_list);
        noOrdersLayout = findViewById(R.id.layout_no_orders);
        // The empty-state view stays visible until a load or a post brings at least one comment.
        noOrdersLayout.setVisibility(View.VISIBLE);
        listView = pullToRefreshList.getRefreshableView();
        bottomLayout= (RelativeLayout) findViewById(R.id.re_evaluation_bottom);
        headerView= LayoutInflater.from(this).inflate(R.layout.activity_evaluationlist_head,null);
        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        listView.addHeaderView(headerView);
        // The adapter gets the presenter, and this screen edits presenter.getComments() before
        // each notifyDataSetChanged.
        adapter = new EvaluationAdapter(presenter, this);
        listView.setAdapter(adapter);
        initHeaderViews(headerView);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        super.addViewAction();
        // Without a form there is nothing to load, so the listeners and the first request are
        // skipped.
        if (form == null) {
            return;
        }
        setTitle("课程评价");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
       loadComments();
       pullToRefreshList.setOnRefreshListener(refreshListener);
        ratingBar.setClickable(false);
        submitButton.setOnClickListener(this);
        // The bottom bar with the submit button shows only when the form's is_commented flag is
        // true.
        if (form.isIs_commented()) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result is handled, whatever the request or result code, and the "parm"
        // extra is read as the new comment.
        if(data!=null) {
            latestComment = (CourseCommentsB) data.getSerializableExtra("parm");
            // Index 0 puts the new comment first, directly under the header.
            presenter.getComments().add(0,latestComment);
            adapter.notifyDataSetChanged();
            bottomLayout.setVisibility(View.GONE);
            noOrdersLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);
            // For example, a total of 5 becomes 6 and the header reads "6条评论".
            commentCount++;
            headNumText.setText(commentCount + "条评论");
            //添加评论之后头部显示为自己的评论的分数
            float score=Float.parseFloat(latestComment.getScore());
            // Reads productList, so showSearchResult must already have run. The header switches to
            // the user's own score only when the server total was 0, that is, for the first
            // comment.
            if(productList.getTotal_entries()==0) {
                headScoreText.setText(score + "分");
                ratingBar.setStar(score);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_evalist_submit) {//发布评论
            BaseForm submitForm=new BaseForm();
            // Type 1 carries a chapter id and type 2 a course id. parseInt throws on a non-numeric
            // id.
            if(TextUtils.isEmpty(form.getCourse_id())){
                submitForm.setType(1);
                submitForm.setId(Integer.parseInt(form.getChapter_id()));
            }else {
                submitForm.setType(2);
                submitForm.setId(Integer.parseInt(form.getCourse_id()));
            }
            // The new comment comes back in onActivityResult.
            goToForResult(CourseEvaluationActivity.class,submitForm,454);
        }
    }
    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载", false);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Ends the pull-to-refresh animation once the request is over.
        pullToRefreshList.onRefreshComplete();
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        showToast(message);
    }

    /**
     * 列表刷新回调
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Uses the same course-or-chapter rule as loadComments, but asks for the next page.
            if(TextUtils.isEmpty(form.getCourse_id())){
                //通过章节id，获取评论列表
                presenter.loadNextPage("",form.getChapter_id());
            }else {
                presenter.loadNextPage(form.getCourse_id(),"");
            }
        }

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            loadComments();
        }

    };

    @Override
    public void showSearchResult(ProductListP productList) {
        this.productList=productList;
        commentCount=productList.getTotal_entries();
        if(presenter.getComments().size()!=0){
            // The count shown is the size of the loaded list, not the server total.
            headNumText.setText(presenter.getComments().size()+"条评论");
            // If the server total is 0 but the list holds an entry, for example a just-posted
            // comment scored "4.5", that first score is shown. Otherwise the form's score is used.
            // Both are parsed from strings.
            Float score=commentCount==0?Float.valueOf(presenter.getComments().get(0).getScore()):Float.valueOf(form.getScore());
            ratingBar.setStar(score);
            headScoreText.setText(score+"分");
            Log.i("ct","评分==="+score);
            noOrdersLayout.setVisibility(View.GONE);
            scoreLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }
}
