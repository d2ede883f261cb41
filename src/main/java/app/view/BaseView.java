/*
 * Base view contract shared by the feed, course and page views: toasts, request start, finish and
 * failure, and no-network prompts.
 */
package app.view;

public interface BaseView {

    
    void showToast(String text);

    
    void showToast(int resId);

    
    void startRequestData();

    
    void requestDataFinish();

    
    void requestDataFail(String errorString);

    
    void netUnablePrompt();

    void netUnable();
}
