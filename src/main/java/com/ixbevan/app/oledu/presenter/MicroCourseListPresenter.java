/*
 * Pages through micro courses for a given id and collects them in one list for a RefreshView.
 * loadNextPage continues from the current page object and reloadCourses starts over. Both send a
 * MicroB holding the id, together with that page object, to loadMicroProducts, and courseCallback
 * merges the reply into courses and calls onRefresh.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.CourseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.CoursesB;
import com.app.model.protocol.bean.MicroB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.RefreshView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class MicroCourseListPresenter extends BasePresenter
{
    private RefreshView view;
    private CourseController dataController;
    private List<CoursesB> courses;
    /**
     * The latest successful reply; a null course list on it marks the next reply as the start of a
     * new list.
     */
    private ProductListP productList;

    public List<CoursesB> getCourses()
    {
        return courses;
    }

    public CoursesB getCourse(int position)
    {
        return this.courses.get(position);
    }

    public MicroCourseListPresenter(RefreshView view)
    {
        super(view);
        if (this.dataController == null) this.dataController = ControllerFacade.getCourseController();
        this.courses = new ArrayList();
        this.productList = new ProductListP();
        this.view = view;
    }

    public void loadNextPage(String id)
    {
        // Loading starts before the last-page check, so on that path finishLoadingDelayed is
        // needed to end it again.
        this.view.startRequestData();
        MicroB micro = new MicroB();
        micro.setId(id);
        if (this.productList == null) return;
        if (this.productList.isLastPaged())
        {
            finishLoadingDelayed();
            this.view.showToast(R.string.last_page);
            return;
        }

        this.dataController.loadMicroProducts(micro, this.productList, this.courseCallback);
    }

    public DataCallback<ProductListP> courseCallback = new DataCallback<ProductListP>()
    {
        public void dataCallback(ProductListP result)
        {
            super.dataCallback(result);
            MicroCourseListPresenter.this.view.requestDataFinish();
            // This runs before the error check, so after reloadCourses the list is emptied even
            // when the reply fails.
            if (MicroCourseListPresenter.this.productList.getCourses() == null) MicroCourseListPresenter.this.courses.clear();
            if (!MicroCourseListPresenter.this.checkCallbackData(result, true)) return;
            if (result.getError() == 0)
            {
                MicroCourseListPresenter.this.productList = result;
                // A successful reply without courses still replaces productList and calls
                // onRefresh, but adds nothing.
                if (result.getCourses() != null) MicroCourseListPresenter.this.courses.addAll(result.getCourses());
                MicroCourseListPresenter.this.view.onRefresh();
                return;
            }

            MicroCourseListPresenter.this.view.requestDataFail(result.getError_reason());
        }
    };

    /**
     * Ends loading 200 ms later on a Handler bound to the calling thread's Looper.
     */
    public void finishLoadingDelayed()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                MicroCourseListPresenter.this.view.requestDataFinish();
            }
        },200L);
    }
    @Override
    public BaseView getView()
    {
        return this.view;
    }

    /**
     * 刷新课程
     */
    public void reloadCourses(String id)
    {
        this.view.startRequestData();
        MicroB micro = new MicroB();
        micro.setId(id);
        // Nulling the course list tells courseCallback to clear the old rows when the reply
        // arrives.
        this.productList.setCourses(null);
        this.dataController.loadMicroProducts(micro, this.productList, this.courseCallback);
    }
}
