package com.app.controller;

import com.app.model.protocol.BookChapterDetailsP;
import com.app.model.protocol.BookChapterP;
import com.app.model.protocol.BooksP;
import com.app.model.protocol.BooksRecommendP;
import com.app.model.protocol.GeneralResultP;

/**
 * Every method returns void; results arrive only through the DataCallback.
 */
public interface BookController {


    /**
     * @param p
     * @param callback
     */
    public void loadBooks(BooksP p, final DataCallback<BooksP> callback);

    /**
     * @param urlAddress
     * @param method
     * @param params
     * @param page_name
     * @param callback
     */
    public void loadRecommendBooks(String urlAddress, String method, BooksRecommendP params, int page_name, final DataCallback<BooksRecommendP> callback);

    /**
     * @param urlAddress
     * @param callback
     */
    public void requestBookInfo(String urlAddress, DataCallback<GeneralResultP> callback);

    /**
     * @param urlAddress
     * @param callback
     */
    public void loadChapterDetails(String urlAddress, DataCallback<BookChapterDetailsP> callback);

    /**
     * 课程目录
     *
     * @param p
     * @param callback
     */
    public void loadChapter(BookChapterP p, DataCallback<BookChapterP> callback);

    /**
     * 课程分页目录列表
     *
     * @param urlAddress
     * @param start_id
     * @param p
     * @param callback
     */
    public void loadChapterPage(String urlAddress, int start_id, BookChapterP p, DataCallback<BookChapterP> callback);

    /**
     * 修改课程目录
     *
     * @param p
     * @param callback
     */
    public void saveChapter(BookChapterP p, DataCallback<BookChapterP> callback);

    /**
     * 收藏
     *
     * @param urlAddress
     * @param callback
     */
    public void collectBook(String urlAddress, DataCallback<GeneralResultP> callback);

    /**
     * 取消收藏
     *
     * @param urlAddress
     * @param callback
     */
    public void cancelCollectBook(String urlAddress, DataCallback<GeneralResultP> callback);

    /**
     * 提交评论
     *
     * @param urlAddress
     * @param api_token
     * @param id
     * @param callback
     */
    public void submitBookComment(String urlAddress, int api_token, String id, DataCallback<GeneralResultP> callback);
}
