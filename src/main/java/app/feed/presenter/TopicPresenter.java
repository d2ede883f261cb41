/*
 * Loads topic info pages for a TopicView with an empty keyword. loadFirst builds the callback and
 * asks with no page, and loadMore reuses that callback, so loadFirst must come first. Once the
 * stored page is the last one, loadMore sends no request and posts to the handler, which shows a
 * fixed no-more-data failure message.
 */
package app.feed.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.feed.api.FeedsApi;
import app.feed.view.TopicView;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

import com.app.controller.DataCallback;
import com.app.jokes.protocol.TopicInfoP;

public class TopicPresenter extends BasePresenter2 {
    TopicView view;
    private FeedsApi dataManager;

    //Data
    private TopicInfoP topicPage;
    private DataCallback<TopicInfoP> topicCallback;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every message reaches requestDataFail with the fixed text. what is not checked.
            view.requestDataFail("没有更多的数据了！");
        }
    };

    public TopicPresenter(TopicView view) {
        this.view = view;
        dataManager = FeedsApi.getInstance();
        topicPage = new TopicInfoP();
    }

    private void initCallback(){
        topicCallback = new DataCallback<TopicInfoP>() {
            @Override
            public void dataCallback(TopicInfoP object) {
                if (checkResult(object, false)){
                    if (object.isErrorNone()){
                        topicPage = object;
                        view.showTopicInfo(object);
                    }
                    // Checked separately from isErrorNone, so a reason text is shown on success as
                    // well as on failure.
                    if (!TextUtils.isEmpty(object.getError_reason())){
                        view.requestDataFail(object.getError_reason());
                    }
                }
                // Runs for every answer, after any info or failure text.
                view.requestDataFinish();
            }
        };
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadFirst(){
        initCallback();
        dataManager.getTopics(null, "", topicCallback);
    }

    public void loadMore(){
        if (topicPage != null && topicPage.getCurrent_page() >= topicPage.getTotal_page()){
            handler.sendEmptyMessage(0);
        } else {
            dataManager.getTopics(topicPage, "", topicCallback);
        }
    }

    public void handleIntent(Intent intent) {
        view.handleIntent(intent);
    }
}
