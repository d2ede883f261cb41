/*
 * View contract for feed list and detail screens. showFeeds receives a first page and appendFeeds
 * receives later pages. It also receives feed detail, comment pages and a newly posted comment,
 * along with deletions by list position, empty and refresh states, and it exposes its FeedAdapter.
 */
package app.feed.view;

import com.app.jokes.adapter.FeedAdapter;
import com.app.jokes.protocol.FeedCommentP;
import com.app.jokes.protocol.FeedsP;
import com.app.jokes.protocol.model.FeedCommentB;
import com.app.jokes.protocol.model.FeedsB;

import app.view.BaseView;

public interface FeedsView extends BaseView {
    
    void showFeedDetail(FeedsB feedsB);

    
    void showComments(FeedCommentP feedCommentP);

    
    void appendFeeds(FeedsP feedsP);

    
    void showEmptyView(boolean isEmpty);

    
    void showFeeds(FeedsP feedsP);

    
    void showNewComment(FeedCommentB feedCommentB);

    
    void onItemDeleted(int position);

    
    void setRefreshEnabled(boolean enabled);

    
    FeedAdapter getAdapter();

    
    void stopRefresh();
}
