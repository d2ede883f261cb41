/*
 * Loads a paged chapter list for one id and keeps every received chapter in one list for an
 * AttachView. loadChaptersFor stores the id and starts the first request. loadMore and reload
 * reuse that stored id through requestChapters, so loadChaptersFor must be called first.
 * chapterCallback replaces chapterList with each successful reply, and a null chapterList signals
 * that the next reply starts a new list.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.CourseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.ChapterListP;
import com.app.model.protocol.bean.ChaptersB;
import com.ixbevan.app.oledu.view.AttachView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;

public class ChapterListPresenter extends BasePresenter
{
    AttachView view;
    CourseController dataController;
    /**
     * Null until the first successful reply and again after reload; loadMore does nothing while it
     * is null.
     */
    private ChapterListP chapterList;
    private List<ChaptersB> chapters = new ArrayList();
    private String chapterId;

    public ChapterListPresenter(AttachView chapterListView)
    {
        super(chapterListView);
        this.view = chapterListView;
        this.dataController = ControllerFacade.getCourseController();
    }

    private void requestChapters()
    {
    this.view.startRequestData();
    this.dataController.loadChapterList(this.chapterId, this.chapterList, this.chapterCallback);
    }

    public void loadMore()
    {
        if (this.chapterList == null) return;
        if (this.chapterList.isLastPaged())
        {
        // At the last page no request is sent; after 200 ms the loading state ends and a toast is
        // shown.
        new android.os.Handler().postDelayed(new Runnable()
        {
        public void run()
        {
            ChapterListPresenter.this.view.requestDataFinish();
            ChapterListPresenter.this.view.showToast("没有数据了");
        }

        },200L);
        return;
        }

        requestChapters();
    }

    /**
     * 加载章节
     */
    public void loadChaptersFor(String chapterId)
    {
        this.view.startRequestData();
        this.chapterId = chapterId;
        this.dataController.loadChapterList(chapterId, this.chapterList, this.chapterCallback);
    }

    /**
     * 数据回调
     */
    public DataCallback<ChapterListP> chapterCallback = new DataCallback<ChapterListP>()
   {
    public void dataCallback(ChapterListP result)
    {
        super.dataCallback(result);
        ChapterListPresenter.this.view.requestDataFinish();
        if (!ChapterListPresenter.this.checkCallbackData(result, true)) return;
        if (result.getError() == 0)
        {
            // This check comes before the assignment below: a null chapterList means a first load
            // or a reload, so stale chapters are dropped.
            if (ChapterListPresenter.this.chapterList == null) ChapterListPresenter.this.chapters.clear();
            ChapterListPresenter.this.chapterList = result;
            if (result.getChapters() != null)
            {
                ChapterListPresenter.this.chapters.addAll(result.getChapters());
                // onAttach is called only when the reply carries chapters; a successful reply
                // without them updates chapterList silently.
                ChapterListPresenter.this.view.onAttach();
            }
            return;
        }

        ChapterListPresenter.this.view.requestDataFail(result.getError_reason());

    }
    };

    /**
     * 获取章节
     */
    public List<ChaptersB> getChapters()
    {
        return this.chapters;
    }

    /**
     * 刷新章节
     */
    public void reload()
    {
        this.view.startRequestData();
        // Dropping the page object makes the callback clear the chapters and sends null as the
        // page object to the controller.
        this.chapterList = null;
        requestChapters();
    }
}
