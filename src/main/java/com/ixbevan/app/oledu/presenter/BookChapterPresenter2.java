/*
 * Drives a book's chapter screen: it loads chapter details, pages through the chapter list, and
 * handles sharing, rating and the like and unlike actions, reporting each result to
 * BookChapterView. Paging state lives in request, previousPage and nextPage. setCurrentChapter or
 * a first-page load seeds that state, and each successful page response replaces request and moves
 * one or both neighbour numbers. Boundary cases never reach the controller; they go through a
 * main-looper Handler, which either reports that there are no more pages or only ends the loading
 * state.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.controller.ApiService;
import com.app.controller.BookController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.ShareParmes;
import com.app.model.protocol.BookChapterDetailsP;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ShareDetailsP;
import com.ixbevan.app.oledu.view.BookChapterView;

import core.mvp.presenter.BasePresenter;

public class BookChapterPresenter2 extends BasePresenter {

    BookChapterView view;

    private BookController bookController;

    private ApiService shareController;

    private Handler handler;

    private String bookId;

    /**
     * Holds the last page response or the chapter given to setCurrentChapter. It doubles as the
     * query whose sort and rank are set before each page request, and its total page count bounds
     * loadNextPage.
     */
    private BookChapterP request;

    private int rank;

    private String sort = ASC_ORDER;

    private String coverUrl;

    private BookChapterP chapterList;

    /**
     * The paged callback reads this from request before replacing it, so it keeps the previous
     * request's page; reloadFirstPage stores the page it just received.
     */
    private int currentPage = 0;

    /**
     * These are the page numbers the next loadPreviousPage and loadNextPage will request. They
     * stay zero until setCurrentChapter or a page response seeds them.
     */
    private int previousPage = 0;

    private int nextPage = 0;

    private int pageCount = 0;


    private DataCallback<BookChapterDetailsP> detailCallback;

    /**
     * Replaced on every paging call; each instance captures the pageType of the call that built
     * it.
     */
    private DataCallback<BookChapterP> chapterCallback;

    private static final String ASC_ORDER = "asc";

    private static final String DESC_ORDER = "desc";

    private static final int PAGE_PREVIOUS = 1;

    private static final int PAGE_NEXT = 2;

    private static final int MSG_NO_MORE_PAGES = 112;


    public BookChapterPresenter2(BookChapterView view) {
        super(view);
        this.view = view;
        this.bookController = ControllerFacade.getBookController();
        this.shareController = ControllerFacade.getFansController();
        // Bound to the main looper, so the view calls below run on the UI thread whichever thread
        // posts the message.
        this.handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == MSG_NO_MORE_PAGES){
                    view.requestDataFail("没有更多了");
                }else{
                   // any other message only ends the loading state
                   view.requestDataFinish();
                }
            }
        };
        request = new BookChapterP();
    }

    /**
     * bookId must already be set, for example by setCurrentChapter; the detail callback is built
     * once and then reused.
     */
    public void loadDetails(){
        initDetailCallback();
        bookController.loadChapterDetails(bookId,detailCallback);
    }


    /**
     * Requests page 0 with pageType 0 and the stored sort and rank, so a successful response
     * resets both neighbours around the page it returns.
     */
    public void refresh() {
        request.setSort(getSort());
        request.setRank(getRank());
        createChapterCallback(0);
        bookController.loadChapterPage(getBookId(), 0, request, chapterCallback);
    }


    public BookChapterP getChapterList() {
        return chapterList;
    }

    public String getBookId() {
        return bookId;
    }

    public BookChapterP getRequest() {
        return request;
    }

    public int getRank() {
        return rank;
    }

    public String getSort() {
        return sort;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * pageType 0 means a full load, and PAGE_PREVIOUS or PAGE_NEXT means a one-step move. Every
     * response ends loading first, and only a checked, error-free response changes state. Example:
     * a PAGE_NEXT response for page 5 sets nextPage to 6 and leaves previousPage unchanged.
     */
    void createChapterCallback(final int pageType){
        chapterCallback = new DataCallback<BookChapterP>() {

            @Override
            public void dataCallback(BookChapterP bookChapterP) {
                view.requestDataFinish();
                if (checkCallbackData(bookChapterP,false)&&bookChapterP.isErrorNone()) {

                        // Read before request is replaced.
                        currentPage = request.getCurrent_page();
                        request = bookChapterP;
                        if(pageType==PAGE_PREVIOUS){
                            previousPage = request.getCurrent_page() - 1;
                        }else if(pageType==PAGE_NEXT){
                            nextPage = request.getCurrent_page() + 1;
                        }else {
                            previousPage = request.getCurrent_page() - 1;
                            nextPage = request.getCurrent_page() + 1;
                        }
                        view.showBookChapterPage(bookChapterP,pageType);
                }
            }
        };
    }

    void initDetailCallback(){
        if(detailCallback==null){
            detailCallback=new DataCallback<BookChapterDetailsP>(){

                @Override
                public void dataCallback(BookChapterDetailsP bookChapterDetailsP) {
                    if(checkCallbackData(bookChapterDetailsP,false)){
                        if(bookChapterDetailsP.isErrorNone()){
                            view.showBookChapterDetails(bookChapterDetailsP);
                        }else{
                            view.requestDataFail(bookChapterDetailsP.getError_reason());
                        }
                    }
                }
            };
        }
    }


    /**
     * When nextPage is past the last page, nothing is requested and the handler reports no more
     * pages; for example, total_page 3 with nextPage 4 posts MSG_NO_MORE_PAGES. Otherwise rank is
     * reset to 0 on the reused query while sort keeps the stored value.
     */
    public void loadNextPage(){
        createChapterCallback(PAGE_NEXT);
        if(nextPage>request.getTotal_page()){
            handler.sendEmptyMessage(MSG_NO_MORE_PAGES);
        }else{
            request.setRank(0);
            request.setSort(sort);
            bookController.loadChapterPage(bookId, nextPage, request, chapterCallback);
        }
    }

    /**
     * Page numbers below 1 are not requested. The message posted uses a code other than
     * MSG_NO_MORE_PAGES, so the handler only ends loading. Example: current page 1 gives
     * previousPage 0, which stops here.
     */
    public void loadPreviousPage(){
        createChapterCallback(PAGE_PREVIOUS);
        if (previousPage < 1) {
            handler.sendEmptyMessage(10086);
        } else {
            request.setRank(0);
            request.setSort(sort);
            bookController.loadChapterPage(bookId, previousPage, request, chapterCallback);
        }
    }

    public void setChapterList(BookChapterP chapterList) {
        this.chapterList = chapterList;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Seeds paging from a chapter, so current page 3 gives previousPage 2 and nextPage 4. The
     * object also becomes the query for later page loads, and the book id, rank and cover URL are
     * copied from it.
     */
    public void setCurrentChapter(BookChapterP request) {
        this.request = request;
        this.previousPage = request.getCurrent_page()-1;
        this.nextPage = request.getCurrent_page()+1;
        setBookId(request.getId());
        setRank(request.getRank());
        setCoverUrl(request.getSurface_image_small_url());
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * An error response shows a fixed toast instead of the server's reason.
     */
    public void shareBook(){
        ShareParmes parmes = new ShareParmes();
        parmes.book_id=bookId;
        parmes.share_source="book";
        shareController.getShareDetail(parmes,new DataCallback<ShareDetailsP>(){

            @Override
            public void dataCallback(ShareDetailsP shareDetailsP) {
                if(checkCallbackData(shareDetailsP,false)){
                    if(shareDetailsP.isErrorNone()){
                        view.showBookShare(shareDetailsP);
                    }else{
                        view.showToast("获取数据失败!");
                    }
                }
            }
        });
    }

    public void rateBook(int id,int rated,int rate){
        shareController.rateBook(id, rated, rate, null, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    generalResultP.isErrorNone();
                }
            }
        });
    }

    /**
     * Clears both neighbours, then requests page 1. The page is shown before state is updated, and
     * only checkCallbackData has to pass, not an error-free flag.
     */
    public void reloadFirstPage() {
        request.setSort(sort);
        request.setRank(rank);
        previousPage = 0;
        nextPage = 0;
        bookController.loadChapterPage(bookId, 1, request, new DataCallback<BookChapterP>() {

            @Override
            public void dataCallback(BookChapterP bookChapterP) {
                view.requestDataFinish();
                if (checkCallbackData(bookChapterP,false)) {
                    view.showBookChapterPage(bookChapterP,0);
                    request = bookChapterP;
                    currentPage = request.getCurrent_page();
                    previousPage = currentPage - 1;
                    nextPage = currentPage + 1;
                }
            }
        });
    }

    /**
     * Sends the current request's id through collectBook and disables the book control on success.
     * like mirrors this through requestBookInfo and enables the control.
     */
    public void unlike() {
        bookController.collectBook(request.getId(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.setBookEnabled(false);
                    } else {
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
            }
        });
    }

    public void like() {
        bookController.requestBookInfo(request.getId(), new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                if (checkCallbackData(generalResultP, false)) {
                    if (generalResultP.isErrorNone()) {
                        view.setBookEnabled(true);
                    } else {
                        view.requestDataFail(generalResultP.getError_reason());
                    }
                }
            }
        });
    }

}
