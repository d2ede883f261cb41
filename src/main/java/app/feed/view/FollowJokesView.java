/*
 * View contract that receives one page of interaction messages as FollowJokesListP.
 */
package app.feed.view;

import com.app.jokes.protocol.FollowJokesListP;

import app.view.BaseView;

public interface FollowJokesView extends BaseView {
    
    void showFollowJokes(FollowJokesListP followJokesListP);
}
