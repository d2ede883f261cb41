/*
 * Wraps the book, chapter and collection endpoints, building each URL from RuntimeData.getURL2 and
 * sending it through HTTPCaller. List requests are GETs whose page number is derived from the
 * previously loaded page object, and action requests POST name/value lists. Every result arrives
 * through the caller's DataCallback as the named protocol class.
 */
package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.BookController;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.BookChapterDetailsP;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.BooksP;
import com.app.model.protocol.BooksRecommendP;
import com.app.model.protocol.GeneralResultP;

import java.util.ArrayList;
import java.util.List;

public class BookApi implements BookController {

    private static BookApi instance;

    public static BookApi getInstance(){
        if(instance == null){
            // Created on first call, with no lock.
            instance = new BookApi();
        }
        return instance;
    }

    @Override
    public void loadChapterDetails(String chapterId, DataCallback<BookChapterDetailsP> callback) {
        String builder = RuntimeData.getInstance().getURL2("/api/book_chapters/detail");
        // Starts the query with "?", since the URL from getURL2 carries no query string.
        builder = builder + "?id=" + chapterId;
        HTTPCaller.Instance().get(BookChapterDetailsP.class, builder, callback);
    }

    @Override
    public void loadRecommendBooks(String cid, String src, BooksRecommendP lastPage, int limit, DataCallback<BooksRecommendP> callback) {

        String builder = RuntimeData.getInstance().getURL2
                ("/api/books/recommend");
        // The page stays 1 unless there is a previous page with books and its current page is
        // below the total. For example, 2 of 5 gives page=3, while 3 of 3 gives page=1 again.
        int current_page = 1;
        if(limit <= 0){
            // A limit of zero or less falls back to 20 per page.
            limit = 20;
        }
        if (lastPage != null && lastPage.getBooks() != null) {
            if (lastPage.getCurrent_page() < lastPage.getTotal_page()) {
                current_page = lastPage.getCurrent_page() + 1;
            }
        }
        builder += String.format("?page=%d&per_page=%d", current_page, limit);
        // sort is sent only for a non-empty cid, and src defaults to "recommend".
        if (!TextUtils.isEmpty(cid)) {
            builder += "&sort=" + cid;
        }
        if (TextUtils.isEmpty(src)) {
            builder += "&src=" + "recommend";
        } else {
            builder += "&src=" + src;
        }
        HTTPCaller.Instance().get(BooksRecommendP.class, builder, callback, false);
    }

    @Override
    public void collectBook(String cid, DataCallback<GeneralResultP> callback) {
        String builder = RuntimeData.getInstance().getURL2
                ("/api/books/un_collection");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", cid));
        // The book id is posted as form field "id" to the un_collection path; cancelCollectBook
        // posts the same field to category_click.
        HTTPCaller.Instance().post(GeneralResultP.class, builder, list, callback);
    }

    @Override
    public void cancelCollectBook(String cid, DataCallback<GeneralResultP> callback) {
        String builder = RuntimeData.getInstance().getURL2
                ("/api/books/category_click");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", cid));
        HTTPCaller.Instance().post(GeneralResultP.class, builder, list, callback);
    }

    @Override
    public void loadChapter(BookChapterP lastPage, DataCallback<BookChapterP> callback) {
        String builder = RuntimeData.getInstance().getURL2("/api/books/collection_list");
        int current_page = 1;
        if (lastPage != null) {
            // There is no total-page check here, so a previous page 4 always yields page=5.
            current_page = lastPage.getCurrent_page() + 1;
        }
        builder += String.format("?page=%d&per_page=%d", current_page, 20);
        HTTPCaller.Instance().get(BookChapterP.class, builder, callback);
    }

    @Override
    public void loadChapterPage(String id, int currentPage, BookChapterP lastPage, DataCallback<BookChapterP> callback) {
        String builder = RuntimeData.getInstance()
                .getURL2("/api/books/chapters");
        int current_page = 1;
        // The id opens the query with "?", so every later parameter uses "&".
        builder += "?id=" + id;
        if (lastPage != null) {
            current_page = lastPage.getCurrent_page() + 1;
            if(lastPage.getRank() > 0){
                builder += "&rank=" + lastPage.getRank();
            }
            // A previous page must have a non-null sort, because equals is called on it directly.
            if(lastPage.getSort().equals("desc")){
                builder += "&sort=desc";
            }
        }
        if(currentPage > 0){
            // An explicit currentPage above zero overrides the page derived from lastPage.
            current_page = currentPage;
        }

        builder += String.format("&page=%d&per_page=%d", current_page, 20);
        HTTPCaller.Instance().get(BookChapterP.class, builder, callback);

    }

    @Override
    public void requestBookInfo(String bookId, DataCallback<GeneralResultP> callback) {
        String builder = RuntimeData.getInstance().getURL2(
                "/api/books/collection");
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new NameValuePair("id", bookId));
        HTTPCaller.Instance().post(GeneralResultP.class, builder, list, callback);
    }

    @Override
    public void loadBooks(BooksP lastPage, DataCallback<BooksP> callback) {
        String builder = RuntimeData.getInstance().getURL2("/api/books/home");
        int current_page = 1;
        if (lastPage != null) {
            if (lastPage.getData() != null) {

                // Same rule as loadRecommendBooks: the page advances only while current_page <
                // total_page.
                if (lastPage.getCurrent_page() < lastPage.getTotal_page()) {
                    current_page = lastPage.getCurrent_page() + 1;
                }
            }
        }
        builder += String.format("?page=%d&per_page=%d", current_page, 20);
        HTTPCaller.Instance().get(BooksP.class, builder, callback);
    }

    @Override
    public void submitBookComment(String id, int seconds, String endType, DataCallback<GeneralResultP> callback) {
        String builder = RuntimeData.getInstance().getURL2("/api/book_chapters/play_time_report");
        List list = new ArrayList();
        list.add(new NameValuePair("id", id));
        // The play time in seconds is sent as a decimal string.
        list.add(new NameValuePair("play_time", seconds + ""));
        list.add(new NameValuePair("type", endType));
        HTTPCaller.Instance().post(GeneralResultP.class, builder, list, callback);
    }

    @Override
    public void saveChapter(BookChapterP lastPage, DataCallback<BookChapterP> callback) {
        String builder = RuntimeData.getInstance().getURL2("/api/books/play_histories");
        int current_page = 1;
        if (lastPage != null) {
            // Pages through play histories by the same unconditional +1 rule as loadChapter.
            current_page = lastPage.getCurrent_page() + 1;
        }
        builder += String.format("?page=%d&per_page=%d", current_page, 20);
        HTTPCaller.Instance().get(BookChapterP.class, builder, callback);
    }
}
