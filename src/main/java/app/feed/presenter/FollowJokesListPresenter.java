/*
 * Pages through a list fetched with getInteractMessages and shows it in a FollowJokesView.
 * loadFirst asks with no page. loadMore passes the last successful page, or ends loading through
 * the handler once current page reaches total page. Only successful answers replace
 * followJokesList, so after a failure the same page can be asked for again.
 */
package app.feed.presenter;

import android.os.Handler;
import android.os.Message;

import app.feed.api.FeedsApi;
import app.feed.view.FollowJokesView;
import app.base.presenter.BasePresenter2;

import com.app.controller.DataCallback;
import com.app.jokes.protocol.FollowJokesListP;

public class FollowJokesListPresenter extends BasePresenter2 {
    private FollowJokesView view;
    private FeedsApi dataManager;
    private FollowJokesListP followJokesList;

    public FollowJokesListPresenter(FollowJokesView view) {
        this.view = view;
        dataManager = FeedsApi.getInstance();
    }

    @Override
    public FollowJokesView getView() {
        return view;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                view.requestDataFinish();
            }
        }
    };

    public void loadFirst(){
        requestFollowJokes(null);
    }

    public void loadMore(){
        // Example: page 4 of 4 only ends loading, while page 3 of 4 asks for more. With nothing
        // loaded, the request goes out with a null page.
        if (followJokesList != null && followJokesList.getCurrent_page() >= followJokesList.getTotal_page()){
            handler.sendEmptyMessage(0);
        }else{
            requestFollowJokes(followJokesList);
        }
    }

    private void requestFollowJokes(FollowJokesListP followPage){
        dataManager.getInteractMessages(followPage, new DataCallback<FollowJokesListP>() {
            @Override
            public void dataCallback(FollowJokesListP object) {
                if (checkResult(object, false)){
                    if (object.isErrorNone()){
                        followJokesList = object;
                        view.showFollowJokes(object);
                    }
                }
                // Runs whether or not the answer was accepted.
                view.requestDataFinish();
            }
        });
    }
}
