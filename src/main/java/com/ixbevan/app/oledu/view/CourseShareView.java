/*
 * Extends PageView with two display methods, one for a CoursesB course and one for ShareInfoB
 * share info.
 */
package com.ixbevan.app.oledu.view;

import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.ShareInfoB;

import app.view.PageView;

//    课程分享
public interface CourseShareView extends PageView {

    void showCourse(CoursesB coursesB);

    void showShareInfo(ShareInfoB shareInfoB);
}
