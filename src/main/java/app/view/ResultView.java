/*
 * Loading view contract that adds closing the screen and showing a result page.
 */
package app.view;

public interface ResultView extends LoadingView {
    
    void close();

    
    void showResultPage();
}
