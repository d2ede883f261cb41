/*
 * Extends PageView with a courseware detail display, an int count setter, a hide call and an
 * empty-state call.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.bean.CourseWaresB;

import app.view.PageView;

public interface CourseWaresPageView extends PageView {

    void showCourseWaresDetail(CourseWaresB coursesB);

    void setCourseCount(int coureWareCount);

    void hideCourseWares();

    void showCourseWaresEmpty();

}
