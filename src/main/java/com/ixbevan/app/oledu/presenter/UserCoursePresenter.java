/*
 * Lists courses for one teacher id and course type, paging through them for a UserListView, and
 * also loads the current user's profile. fetchCourses and refreshCourses start a new list, and
 * loadMore appends the next page. All three call loadUserCourses with the current page object and
 * productCallback. The appending flag, set by loadMore and cleared by refreshCourses, works with
 * the page's course list to decide whether productCallback clears the old courses. loadUser goes
 * through a separate ApiService taken from the fans controller and stores the reply in user.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ApiService;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.CoursesB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.UserListView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

/**
 * 用户课程列表
 */
public class UserCoursePresenter extends BasePresenter
{
    private UserListView view;
    private CourseController dataController;
    private List<CoursesB> courses;
    private ProductListP productList;
    private ApiService userController;
    private UserP user;
    /**
     * True once loadMore has run, until refreshCourses clears it. fetchCourses leaves it unchanged
     * but still resets the list by nulling the page's courses.
     */
    private boolean appending = false;

    public UserCoursePresenter(UserListView view)
    {
        super(view);
        this.courses = new ArrayList();
        if (this.dataController == null) this.dataController = ControllerFacade.getCourseController();
        if (this.userController == null) this.userController = ControllerFacade.getFansController();
        this.courses = new ArrayList();
        this.productList = new ProductListP();
        this.view = view;
    }

    public DataCallback<ProductListP> productCallback = new DataCallback<ProductListP>()
    {
        public void dataCallback(ProductListP result)
        {
            super.dataCallback(result);
            UserCoursePresenter.this.view.requestDataFinish();
            // Either condition clears the list: a load that is not appending, or an old page whose
            // courses were set to null. Both run before the error check, so a failed refresh still
            // empties the list.
            if (!UserCoursePresenter.this.appending) UserCoursePresenter.this.courses.clear();
            if (UserCoursePresenter.this.productList.getCourses() == null) UserCoursePresenter.this.courses.clear();
            if (!UserCoursePresenter.this.checkCallbackData(result, true)) return;
            if (result.getError() == 0)
            {
                UserCoursePresenter.this.productList = result;
                if (result.getCourses() != null) UserCoursePresenter.this.courses.addAll(result.getCourses());
                // onListEmpty is called after every successful reply, whether or not any courses
                // were added.
                UserCoursePresenter.this.view.onListEmpty();
                return;
            }

            UserCoursePresenter.this.view.requestDataFail(result.getError_reason());
        }
    };

    /**
     * Ends loading 200 ms later on a Handler created on the calling thread, which needs a Looper.
     */
    public void finishLoadingDelayed()
    {
        new android.os.Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                UserCoursePresenter.this.view.requestDataFinish();
            }

        },200L);
    }
    @Override
    public BaseView getView()
    {
        return this.view;
    }

    public void fetchCourses(int type, String teacherId)
    {
        // Nulling the course list makes productCallback clear the old rows even if appending is
        // still true from an earlier loadMore.
        this.productList.setCourses(null);
        this.dataController.loadUserCourses(teacherId, type, 0, this.productList, this.productCallback);
    }

    /**
     * Returns null for an empty list; for a non-empty list, index must be in range or get throws.
     */
    public CoursesB getCourse(int index)
    {
        if (this.courses.size() > 0) {
            return this.courses.get(index);
        }
        return null;
    }

    public List<CoursesB> getCourses()
    {
        return this.courses;
    }

    public void loadMore(int type, String teacherId)
    {
        // The flag is set before the checks, so it stays true even when no request is sent.
        this.appending = true;
        if (this.productList == null) return;
        if (this.productList.isLastPaged())
        {
            finishLoadingDelayed();
            this.view.showToast(R.string.last_page);
            return;
        }

        this.dataController.loadUserCourses(teacherId, type, 0, this.productList, this.productCallback);
    }

    public void loadUser()
    {
        this.userController.getUserInfo(this.userCallback);
    }

    private DataCallback<UserP> userCallback = new DataCallback<UserP>()
    {
        public void dataCallback(UserP result)
        {
            super.dataCallback(result);
            UserCoursePresenter.this.view.requestDataFinish();
            if (!UserCoursePresenter.this.checkCallbackData(result, true)) return;
            if (result.getError() == 0)
            {
                // The profile is kept in user as well as passed to showUser.
                UserCoursePresenter.this.user = result;
                UserCoursePresenter.this.view.showUser(result);
                return;
            }

            UserCoursePresenter.this.view.showToast(result.getError_reason());
        }
    };

    /**
     * 刷新
     */
    public void refreshCourses(int type, String teacherId)
    {
        // Clearing the flag and nulling the page's courses each make productCallback replace the
        // list.
        this.appending = false;
        this.productList.setCourses(null);
        this.view.startRequestData();
        this.dataController.loadUserCourses(teacherId, type, 0, this.productList, this.productCallback);
    }
}
