/*
 * Lets the user rate a course with stars and write a review, then submits both through the
 * presenter. Submission is blocked for empty text, text over 200 characters, or no stars. When the
 * request succeeds, showOrderProducts packs the new comment, using the nickname and avatar from
 * the response, into the result intent and closes the screen. The request callbacks show and hide
 * progress or toast the failure message.
 */
package com.ixbevan.app.oledu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.BaseForm;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CourseCommentsB;
import com.app.views.RatingBar;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.ProductListPresenter;
import com.ixbevan.app.oledu.view.OrderView;

/**
 * 课程评价界面
 */
public class CourseEvaluationActivity extends BaseActivity implements OrderView {

    /**
     * Given by the caller through getParam. Its id and type decide which target the review is
     * submitted for.
     */
    private BaseForm form;

    private RatingBar ratingBar; // 评分
    private EditText contentEdit; // 评价内容
    private TextView submitView;

    private ProductListPresenter presenter;

    @Override
    public ProductListPresenter getPresenter() {
        if (null == presenter) {
            presenter = new ProductListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showOrderProducts(ProductListP productListP) {
        // Runs when the submit request succeeds. The comment combines the user's name and avatar
        // from the response with the text and stars entered here, and is returned under the "parm"
        // extra with RESULT_OK.
        Intent intent = new Intent();
        // 回传提交的课程评论
        CourseCommentsB comment = new CourseCommentsB();
        comment.setNickname(productListP.getNickname());
        comment.setAvatar_small_url(productListP.getAvatar_small_url());
        comment.setContent(contentEdit.getText().toString().trim());
        // The star count is read through the static RatingBar.getStarNum(), not from the ratingBar
        // field.
        comment.setScore(String.valueOf(RatingBar.getStarNum()));
        intent.putExtra("parm", comment);
        showToast(productListP.getError_reason());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("课程评价");
        setLeftPic(R.mipmap.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: the trimmed text must be non-empty and at most 200
                // characters long, and at least one star must be chosen. Each failure toasts a
                // message and stops.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    showToast("请填写评价内容！");
                    return;
                }
                if (contentEdit.getText().toString().trim().length() > 200) {
                    showToast("最多只能填写200字！");
                    return;
                }
                if (RatingBar.getStarNum() == 0) {
                    showToast("请评分！");
                    return;
                }
                int id = form.getId();
                Log.i("ct", "id==" + id + "  score=" + RatingBar.getStarNum() + " content==" + contentEdit.getText().toString().trim());
                // The type picks which argument slot receives the id. With id 42 and type 1 the
                // call gets ("", "42", ...), and with any other type it gets ("42", "", ...).
                presenter.loadProducts(form.getType() == 1 ? "" : "" + form.getId(),
                        form.getType() == 1 ? "" + form.getId() : "", String.valueOf(RatingBar.getStarNum()), contentEdit.getText().toString().trim());
            }
        });
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_evaluation);
        super.onCreateContent(savedInstanceState);
        form = (BaseForm) getParam();
        if (null == form) {
            // finish() does not return from this method, so the views below are still looked up.
            finish();
        }
        submitView = (TextView) findViewById(R.id.txt_courseeva_submit);
        contentEdit = (EditText) findViewById(R.id.edit_courseeva_introduction);
        ratingBar = (RatingBar) findViewById(R.id.rb_courseeva_score);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("正在加载", false);
    }

    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
        showToast(message);
    }
}
