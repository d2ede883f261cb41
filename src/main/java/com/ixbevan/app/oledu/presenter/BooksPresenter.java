/*
 * Drives a book home screen. It loads paged book sections through the book controller, pulls the
 * first "banner" and first "book_category" section out of each page, and appends the remaining
 * sections to a list the view reads through getBooks. refreshBooks nulls the page data and clears
 * the list so that booksCallback treats the next response as a first page. loadMoreBooks asks for
 * another page unless the current one reports itself last. Recommendations, chapter loads and the
 * collect-cancel call each use their own callback, which ends the view's loading state and toasts
 * the server's error reason.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import core.mvp.presenter.BasePresenter;
import com.app.controller.ApiService;
import com.app.controller.BookController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.BooksP;
import com.app.model.protocol.BooksRecommendP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.BooksB;
import com.app.model.protocol.bean.BooksInfoB;
import com.ixbevan.app.oledu.view.BooksView;

import java.util.ArrayList;
import java.util.List;

public class BooksPresenter extends BasePresenter {
    private BooksView view;
    private ApiService recommendController;
    private BookController booksController;
    /**
     * Last page response received; booksCallback replaces it on every success, and a null data
     * list on it marks the next response as a fresh first page.
     */
    private BooksP booksPage;
    private List<BooksB> books;
    /**
     * Replaced by each successful recommendation response, so its current and total page counters
     * decide the wraparound in the next loadRecommend call.
     */
    private BooksRecommendP recommendPage;
    /**
     * Taken from the most recent page that contained such a section; a page without one leaves the
     * earlier value in place.
     */
    private BooksB banner;
    private BooksB categoryBook;


    public BooksPresenter(BooksView view) {
        super(view);
        this.view = null;
        booksPage = new BooksP();
        books = new ArrayList<>();
        banner = null;
        categoryBook = null;
        recommendPage = new BooksRecommendP();

        this.view = view;
        recommendController = ControllerFacade
                .getFansController();
        booksController = ControllerFacade.getBookController();
    }

    private void loadBooks() {
        // The result arrives in booksCallback, which replaces booksPage, so each call passes along
        // the paging state of the previous response.
        booksController.loadBooks(booksPage, booksCallback);

    }

    public void submitGeneral(String book_id) {
        // Success triggers nothing beyond ending the loading state; only a nonzero error produces
        // a toast.
        booksController.cancelCollectBook(book_id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                view.requestDataFinish();
                if (checkResult(object, true)) {
                    if (object.getError() == 0) {
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void loadRecommend(final DataCallback<BooksRecommendP> callback) {
        // Restarts the recommendation paging once the last page has been reached; for example
        // total 3 and current 3 resets current to 0. While total is 0 nothing is reset.
        if (recommendPage.getTotal_page() > 0 && recommendPage.getCurrent_page() >= recommendPage.getTotal_page())
            recommendPage.setCurrent_page(0);


        booksController.loadRecommendBooks(null, "home_page", recommendPage, 3, new DataCallback<BooksRecommendP>() {
            @Override
            public void dataCallback(BooksRecommendP data) {
                view.requestDataFinish();
                if (checkResult(data, true)) {
                    if (data.getError() == 0) {
                        // The caller's callback runs only on success, after the stored page has
                        // been updated.
                        recommendPage = data;
                        callback.dataCallback(data);
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    private DataCallback<BooksP> booksCallback = new DataCallback<BooksP>() {
        @Override
        public void dataCallback(BooksP data) {

            view.requestDataFinish();
            if (checkResult(data, true)) {
                if (data.getError() == 0) {
                    // After refreshBooks the page data is null, so the accumulated list is emptied
                    // before the new sections are added.
                    if (booksPage.getData() == null) {
                        books.clear();
                    }
                    booksPage = data;

                    if (booksPage.getData() != null) {
                        // Only the first banner is taken. Breaking right after remove(i) avoids
                        // walking a list whose indexes have just shifted.
                        for (int i = 0; i < data.getData().size(); i++) {
                            BooksB _book = data.getData().get(i);
                            if (_book.getType().equals("banner")) {
                                banner = data.getData().remove(i);
                                break;
                            }
                        }

                        // Runs on the list with the banner already removed, and also stops at the
                        // first match.
                        for (int i = 0; i < data.getData().size(); i++) {
                            BooksB _book = data.getData().get(i);
                            if (_book.getType().equals("book_category")) {
                                categoryBook = data.getData().remove(i);
                                break;
                            }
                        }

                        // each book list gets an extra entry, copied from its first chapter and flagged as last
                        for (int i = 0; i < data.getData().size(); i++) {
                            BooksB _book = data.getData().get(i);
                            if (_book.getType().equals("book_list")) {
                                if (_book.getDetail() != null) {
                                    List<BooksInfoB> _books = _book.getDetail().getBook_chapters();
                                    // Chapter lists that are null or empty get no extra entry. For
                                    // chapters [c1, c2] the list becomes [c1, c2, copy of c1 with
                                    // last set], and the copy carries over only the book id, name,
                                    // id and chapter number.
                                    if (_books != null && _books.size() > 0) {
                                        BooksInfoB _bookLastChapter = new BooksInfoB();
                                        _bookLastChapter.setBook_id(_books.get(0).getBook_id());
                                        _bookLastChapter.setName(_books.get(0).getName());
                                        _bookLastChapter.setLast(true);
                                        _bookLastChapter.setId(_books.get(0).getId());
                                        _bookLastChapter.setChapter_number(_books.get(0).getChapter_number());

                                        _books.add(_bookLastChapter);
                                    }
                                }
                            }
                        }


                        // By this point the first banner and category sections are no longer in
                        // the page data, so neither reaches the list.
                        books.addAll(data.getData());

                        view.showBooks(booksPage);
                    }
                } else {
                    // On a server error the view gets a toast and the failed response itself.
                    // books and booksPage are left as they were.
                    view.showToast(data.getError_reason());
                    view.showBooks(data);
                }
            }
        }
    };

    public BooksB getBanner() {
        return banner;
    }

    public BooksB getCategoryBook() {
        return categoryBook;
    }

    /**
     * Fetches page 1 of the book's chapters at the entry's rank and stores the response in the
     * app's temp data. The entry's URL is used both as the storage key and as what the view is
     * asked to open.
     */
    public void loadChapter(final BooksInfoB info){
        view.startRequestData();
        BookChapterP p = new BookChapterP();
        p.setRank(info.getRank());
        ControllerFacade.getBookController().loadChapterPage("" + info.getBook_id(), 1, p, new DataCallback<BookChapterP>() {
            @Override
            public void dataCallback(BookChapterP object) {
                if(checkResult(object,true)) {
                    if (object.getError() == 0) {
                        // Records the requested rank on the response before it is cached.
                        object.setCurrent_rank(info.getRank());
                        getAppController().putTempData(info.getUrl(), object);
                        view.openChapter(info.getUrl());
                    }else{
                        view.showToast(object.getError_reason());
                    }
                }
                // Runs after the result is handled, whatever checkResult returned.
                view.requestDataFinish();
            }
        });

    }





    public void refreshBooks(){
        // Nulling the data marks the next response as a first page for booksCallback. Clearing the
        // list here also empties it before the request returns.
        booksPage.setData(null);
        books.clear();
        loadBooks();
    }

    public List<BooksB> getBooks() {
        return books;
    }

    public void loadMoreBooks() {
        if (booksPage == null) return;
        // On the last page no request is made. The toast and the end of the loading state are
        // posted after 222 ms on a Handler bound to the calling thread's Looper.
        if (booksPage.isLastPaged()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.showToast("已经是最后一页了");
                    view.requestDataFinish();
                }
            }, 222);
        } else {
            loadBooks();
        }
    }

}
