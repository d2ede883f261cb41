/*
 * Pages through the "recommend" books for a given book id and accumulates them in one list.
 * refreshBooks nulls the page's book list and clears the held list before requesting.
 * loadMoreBooks requests the next page unless the stored page is the last, in which case it posts
 * a last-page toast after 222 ms. recommendCallback replaces recommendPage on each success, so
 * that response's paging state drives the next request.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import core.mvp.presenter.BasePresenter;
import com.app.controller.ApiService;
import com.app.controller.BookController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.BooksRecommendP;
import com.app.model.protocol.bean.BooksInfoB;
import com.ixbevan.app.oledu.view.BooksRecommendView;

import java.util.ArrayList;
import java.util.List;

public class RecommendBooksPresenter extends BasePresenter {
    private BooksRecommendView view;
    private ApiService recommendController;
    private BookController homeController;
    private BooksRecommendP recommendPage;
    private List<BooksInfoB> books;


    public RecommendBooksPresenter(BooksRecommendView view) {
        super(view);
        this.view = null;
        recommendPage = new BooksRecommendP();
        books = new ArrayList<>();

        this.view = view;
        recommendController = ControllerFacade
                .getFansController();
        homeController = ControllerFacade.getBookController();
    }

    private void requestRecommend(String book_id) {
        // Results always land in recommendCallback, whichever public method started the request.
        homeController.loadRecommendBooks(book_id, "recommend", recommendPage, 0, recommendCallback);
    }

    public void loadMoreBooks(String book_id) {
        if (recommendPage == null) return;
        // The last page is judged from the most recent response; reaching it sends no request.
        if (recommendPage.isLastPaged()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.showToast("已经是最后一页了");
                    view.requestDataFinish();
                }
            }, 222);
        } else {
            requestRecommend(book_id);
        }
    }

    public void refreshBooks(String book_id) {
        // A null book list on the page is what recommendCallback reads as a refresh.
        recommendPage.setBooks(null);
        books.clear();
        requestRecommend(book_id);
    }


    private DataCallback<BooksRecommendP> recommendCallback = new DataCallback<BooksRecommendP>() {
        @Override
        public void dataCallback(BooksRecommendP data) {
            view.requestDataFinish();
            if (checkResult(data, true)) {
                if (data.getError() == 0) {
                    // True after refreshBooks, so the list is emptied once more before the first
                    // page is added.
                    if (recommendPage.getBooks() == null) {
                        books.clear();
                    }
                    recommendPage = data;


                    // A page with no books updates the paging state but never calls
                    // showBooksRecommend.
                    if (data.getBooks() != null) {
                        books.addAll(data.getBooks());
                        view.showBooksRecommend(data);
                    }
                } else {
                    view.showToast(data.getError_reason());
                }
            }
        }
    };

    public List<BooksInfoB> getBooks() {
        return books;
    }
}
