/*
 * Marker contract that adds nothing to BaseView. ResultView builds on it.
 */
package app.view;

public interface LoadingView extends BaseView {

}
