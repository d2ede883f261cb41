/*
 * Paged course picker contract that signals the end of the list and the chosen position.
 */
package app.feed.view;

import app.view.PageView;

public interface CourseSelectView extends PageView {
    
    void showCourseEnd();

    
    void onCourseSelected(int position);
}
