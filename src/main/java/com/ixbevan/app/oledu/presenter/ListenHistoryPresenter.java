/*
 * Keeps the user's paged play history and lets the view open a chapter room or delete a history
 * entry. refreshHistories sets play_histories to null on the paging object, so the shared
 * historyCallback empties the list before the page arrives. loadMoreHistories sends the last
 * response as paging state, and its pages are appended. Deleting does not touch the local list. A
 * successful delete only calls showChapterLoading, so the view decides when to reload.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import app.view.BaseView;
import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ChaptersRoomP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.ListenHistoriesB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ChapterView;

import java.util.ArrayList;
import java.util.List;

import app.base.presenter.BasePresenter2;

/**
 *
 * 播放记录
 */
public class ListenHistoryPresenter extends BasePresenter2 {
    private CourseController controller;
    /**
     * All history requests share this callback. Each accepted page becomes playHistory, and its
     * entries are appended to histories.
     */
    public DataCallback<ProductListP> historyCallback = new DataCallback<ProductListP>(){
        @Override
        public void dataCallback(ProductListP object) {
            super.dataCallback(object);
            view.requestDataFinish();
            // The check runs before the response is validated. After a refresh, a rejected or
            // failed response still leaves the list empty.
            if(playHistory.getPlay_histories() == null){
                histories.clear();
            }
            if (checkCallbackData(object,true)){
                if(object.getError() == object.ERROR_NONE){
                    // The response replaces the paging state that loadMoreHistories and
                    // isLastPaged use next.
                    playHistory = object;
                    if (object.getPlay_histories() != null){
                        histories.addAll(object.getPlay_histories());
                    }
                    view.hideChapterLoading();
                }else{
                    view.requestDataFail(object.getError_reason());
                }
            }

        }
    };
    //播放历史
    private ProductListP playHistory;
    //播放历史集合
    private List<ListenHistoriesB> histories;
    private ChapterView view;

    public ListenHistoryPresenter(ChapterView view) {
        if (controller == null){
            controller = ControllerFacade.getCourseController();
        }

        playHistory = new ProductListP();
        histories = new ArrayList<>();

        this.view = view;

    }

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * 根据Chapter id去加载Chapter
     * @param chapterId
     * @param name
     */
    public void loadChapters(String chapterId, final String name){
        // chapterId is captured by the callback and passed back to showChapterRoom with the
        // response and name. The two middle arguments are always null here.
        controller.loadChapterRoom(chapterId, null, null, new DataCallback<ChaptersRoomP>() {
            @Override
            public void dataCallback(ChaptersRoomP object) {
                view.requestDataFinish();
                if (checkCallbackData(object,true)){
                    if (object.getError() == object.ERROR_NONE){
                        view.showChapterRoom(chapterId,object,name);
                    }else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 刷新界面数据
     */
    public void refreshHistories(){
        //第一次初始化
        playHistory.setPlay_histories(null);
        // Because play_histories is now null, historyCallback clears histories before adding this
        // page.
        controller.loadPlayHistories(playHistory, historyCallback);
    }

    /**
     * 获取播放记录
     * @param positon
     * @return
     */
    public ListenHistoriesB getHistory(int positon){
        return histories.get(positon);
    }
    public List<ListenHistoriesB> getHistories(){
        return histories;
    }
    public void loadMoreHistories(){
        if(playHistory!=null){
            // On the last page no request is made. The loading state is cleared after 200 ms, and
            // the last-page toast is shown at once.
            if(playHistory.isLastPaged()){
                finishLoadingDelayed();
                view.showToast(R.string.last_page);
            }else{
                controller.loadPlayHistories(playHistory, historyCallback);
            }
        }
    }

    /**
     *  根据 history id 删除播放记录
     * @param historyId
     */
    public void deleteHistory(String historyId){
        // histories is not changed here. On success only showChapterLoading is called.
        controller.deleteId(historyId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                view.requestDataFinish();
                if (checkCallbackData(object,true)){
                    if (object.getError() == object.ERROR_NONE){
                        view.showChapterLoading();

                    }else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    public void notifyDataChanged(){
        view.onChapterError();
    }

    /**
     * Uses a Handler on the calling thread's Looper and calls requestDataFinish after 200 ms.
     */
    public void finishLoadingDelayed(){
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run(){
                view.requestDataFinish();
            }
        }, 200);
    }
}
