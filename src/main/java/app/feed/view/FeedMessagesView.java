/*
 * View contract for the feed message list: it shows a FeedsMessageP page, ends refresh and
 * confirms clearing.
 */
package app.feed.view;

import com.app.jokes.protocol.FeedsMessageP;

import app.view.BaseView;

public interface FeedMessagesView extends BaseView {
    
    void stopRefresh();

    
    void onClearSuccess();

    
    void showFeedMessages(FeedsMessageP feedsMessageP);
}
