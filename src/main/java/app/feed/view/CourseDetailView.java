/*
 * View contract for a course detail screen: it receives course detail, a course list, or an empty
 * state.
 */
package app.feed.view;

import com.app.model.protocol.bean.CourseWaresB;

import app.view.BaseView;

public interface CourseDetailView extends BaseView {
    
    void showCourseDetail(CourseWaresB detailCourse);

    
    void showCourses(CourseWaresB courses);

    
    void showCourseEmpty();
}
