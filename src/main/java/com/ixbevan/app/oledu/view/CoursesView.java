/*
 * Extends PageView with a tips string method and two methods that each take a CoursesB.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.bean.CoursesB;

import app.view.PageView;

public interface CoursesView extends PageView {

    void showCoursesMessage(String tips);

    void showCourseDetail(CoursesB coursesB);

    void showCourseList(CoursesB coursesB);
}
