/*
 * Marker contract that adds nothing to BaseView. The paged course, auth and step views extend it.
 */
package app.view;

public interface PageView  extends BaseView {

}
