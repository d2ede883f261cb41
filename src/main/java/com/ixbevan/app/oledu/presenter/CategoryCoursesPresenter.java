/*
 * Loads the courses for one category through the course controller and collects the results in a
 * list the caller reads through getCourses. The view is told when a request starts and ends, and
 * errors are passed on as the server's reason.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CoursesB;
import com.ixbevan.app.oledu.view.NetworkView;
import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class CategoryCoursesPresenter extends BasePresenter {
	
	private NetworkView view;
	private CourseController dataController;
	private List<CoursesB> courses = new ArrayList<>();
	
	public CategoryCoursesPresenter(NetworkView view) {
		super(view);

		this.view = view;

		if (dataController == null) {
			dataController = ControllerFacade.getCourseController();
		}

	}

	@Override
	public BaseView getView() {
		return view;
	}
	
	public void loadCoursesByCategory(int category_id) {
		view.startRequestData();
		
		// The numeric id is turned into a string by concatenation, so 7 becomes "7".
		dataController.loadTeacherChapters("" + category_id, coursesCallback);
	}
	
	/**
	 * Chapters from each successful response are appended without clearing, so repeated loads add
	 * to the earlier results. checkCallbackData is called with true here.
	 */
	public DataCallback<ProductListP> coursesCallback = new DataCallback<ProductListP>() {
		@Override
		public void dataCallback(ProductListP productListP) {
			super.dataCallback(productListP);
			view.requestDataFinish();
			
			if (checkCallbackData(productListP, true)) {
				if (productListP.getError() == productListP.error_none) {
					if (productListP.getChapters() != null) {
						courses.addAll(productListP.getChapters());
					}
					view.onNetworkError();
				} else {
					view.requestDataFail(productListP.getError_reason());
				}
			}
		}
	};

	public List<CoursesB> getCourses() {
		return courses;
	}
	
}
