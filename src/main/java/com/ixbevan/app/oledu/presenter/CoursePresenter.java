/*
 * Loads course data and schedules a chapter's publication through the course controller, showing
 * results or error reasons on a CoursesView. Each call is independent and keeps no state beyond
 * the view and the controller.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.CoursesB;
import com.app.utils.DateUtil;
import com.ixbevan.app.oledu.view.CoursesView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程
 */
public class CoursePresenter extends BasePresenter {

	private CoursesView view = null;

	private CourseController dataController;

	public CoursePresenter(CoursesView view) {
		super(view);

		this.view = view;
		dataController = ControllerFacade.getCourseController();
	}

	public void loadCourse(String id) {
		view.startRequestData();

		dataController.loadTeacherChapterDetail(id, new DataCallback<CoursesB>() {
			@Override
			public void dataCallback(CoursesB coursesB) {
				view.requestDataFinish();
				super.dataCallback(coursesB);

				if (checkCallbackData(coursesB, false)) {
					if (coursesB.getError() == coursesB.error_none) {
						view.showCourseDetail(coursesB);
					} else {
						view.showToast(coursesB.getError_reason());
					}
				}
			}
		});
	}

	public void publishChapter(String publish_at, int chapter_id) {

		// A final copy of the parameter is kept so the anonymous callback can pass the original
		// text to showCoursesMessage.
		final String date = publish_at;

		List<NameValuePair> params = new ArrayList<>();
		params.add(new NameValuePair("chapter_id", "" + chapter_id));
		// The input text is parsed, turned into a timestamp and formatted again by DateUtil before
		// it is sent, so the server gets DateUtil's format rather than the raw input.
		params.add(new NameValuePair("publish_at", "" + DateUtil.formatDate(DateUtil.toTimestamp(DateUtil.parseDateTime(publish_at)))));

		dataController.submitPost(params, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.getError() == generalResultP.error_none) {
						view.showCoursesMessage(date);
					}
					// The reason toast is shown on success as well as on error.
					view.showToast(generalResultP.getError_reason());
				}
			}
		});
	}

	public void loadCourseDetail(String course_id) {
		view.startRequestData();

		// Calls loadCourses with the id and shows the CoursesB result through showCourseList.
		dataController.loadCourses(course_id, new DataCallback<CoursesB>() {
			@Override
			public void dataCallback(CoursesB coursesB) {
				super.dataCallback(coursesB);
				view.requestDataFinish();

				if (checkCallbackData(coursesB, false)) {
					if (coursesB.getError() == coursesB.error_none) {
						view.showCourseList(coursesB);
					} else {
						view.showToast(coursesB.getError_reason());
					}
				}
			}
		});
	}

}
