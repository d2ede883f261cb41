package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.AnswerB;
import com.app.model.protocol.bean.CoursesB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.LoginView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class AnswerCoursePresenter extends BasePresenter
{
    private CourseController dataController;
    private List<CoursesB> courses;
    private ProductListP productList;
    private LoginView view;

    public List<CoursesB> getCourses()
    {
        return this.courses;
    }

    public CoursesB getCourse(int position)
    {
        return this.courses.get(position);
    }

    public AnswerCoursePresenter(LoginView paramLoginView)
    {
        super(paramLoginView);
        if (this.dataController == null) this.dataController = ControllerFacade.getCourseController();
        this.courses = new ArrayList();
        this.productList = new ProductListP();
        this.view = paramLoginView;
    }

    /**
     * The argument becomes the AnswerB id. startRequestData runs only when a request is actually
     * sent.
     */
    public void loadAnswers(String paramString)
    {
        AnswerB localAnswerB = new AnswerB();
        localAnswerB.setId(paramString);
        if (this.productList == null) return;
        if (this.productList.isLastPaged())
        {
            // On the last page the loading state ends after 200 ms and a toast is shown; no
            // request is made.
            finishLoadingDelayed();
            this.view.showToast(R.string.last_page);
            return;
        }
        this.view.startRequestData();
        this.dataController.submitAnswer(localAnswerB, this.productList, this.courseCallback);
    }

    public DataCallback<ProductListP> courseCallback = new DataCallback<ProductListP>()
    {
        public void dataCallback(ProductListP paramProductListP)
        {
            super.dataCallback(paramProductListP);
            AnswerCoursePresenter.this.view.requestDataFinish();
            // A null course list in the stored page state marks a reload. The list is cleared even
            // if the response then fails checkCallbackData.
            if (AnswerCoursePresenter.this.productList.getCourses() == null) AnswerCoursePresenter.this.courses.clear();
            if (!AnswerCoursePresenter.this.checkCallbackData(paramProductListP, true)) return;
            if (paramProductListP.getError() == 0)
            {
                // The response becomes the page state for the next loadAnswers call.
                AnswerCoursePresenter.this.productList = paramProductListP;
                if (paramProductListP.getCourses() != null) AnswerCoursePresenter.this.courses.addAll(paramProductListP.getCourses());
                AnswerCoursePresenter.this.view.onLoginSuccess();
                return;
            }

            AnswerCoursePresenter.this.view.requestDataFail(paramProductListP.getError_reason());
        }
    };

    public void finishLoadingDelayed()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                AnswerCoursePresenter.this.view.requestDataFinish();
            }
        }, 200L);
    }
    @Override
    public BaseView getView()
    {
        return this.view;
    }

    private DataCallback<ProductListP> likeCallback = new DataCallback<ProductListP>()
   {
    public void dataCallback(ProductListP paramAnonymousProductListP)
    {
        super.dataCallback(paramAnonymousProductListP);
        AnswerCoursePresenter.this.view.requestDataFinish();
        if (!AnswerCoursePresenter.this.checkCallbackData(paramAnonymousProductListP, true)) return;
        // Success here is judged by getError_code. The reason text is shown together with the like
        // count.
        if (paramAnonymousProductListP.getError_code() == 0)
        {
            AnswerCoursePresenter.this.view.showLoginResult(paramAnonymousProductListP.getError_reason(), paramAnonymousProductListP.getLike_num());
            return;
        }
        AnswerCoursePresenter.this.view.showToast(paramAnonymousProductListP.getError_reason());
    }
    };

    public void likeCourse(String id)
    {
        this.view.startRequestData();
        this.dataController.likeAnswer(id, this.likeCallback);
    }

    public void submitForm(List<com.app.model.net.NameValuePair> params)
    {
        this.dataController.submitCollection(params, new DataCallback<GeneralResultP>()
      {
        public void dataCallback(GeneralResultP paramAnonymousGeneralResultP)
        {
            AnswerCoursePresenter.this.view.requestDataFinish();
            super.dataCallback(paramAnonymousGeneralResultP);
            if (!AnswerCoursePresenter.this.checkCallbackData(paramAnonymousGeneralResultP, false)) return;
            if (paramAnonymousGeneralResultP.getError() != 0) return;
            AnswerCoursePresenter.this.view.showLoginError(paramAnonymousGeneralResultP.getError_reason());
        }
      });
    }

    public void reloadAnswers(String pageNumber)
    {
        this.view.startRequestData();
        AnswerB localAnswerB = new AnswerB();
        // The argument is used as the AnswerB id, the same way as in loadAnswers.
        localAnswerB.setId(pageNumber);
        // Nulling the courses makes courseCallback clear the list before adding the returned page.
        this.productList.setCourses(null);
        this.dataController.submitAnswer(localAnswerB, this.productList, this.courseCallback);
    }
}
