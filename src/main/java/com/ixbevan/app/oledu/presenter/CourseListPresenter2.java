/*
 * Loads a list of courses and handles deleting and marking single entries, passing each result to
 * a ListPageView. The course list is replaced by each successful load and is read by index or as a
 * whole. Delete and mark requests answer through their own callbacks and do not change the list.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CoursesB;
import com.ixbevan.app.oledu.view.ListPageView;
import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class CourseListPresenter2 extends BasePresenter {

	private ListPageView view;
	private CourseController dataController;
	private List<CoursesB> courses;

	public CourseListPresenter2(ListPageView view) {
		super(view);

		if (dataController == null) {
			dataController = ControllerFacade.getCourseController();
		}

		courses = new ArrayList<>();
		this.view = view;
	}

	public void finishLoadingDelayed() {
		// Ends the view's loading state 200 ms after the call, using a Handler bound to the
		// calling thread's looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestDataFinish();
			}
		}, 200);
	}

	/**
	 * On success, courses is set to the response's chapter list if it has one, and showEmptyPage
	 * is called either way.
	 */
	public DataCallback<ProductListP> chaptersCallback = new DataCallback<ProductListP>() {
		@Override
		public void dataCallback(ProductListP productListP) {
			super.dataCallback(productListP);
			view.requestDataFinish();
			if (checkCallbackData(productListP, true)) {
				if (productListP.getError() == productListP.error_none) {
					if (productListP.getChapters() != null) {
						courses = productListP.getChapters();
					}
					view.showEmptyPage();
				} else {
					view.requestDataFail(productListP.getError_reason());
				}
			}
		}
	};

	public void deleteCourses(String[] courseIds) {
		// Sends the ids through sortChapters. Success is judged by getError_code here, not by
		// getError as in chaptersCallback.
		dataController.sortChapters(courseIds, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
				if (checkCallbackData(generalResultP, true)) {
					if (generalResultP.getError_code() == generalResultP.error_none) {
						view.showNoMore();
					} else {
						view.showToast(generalResultP.getError_reason());
					}
				}
			}
		});
	}

	@Override
	public BaseView getView() {
		return view;
	}

	public void markCourse(CoursesB coursesB, final int i) {
		// The position i is captured and passed to view.setPage only when the request succeeds.
		dataController.removeCourseChapter(coursesB.getId(), new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
				if (checkCallbackData(generalResultP, true)) {
					if (generalResultP.getError_code() == generalResultP.error_none) {
						view.setPage(i);
					} else {
						view.showToast(generalResultP.getError_reason());
					}
				}
			}
		});
	}

	public CoursesB getCourseAt(int i) {
		// Throws IndexOutOfBoundsException for a position outside the current list.
		return courses.get(i);
	}

	public void loadChapters(String id) {
		// Starts no loading state, though chaptersCallback ends one.
		dataController.loadTeacherChapters(id, chaptersCallback);
	}

	public List<CoursesB> getCourses() {
		return courses;
	}

	public void notifyViewChanged() {
		view.hideEmptyPage();
	}
}
