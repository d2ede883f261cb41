/*
 * Loads a course's detail with paged chapters and keeps a short preview list of chapters for the
 * view. courseDetail serves as both the request paging object and the latest response. setCourseId
 * resets it and fetches. loadMoreChapters fetches again unless the last page was reached. The
 * shared detailCallback adds up to three chapters from each response to the preview.
 * appendChapters swaps the preview for the full chapter list of the current detail.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ChaptersDetailP;
import com.app.model.protocol.CoursesDetailP;
import com.ixbevan.app.oledu.view.CoursesDetailView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情
 */
public class CourseDetailPresenter extends BasePresenter {

	private CoursesDetailView view = null;
	private CoursesDetailP courseDetail;
	private List<ChaptersDetailP> chapters;
	private String courseId;
	private CourseController dataController;
	
	public CourseDetailPresenter(CoursesDetailView view) {
		super(view);

		this.view = view;
		courseDetail = new CoursesDetailP();
		this.chapters = new ArrayList<>();

		dataController = ControllerFacade.getCourseController();
	}

	private DataCallback<CoursesDetailP> detailCallback = new DataCallback<CoursesDetailP>() {
		@Override
		public void dataCallback(CoursesDetailP coursesDetailP) {
			view.requestDataFinish();
			if (checkCallbackData(coursesDetailP, true)) {
				if (coursesDetailP.getError() == coursesDetailP.error_none) {
					// A null chapter list means setCourseId has just reset the detail, so the
					// preview is emptied. On a later page the preview is kept and more chapters
					// are added to it.
					if (courseDetail.getChapters() == null) {
						chapters.clear();
					}
					courseDetail = coursesDetailP;
					if (coursesDetailP.getChapters() != null) {
						// keep at most the first three chapters
						for (int i = 0; i < 3; i++) {
							// Example: a response with 5 chapters adds indices 0, 1 and 2; one
							// with 2 chapters adds 0 and 1, then breaks.
							if (i < coursesDetailP.getChapters().size()) {
								chapters.add(coursesDetailP.getChapters().get(i));
							} else {
								break;
							}
						}

						// showCoursesDetail is called only when the response carries a chapter
						// list.
						view.showCoursesDetail(coursesDetailP);
					}
				} else {
					view.showToast(coursesDetailP.getError_reason());
				}
			}
		}
	};

	private void fetchDetail() {
		dataController.loadCourseDetail(courseId, courseDetail, detailCallback);
	}

	public CoursesDetailP getCourseDetail() {
		return courseDetail;
	}

	public void loadMoreChapters() {
		if (courseDetail != null) {
			if (courseDetail.isLastPaged()) {
				// new Handler() binds to the calling thread's looper, so this must be called from
				// a looper thread such as the UI thread. The toast follows after 222 ms.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						view.showToast("已经是最后一页了");
						view.requestDataFinish();
					}
				}, 222);
			} else {
				fetchDetail();
			}
		}
	}

	public int getChapterCount() {
		// Returns 0 when no chapter list is loaded yet.
		if (courseDetail.getChapters() == null) {
			return 0;
		}
		return courseDetail.getChapters().size();
	}

	public void appendChapters() {
		chapters.clear();
		chapters.addAll(courseDetail.getChapters());
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;

		// Clearing the chapters makes the next callback empty the preview before it fills it.
		courseDetail.setChapters(null);
		chapters.clear();

		fetchDetail();
	}

	public List<ChaptersDetailP> getChapters() {
		return chapters;
	}
}
