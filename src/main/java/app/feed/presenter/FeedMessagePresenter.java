/*
 * Loads a paged list of feed messages into a FeedMessagesView and can clear them. refresh builds a
 * new callback and requests the first page with no page object. loadMore reuses that callback with
 * the last non-empty page, so refresh must run before loadMore. The callback stores a page only
 * when it holds messages, and it records in dataEmpty whether a refresh came back empty. When the
 * stored page is already the last one, loadMore sends no request and posts to the handler, which
 * stops the view's refresh indicator.
 */
package app.feed.presenter;

import android.os.Handler;
import android.os.Message;

import app.feed.api.FeedsApi;
import app.feed.view.FeedMessagesView;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

import com.app.controller.DataCallback;
import com.app.jokes.protocol.FeedsMessageP;
import com.app.model.protocol.SimpleResultP;

public class FeedMessagePresenter extends BasePresenter2 {
    private FeedMessagesView view;
    private FeedsApi dataManager;
    private FeedsMessageP feedMessages;
    private DataCallback<FeedsMessageP> callback;
    private boolean refreshing = false;
    private boolean dataEmpty = false;
    /**
     * Built on the thread that creates the presenter, so stopRefresh runs on that thread's looper.
     * Only what 0 is acted on.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                view.stopRefresh();
            }
        }
    };

    public FeedMessagePresenter(FeedMessagesView view) {
        this.view = view;
        dataManager = FeedsApi.getInstance();
    }

    private void initCallback(){
        callback = new DataCallback<FeedsMessageP>() {
            @Override
            public void dataCallback(FeedsMessageP object) {
                if (checkResult(object, false)){
                    if (object.isErrorNone()){
                        // An empty page is not stored, so a later loadMore still asks from the
                        // last page that had messages.
                        if (object.getFeed_messages() != null && object.getFeed_messages().size() > 0){
                            feedMessages = object;
                            dataEmpty = false;
                            view.showFeedMessages(object);
                        } else {
                            // Only a refresh marks the list empty. An empty load-more answer
                            // leaves dataEmpty unchanged.
                            if (refreshing) {
                                dataEmpty = true;
                            }
                            view.stopRefresh();
                        }
                    }else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                // Runs after every answer, even one that checkResult rejects, so the view always
                // leaves its loading state.
                view.requestDataFinish();
            }
        };
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh(){
        refreshing = true;
        initCallback();
        dataManager.getFeedMessages(null, callback);
    }

    public void loadMore(){
        refreshing = false;
        // Before anything loads, feedMessages is null and the request goes out with a null page.
        // Example: current page 3 of 3 stops here, while 2 of 3 asks for more.
        if (feedMessages != null && feedMessages.getCurrent_page() >= feedMessages.getTotal_page()){
            handler.sendEmptyMessage(0);
        }else{
            dataManager.getFeedMessages(feedMessages, callback);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** True when the last refresh brought no messages at all. */
    public boolean isDataEmpty() {
        return dataEmpty;
    }

    public void clearMessages(){
        // Each call uses its own callback, so the shared list callback is left untouched.
        dataManager.clearMessages(new DataCallback<SimpleResultP>() {
            @Override
            public void dataCallback(SimpleResultP object) {
                if (checkResult(object, false)){
                    if (object.isErrorNone()){
                        view.onClearSuccess();
                    }else {
                        // error_reason is passed to requestDataFail only when the clear
                        // failed.
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }
}
