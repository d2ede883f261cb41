/*
 * Loads pages of questions into the questions list. product holds paging state: it starts as an
 * empty ProductListP and is replaced by each successful response. The callback clears the list
 * whenever the stored product has no questions, so the first page and a refresh replace the list
 * while later pages are appended. loadMore stops at the last page, showing a toast and ending the
 * request state after 200 ms.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.QuestionsB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.ReadyView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class QuestionListPresenter extends BasePresenter {
    private ReadyView view;
    private CourseController dataManager;
    private List<QuestionsB> questions;
    private ProductListP product;
    private QuestionsB currentQuestion;

    public QuestionListPresenter(ReadyView view) {
        super(view);
        if (null == dataManager) {
            dataManager = ControllerFacade.getCourseController();
        }
        questions = new ArrayList<QuestionsB>();
        // product is never null, so the first loadQuestions call always gets an object to work
        // from.
        product = new ProductListP();
        this.view = view;
    }

    public QuestionsB getQuestion(int position) {
        return questions.get(position);
    }

    public List<QuestionsB> getQuestions() {
        return questions;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void refresh() {
        // Setting the stored questions to null makes the callback clear the list before it adds
        // the new page.
        product.setQuestions(null);
        view.startRequestData();
        dataManager.loadQuestions(product, questionsCallback);
    }

    public void loadFirstPage() {
        view.startRequestData();
        dataManager.loadQuestions(product, questionsCallback);
    }

    public void loadMore() {
        if (null != product) {
            if (product.isLastPaged()) {
                finishLoadingDelayed();
                // The toast appears at once, while requestDataFinish follows 200 ms later.
                view.showToast(R.string.last_page);
            } else {
                view.startRequestData();
                dataManager.loadQuestions(product, questionsCallback);
            }
        }
    }


    public void finishLoadingDelayed() {
       // The no-argument Handler binds to the calling thread's Looper, so this must be called on a
       // thread that has one.
       Handler h=  new Handler( );
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.requestDataFinish();
                        }
                    },200);

    }

    private DataCallback<ProductListP> questionsCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP productListP) {
            super.dataCallback(productListP);
            view.requestDataFinish();
            // The clear runs before checkCallbackData, so a rejected response after refresh still
            // leaves the list empty. For example, after refresh the stored questions are null, so
            // the list is cleared. A successful response then becomes product; if its own
            // questions are null, the next callback clears the list again.
            if(product.getQuestions()==null){
                questions.clear();
            }
            if (!checkCallbackData(productListP, true)) {
                return;
            }
               if(productListP.getError()==0) {
            // The response is stored before its questions are appended, so the next loadQuestions
            // call sends it as the paging state.
            product = productListP;
            if (productListP.getQuestions() != null) {
                questions.addAll(productListP.getQuestions());
            }

            view.onReady();
               }else{
                view.requestDataFail(productListP.getError_reason());
               }
        }
    };

}
