/*
 * Backs a tabbed collection screen with four lists reported to one ActionView: course collections
 * and followed teachers from the course controller, and two chapter lists from the book
 * controller. Each list has three parts. A reload method clears its cursor and requests the first
 * page. A loadMore method sends the stored cursor back, or ends loading after 200 ms on the last
 * page. A callback clears the list when the cursor is null, then stores the new cursor and appends
 * the page. Collections and follows share the productPaging cursor, and both chapter loads fill
 * the same books list, so whichever reload ran last decides what the loadMore calls continue.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;
import android.view.View;

import com.app.controller.BookController;
import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.BooksItemB;
import com.app.model.protocol.bean.CollectionB;
import com.app.model.protocol.bean.FollowB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ActionView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionPresenter extends BasePresenter {

    private ActionView view;

    private CourseController dataManager;
    private BookController bookManager;

    private List<FollowB> follows;
    private List<CollectionB> collections;
    private List<BooksItemB> books;

    private ProductListP productPaging = null;

    /**
     * bookPaging is the cursor for saveChapter results and chapterPaging the cursor for
     * loadChapter results; both callbacks write into the shared books list.
     */
    private BookChapterP bookPaging, chapterPaging;

    /**
     * Tab position held for the screen; this presenter only stores and returns it.
     */
    private int currentTab;

    public MyCollectionPresenter(ActionView view) {
        super(view);
        if (dataManager == null) {
            dataManager = ControllerFacade.getCourseController();
        }
        this.bookManager = ControllerFacade.getBookController();
        this.follows = new ArrayList<>();
        this.collections = new ArrayList<>();
        this.books = new ArrayList<>();
        this.view = view;
    }

    /**
     * Setting productPaging to null before the call both asks for the first page and tells
     * collectionCallback to clear the old list.
     */
    public void reloadCollections() {
        productPaging = null;
        view.startRequestData();
        dataManager.loadCourseCollections(productPaging, collectionCallback);
    }

    /**
     * Posts the given pairs. On success the server message is shown as an action message; a failed
     * or rejected response shows nothing.
     */
    public void submitSettings(List<NameValuePair> pairs) {
        dataManager.submitCollection(pairs, new DataCallback<GeneralResultP>() {

            @Override
            public void dataCallback(GeneralResultP object) {
                view.requestDataFinish();
                super.dataCallback(object);
                if (checkCallbackData(object, false) && object.getError() == 0) {
                    view.showActionMessage(object.getError_reason());
                }
            }
        });

    }

    private DataCallback<ProductListP> collectionCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError() == 0) {
                    // The popup is dismissed and items added only when a non-null collection list
                    // arrived; a null list still moves the cursor forward.
                    if (productPaging == null) {
                        collections.clear();
                    }
                    productPaging = object;
                    if (object.getCourse_collections() != null) {
                        view.dismissActionPopup();
                        collections.addAll(object.getCourse_collections());
                    }
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    /**
     * With no cursor yet, only the loading state is ended. On the last page, loading ends after
     * 200 ms and a last-page toast appears. Otherwise the chapter cursor is sent to loadChapter.
     */
    public void loadMoreChapters() {
        if (chapterPaging != null) {
            if (chapterPaging.isLastPaged()) {
                finishRequestDelayed();
                view.showToast(R.string.last_page);
            } else {
                view.startRequestData();
                bookManager.loadChapter(chapterPaging, chapterCallback);
            }
        } else {
            finishRequestDelayed();
        }
    }

    public void reloadChapters() {
        chapterPaging = null;
        view.startRequestData();
        bookManager.loadChapter(null, chapterCallback);
    }

    private DataCallback<BookChapterP> chapterCallback = new DataCallback<BookChapterP>() {
        @Override
        public void dataCallback(BookChapterP object) {
            view.requestDataFinish();
            if (checkCallbackData(object, false)) {
                if (object.isErrorNone()) {
                    // A missing or empty book list leaves both books and chapterPaging untouched,
                    // so a reload that returns nothing keeps the previous books and the null
                    // cursor.
                    if (object.getBooks()!=null&&object.getBooks().size()>0) {
                        if (chapterPaging == null) {
                            books.clear();
                        }
                        chapterPaging = object;
                        books.addAll(object.getBooks());
                        view.dismissActionPopup();
                    }
                } else {
                    view.showToast(object.getError_reason());
                }
                // A valid response ends the loading state twice, once at entry and again here.
                view.requestDataFinish();
            }
        }
    };

    public List<BooksItemB> getBooks() {
        return books;
    }

    /**
     * productPaging is also written by followCallback, so the cursor sent here is whichever of the
     * two lists loaded last. Unlike the chapter loaders, a null cursor does nothing at all, not
     * even ending the loading state.
     */
    public void loadMoreCollections() {
        if (productPaging != null) {
            if (productPaging.isLastPaged()) {
                finishRequestDelayed();
                view.showToast(R.string.last_page);
            } else {
                view.startRequestData();
                dataManager.loadCourseCollections(productPaging, collectionCallback);
            }
        }
    }

    /**
     * Returns null for an empty list; a non-empty list with an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public CollectionB getCollection(int position) {
        if (collections.size() > 0) {
            return collections.get(position);
        }
        return null;
    }

    public List<CollectionB> getCollections() {
        return collections;
    }

    /**
     * Follows the same cursor rules as loadMoreCollections, but the result goes to followCallback
     * and the follows list.
     */
    public void loadMoreFollows() {
        if (productPaging != null) {
            if (productPaging.isLastPaged()) {
                finishRequestDelayed();
                view.showToast(R.string.last_page);
            } else {
                view.startRequestData();
                dataManager.loadFollowTeachers(productPaging, followCallback);
            }
        }
    }

    public List<FollowB> getFollows() {
        return follows;
    }

    private DataCallback<ProductListP> followCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            if (checkCallbackData(object, true)) {
                if (object.getError() == 0) {
                    if (productPaging == null) {
                        follows.clear();
                    }
                    productPaging = object;
                    if (object.getFollow_teachers() != null) {
                        view.dismissActionPopup();
                        follows.addAll(object.getFollow_teachers());
                    }
                } else {
                    view.showToast(object.getError_reason());
                }
                view.requestDataFinish();
            }
        }
    };

    public void reloadFollows() {
        productPaging = null;
        view.startRequestData();
        dataManager.loadFollowTeachers(productPaging, followCallback);
    }

    public FollowB getFollow(int position) {
        if (follows.size() > 0) {
            return follows.get(position);
        }
        return null;
    }

    /**
     * Requests the first page from saveChapter with a null cursor; bookCallback then fills the
     * same books list that the loadChapter path uses.
     */
    public void reloadBookChapters() {
        bookPaging = null;
        view.startRequestData();
        bookManager.saveChapter(null, bookCallback);
    }

    private DataCallback<BookChapterP> bookCallback = new DataCallback<BookChapterP>() {
        @Override
        public void dataCallback(BookChapterP object) {
            view.requestDataFinish();
            if (checkCallbackData(object, false)) {
                if (object.isErrorNone()) {
                    if (object.getBooks()!=null&&object.getBooks().size()>0) {
                        if (bookPaging == null) {
                            books.clear();
                        }
                        bookPaging = object;
                        books.addAll(object.getBooks());
                        view.dismissActionPopup();
                    }
                } else {
                    view.showToast(object.getError_reason());
                }
                view.requestDataFinish();
            }
        }
    };

    public void loadMoreBookChapters() {
        if (bookPaging != null) {
            if (bookPaging.isLastPaged()) {
                finishRequestDelayed();
                view.showToast(R.string.last_page);
            } else {
                view.startRequestData();
                bookManager.saveChapter(bookPaging, bookCallback);
            }
        } else {
            finishRequestDelayed();
        }
    }

    public int getTabIndex() {
        return currentTab;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, normally the UI thread.
     */
    public void finishRequestDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void setTabIndex(int position) {
        this.currentTab = position;
    }

    /**
     * The view parameter hides the presenter's view field, which is why the callback reaches the
     * ActionView through MyCollectionPresenter.this. On success the popup is anchored with the two
     * passed views; otherwise the error is toasted.
     */
    public void toggleState(String productId, final View view, final View state) {
        dataManager.followTeacher(productId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                super.dataCallback(object);
                if (checkCallbackData(object, false)) {
                    if (object.getError() == 0) {
                        MyCollectionPresenter.this.view.showActionPopup(object.getError_reason(), view, state);
                    }else{
                        MyCollectionPresenter.this.view.showToast(object.getError_reason());
                    }
                }
            }
        });

    }

    @Override
    public BaseView getView() {
        return view;
    }


}
