/*
 * Routing contract: it opens a RouterForm with or without finishing, and it goes back, opens a URL
 * or refreshes. Retry support comes from RetryListener.
 */
package app.view;

import com.app.model.RouterForm;

public interface RouterView extends RetryListener {
    
    void openRouteWithFinish(RouterForm routerForm);

    
    void openRoute(RouterForm form);

    
    void back();

    
    void openUrl(String url);

    
    void refresh();
}
