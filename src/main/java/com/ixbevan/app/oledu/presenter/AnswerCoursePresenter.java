/*
 * Keeps a paged list of courses for an answer id and sends like and form-submission requests to
 * the course controller, reporting progress and results through a LoginView. loadAnswers asks for
 * the next page and reloadAnswers starts the list over. Both send an AnswerB holding the id, plus
 * the current page object, to submitAnswer, and courseCallback merges each reply into the shared
 * courses list. The courses list and productList are the state shared between requests and the
 * callback, and productList is replaced by each successful reply.
 */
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
    /**
     * Holds every course received since the last reset; adapters read it through getCourses and
     * getCourse.
     */
    private List<CoursesB> courses;
    /**
     * The most recent successful page reply. Its isLastPaged flag stops further paging, and a null
     * course list on it marks the next reply as a fresh start.
     */
    private ProductListP productList;
    private LoginView view;

    public List<CoursesB> getCourses()
    {
        return this.courses;
    }

    /**
     * No bounds check is made here: position must be within 0..size-1 or the list throws
     * IndexOutOfBoundsException.
     */
    public CoursesB getCourse(int position)
    {
        return this.courses.get(position);
    }

    public AnswerCoursePresenter(LoginView view)
    {
        super(view);
        if (this.dataController == null) this.dataController = ControllerFacade.getCourseController();
        this.courses = new ArrayList();
        this.productList = new ProductListP();
        this.view = view;
    }

    public void loadAnswers(String id)
    {
        AnswerB answer = new AnswerB();
        answer.setId(id);
        if (this.productList == null) return;
        // Once the last page has arrived no request is sent; the loading indicator is closed after
        // a short delay and a toast is shown instead.
        if (this.productList.isLastPaged())
        {
            finishLoadingDelayed();
            this.view.showToast(R.string.last_page);
            return;
        }
        this.view.startRequestData();
        this.dataController.submitAnswer(answer, this.productList, this.courseCallback);
    }

    public DataCallback<ProductListP> courseCallback = new DataCallback<ProductListP>()
    {
        public void dataCallback(ProductListP result)
        {
            super.dataCallback(result);
            AnswerCoursePresenter.this.view.requestDataFinish();
            // This check runs before the error check, so after a reset by reloadAnswers the list
            // is emptied even if the reply then fails.
            if (AnswerCoursePresenter.this.productList.getCourses() == null) AnswerCoursePresenter.this.courses.clear();
            if (!AnswerCoursePresenter.this.checkCallbackData(result, true)) return;
            if (result.getError() == 0)
            {
                // Keeping the reply lets the next loadAnswers continue from it and check
                // isLastPaged.
                AnswerCoursePresenter.this.productList = result;
                if (result.getCourses() != null) AnswerCoursePresenter.this.courses.addAll(result.getCourses());
                AnswerCoursePresenter.this.view.onLoginSuccess();
                return;
            }

            AnswerCoursePresenter.this.view.requestDataFail(result.getError_reason());
        }
    };

    /**
     * Posts requestDataFinish 200 ms later on a Handler bound to the calling thread's Looper, so
     * it must be called from a thread that has one, such as the main thread.
     */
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
    public void dataCallback(ProductListP result)
    {
        super.dataCallback(result);
        AnswerCoursePresenter.this.view.requestDataFinish();
        if (!AnswerCoursePresenter.this.checkCallbackData(result, true)) return;
        if (result.getError_code() == 0)
        {
            // A successful like reply passes its message text and updated like count to the view.
            AnswerCoursePresenter.this.view.showLoginResult(result.getError_reason(), result.getLike_num());
            return;
        }
        AnswerCoursePresenter.this.view.showToast(result.getError_reason());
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
        public void dataCallback(GeneralResultP result)
        {
            AnswerCoursePresenter.this.view.requestDataFinish();
            super.dataCallback(result);
            if (!AnswerCoursePresenter.this.checkCallbackData(result, false)) return;
            if (result.getError() != 0) return;
            AnswerCoursePresenter.this.view.showLoginError(result.getError_reason());
        }
      });
    }

    public void reloadAnswers(String pageNumber)
    {
        this.view.startRequestData();
        AnswerB answer = new AnswerB();
        answer.setId(pageNumber);
        // Nulling the course list on the page object makes courseCallback empty the shared list
        // before adding the first page, so old rows are not kept.
        this.productList.setCourses(null);
        this.dataController.submitAnswer(answer, this.productList, this.courseCallback);
    }
}
