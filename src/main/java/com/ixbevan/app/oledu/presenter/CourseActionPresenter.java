/*
 * Sends single course and chapter requests through the course controller and routes each response
 * to the ChapterDetailView. Each callback first ends the view's loading state. It then runs
 * checkCallbackData and compares the error code with error_none to choose between a success call
 * and an error toast. No state is kept between calls apart from the view and the controller.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.ChaptersDetailP;
import com.app.model.protocol.CoursesDetailP;
import com.app.model.protocol.GeneralResultP;
import com.ixbevan.app.oledu.view.ChapterDetailView;
import core.mvp.presenter.BasePresenter;

import java.util.List;

public class CourseActionPresenter extends BasePresenter {

	private ChapterDetailView view = null;
	private CourseController dataController;
	
	public CourseActionPresenter(ChapterDetailView view) {
		super(view);

		this.view = view;

		dataController = ControllerFacade.getCourseController();
	}

	/**
	 * Does not call startRequestData, yet the callback calls requestDataFinish. Only a success
	 * reaches the view, through showChapterError with the reason text; errors are not reported.
	 */
	public void submitParams(List<NameValuePair> params) {
		dataController.submitCollection(params, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				view.requestDataFinish();
				super.dataCallback(generalResultP);

				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.getError() == generalResultP.error_none) {
						view.showChapterError(generalResultP.getError_reason());
					}
				}
			}
		});
	}
	
	/**
	 * On success it hides the chapter detail, otherwise it toasts the reason. checkCallbackData is
	 * called with true here, while submitParams and removeCourse pass false.
	 */
	public void performCourseAction(String id) {
		view.startRequestData();

		dataController.applyCourse(id, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
				view.requestDataFinish();

				if (checkCallbackData(generalResultP, true)) {
					if (generalResultP.getError() == generalResultP.error_none) {
						view.hideChapterDetail();
					} else {
						view.showToast(generalResultP.getError_reason());
					}

				}
			}
		});
	}

	public void loadChapterDetail(String id) {
		view.startRequestData();

		dataController.loadChaptersDetail(id, new DataCallback<ChaptersDetailP>() {
			@Override
			public void dataCallback(ChaptersDetailP chaptersDetailP) {
				view.requestDataFinish();

				if (checkCallbackData(chaptersDetailP, true)) {
					if (chaptersDetailP.getError() == chaptersDetailP.error_none) {
						view.showChapterDetail(chaptersDetailP);
					} else {
						view.showToast(chaptersDetailP.getError_reason());
					}
				}
			}
		});
	}

	/**
	 * Passes null as the second argument, so no paging object from an earlier response is sent
	 * with this request.
	 */
	public void loadCourseDetail(String courseId) {
		view.startRequestData();

		dataController.loadCourseDetail(courseId, null, new DataCallback<CoursesDetailP>() {
			@Override
			public void dataCallback(CoursesDetailP courseDetailP) {
				view.requestDataFinish();

				if (checkCallbackData(courseDetailP, true)) {
					if (courseDetailP.getError() == courseDetailP.error_none) {
						view.showCourseDetailInfo(courseDetailP);
					} else {
						view.showToast(courseDetailP.getError_reason());
					}
				}
			}
		});
	}
	
	public void removeCourse(String courseId) {
		// Calls followTeacher with the course id. Like submitParams, it starts no loading state
		// and reports only success, through showChapterMessage.
		dataController.followTeacher(courseId, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				view.requestDataFinish();
				super.dataCallback(generalResultP);
	
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.getError() == generalResultP.error_none) {
						view.showChapterMessage(generalResultP.getError_reason());
					}
				}
			}
		});
	}

}
