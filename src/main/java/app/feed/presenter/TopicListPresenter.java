/*
 * Loads topics for a TopicsView in two separate paged streams, each with its own stored page and
 * callback. The topics stream, started by refresh, always sends an empty keyword and shows page 1
 * or appends later pages. The count stream, started by loadTopicCount, sends topicKeyword and,
 * when any entries exist, calls showTopic for page 1 or showTopicDetail for later pages. Each
 * stream must be started before its load-more method, because that method reuses the stream's
 * callback.
 */
package app.feed.presenter;

import android.os.Handler;
import android.os.Message;

import app.feed.api.FeedsApi;
import app.feed.view.TopicsView;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

import com.app.controller.DataCallback;
import com.app.jokes.protocol.TopicInfoP;

public class TopicListPresenter extends BasePresenter2 {
    private TopicsView view;
    private FeedsApi dataManager;

    //Data
    private TopicInfoP countPage;
    private TopicInfoP topicsPage;
    private DataCallback<TopicInfoP> countCallback;
    private DataCallback<TopicInfoP> topicsCallback;
    private String topicKeyword = "";
    /**
     * Ends the view's loading state for any message, not just what 0.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFinish();
        }
    };

    public TopicListPresenter(TopicsView view) {
        this.view = view;
        dataManager = FeedsApi.getInstance();
        // Both pages start as empty objects rather than null, so the load-more checks always have
        // a page to compare.
        topicsPage = new TopicInfoP();
        countPage = new TopicInfoP();
    }

    public void setTopicKeyword(String keyword){
        topicKeyword = keyword;
    }

    public void loadTopicCount(){
        initCountCallback();
        dataManager.getTopics(null, topicKeyword, countCallback);
    }

    private void initTopicsCallback(){
        topicsCallback = new DataCallback<TopicInfoP>() {
            @Override
            public void dataCallback(TopicInfoP object) {
                if (checkResult(object, false)){
                    if (object.isErrorNone()){
                        topicsPage = object;
                        // Page 1 replaces the shown list. Any later page is appended to it.
                        if (topicsPage.getCurrent_page() == 1) {
                            view.showTopics(object.getFeed_topics());
                        } else {
                            view.appendTopics(object.getFeed_topics());
                        }
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    public void requestTopics(TopicInfoP tPage){
        // Both branches send an empty keyword. Only the page argument differs.
        if (tPage == null)
            dataManager.getTopics(null, "", topicsCallback);
        else
            dataManager.getTopics(tPage, "", topicsCallback);
    }

    public void refresh(){
        initTopicsCallback();
        requestTopics(null);
    }

    public void loadMore(){
        if (topicsPage != null && topicsPage.getCurrent_page() >= topicsPage.getTotal_page()){
            handler.sendEmptyMessage(0);
        } else {
            requestTopics(topicsPage);
        }
    }

    private void initCountCallback(){
        countCallback = new DataCallback<TopicInfoP>() {
            @Override
            public void dataCallback(TopicInfoP object) {
                if (checkResult(object, false)){
                    if (object.isErrorNone()){
                        countPage = object;
                        // With zero entries nothing is shown, but the page is still stored and
                        // loading still ends.
                        if (object.getTotal_entries() > 0){
                            if (countPage.getCurrent_page() == 1) {
                                view.showTopic(object);
                            }else{
                                view.showTopicDetail(object);
                            }
                        }
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    public void loadMoreTopicCount() {
        // Same last-page rule as loadMore, applied to the count stream's own page.
        if (countPage != null && countPage.getCurrent_page() >= countPage.getTotal_page()){
            handler.sendEmptyMessage(0);
        }else {
            dataManager.getTopics(countPage, topicKeyword, countCallback);
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
