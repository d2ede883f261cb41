/*
 * Extends PageView with one method receiving a CoursesDetailP to display.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.CoursesDetailP;

import app.view.PageView;

/**
 * 课程描述
 */
public interface CoursesDetailView extends PageView {

    void showCoursesDetail(CoursesDetailP coursesDetailP);
}
