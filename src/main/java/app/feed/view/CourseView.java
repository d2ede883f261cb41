/*
 * Paged view contract that receives course data, either as a list or as a detail.
 */
package app.feed.view;

import com.app.model.protocol.bean.CourseWaresB;

import app.view.PageView;

public interface CourseView extends PageView {
    
    void showCourses(CourseWaresB course);

    
    void showCourseDetail(CourseWaresB course);
}
