/*
 * View contract that receives one page of interaction message detail as FollowJokesDetailsP.
 */
package app.feed.view;

import com.app.jokes.protocol.FollowJokesDetailsP;

import app.view.BaseView;

public interface FollowJokesDetailView extends BaseView {
    
    void showFollowJokesDetail(FollowJokesDetailsP followJokesDetailsP);
}
