/*
 * Extends PageView with two methods that both take a CourseWaresB: showCourseWare and
 * showCourseWaresList.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.bean.CourseWaresB;

import app.view.PageView;

public interface CourseWaresView extends PageView {

    void showCourseWare(CourseWaresB coursesB);

    void showCourseWaresList(CourseWaresB waresB);
}
