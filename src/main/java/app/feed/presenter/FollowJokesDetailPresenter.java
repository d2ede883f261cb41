/*
 * Pages through the follow details of one feed for a FollowJokesDetailView. setFeedId must be
 * called before loading, because every request sends feedId. loadFirst requests with no page.
 * loadMore sends the last stored page, or, once that page has reached the total, posts to the
 * handler, which only ends the view's loading state. index is kept for the caller and is not used
 * in requests.
 */
package app.feed.presenter;

import android.os.Handler;
import android.os.Message;

import app.feed.api.FeedsApi;
import app.feed.view.FollowJokesDetailView;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

import com.app.controller.DataCallback;
import com.app.jokes.protocol.FollowJokesDetailsP;

public class FollowJokesDetailPresenter extends BasePresenter2 {
    private FollowJokesDetailView view;
    private FeedsApi dataManager;
    private FollowJokesDetailsP detail;
    private int index;
    private String feedId;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                view.requestDataFinish();
            }
        }
    };

    public FollowJokesDetailPresenter(FollowJokesDetailView view) {
        this.view = view;
        dataManager = FeedsApi.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadFirst(){
        requestDetail(null);
    }

    public void loadMore(){
        // Before any answer, detail is null and loadMore acts like loadFirst. Example: page 2 of 2
        // ends loading, while page 1 of 2 requests more.
        if (detail != null && detail.getCurrent_page() >= detail.getTotal_page()){
            handler.sendEmptyMessage(0);
        }else{
            requestDetail(detail);
        }
    }

    private void requestDetail(FollowJokesDetailsP dPage){
        dataManager.getFollowJokesDetail(feedId, dPage, new DataCallback<FollowJokesDetailsP>() {
            @Override
            public void dataCallback(FollowJokesDetailsP object) {
                if (checkResult(object, false)){
                    if (object.isErrorNone()){
                        // Only successful answers are stored, so the next loadMore continues from
                        // the last good page.
                        detail = object;
                        view.showFollowJokesDetail(object);
                    }
                }
                // Called for every answer, accepted or not, so loading always ends.
                view.requestDataFinish();
            }
        });
    }

    public int getIndex() {
        return index;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
