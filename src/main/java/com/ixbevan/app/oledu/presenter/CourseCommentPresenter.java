/*
 * Loads course comments page by page for a search-style view and keeps them in one list.
 * refreshComments nulls the page's comment list and records an optional header comment. The shared
 * commentsCallback then rebuilds the list with that header first and appends each page's comments.
 * loadNextPage reuses the last response as its paging state, or on the last page ends loading
 * after 200 ms and shows a toast.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;
import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CourseCommentsB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ProductSearchView;

import java.util.ArrayList;
import java.util.List;

public class CourseCommentPresenter extends BasePresenter {
    private CourseController controller;
    private ProductSearchView view;
    private List<CourseCommentsB> comments;
    private ProductListP commentsPage;

    public CourseCommentPresenter(ProductSearchView v) {
        super(v);
        if (controller == null) {
            controller = ControllerFacade.getCourseController();
        }

        this.comments = new ArrayList<>();
        this.commentsPage = new ProductListP();
        this.view = v;
    }


    public List<CourseCommentsB> getComments() {
        return comments;
    }


    public CourseCommentsB getComment(int position) {
        return comments.get(position);
    }

    public void finishLoadingDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200l);
    }



    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Kept across later pages; only the next refreshComments call replaces it.
     */
    private CourseCommentsB headerComment = null;//填充刷新后的第一条数据

    public void refreshComments(String sort, String keyword, CourseCommentsB headerComment) {
        view.startRequestData();


        commentsPage.setCourse_comments(null);
        this.headerComment = headerComment;
        // Sends the page object with its comment list nulled, which is how commentsCallback
        // recognises a refresh.
        controller.loadCourseComments(sort, keyword, commentsPage, commentsCallback);
    }

    public void loadNextPage(String sort, String keyword) {
        view.startRequestData();
        if (commentsPage == null) return;

        // The last page is judged from the most recent response stored in commentsPage.
        if (commentsPage.isLastPaged()) {
            finishLoadingDelayed();//上拉加载
            view.showToast(R.string.last_page);
        } else {
            controller.loadCourseComments(sort, keyword, commentsPage, commentsCallback);
        }

    }

    public DataCallback<ProductListP> commentsCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP data) {
            super.dataCallback(data);
            view.requestDataFinish();
            // This reset runs before checkResult, so a refresh that fails still leaves only the
            // header comment. For example, header H followed by a response [a, b] gives [H, a, b],
            // and a next page [c] gives [H, a, b, c].
            if (commentsPage.getCourse_comments() == null) {
                comments.clear();
                if(headerComment != null){
                    comments.add(0,headerComment);
                }
            }
            if (checkResult(data, true)) {
                if (data.getError() == 0) {
                    // Storing the response makes it the paging state for the next loadNextPage
                    // call.
                    commentsPage = data;

                    if (data.getCourse_comments() != null) {
                        comments.addAll(data.getCourse_comments());
                    }

                    view.showSearchResult(data);
                } else {
                    view.requestDataFail(data.getError_reason());
                }
            }
        }
    };
}
