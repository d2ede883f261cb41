/*
 * Loads the answers for one id through the course controller and keeps them in a list that the
 * view reads by position. loadAnswers starts the view's request state and sends the request. The
 * callback ends that state before it looks at the response. With error code 0 it appends the
 * returned answers and passes the total entry count to showCountdown; any other code sends the
 * error reason to requestDataFail.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.AnswerB;
import com.ixbevan.app.oledu.view.CountdownView2;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class AnswerListPresenter extends BasePresenter {

    private CourseController dataManager;
    private List<AnswerB> answers;
    private ProductListP product;
    private CountdownView2 view;

    public AnswerListPresenter(CountdownView2 view) {
        super(view);
        // The field has no initialiser, so it is always null here and the controller is always
        // fetched from ControllerFacade.
        if (null == dataManager) {
            dataManager = ControllerFacade.getCourseController();
        }
        product = new ProductListP();
        answers = new ArrayList<AnswerB>();
        this.view = view;
    }


    @Override
    public BaseView getView() {
        return view;
    }

    public List<AnswerB> getAnswers() {
        return answers;
    }

    public void loadAnswers(String id) {
        view.startRequestData();
        dataManager.loadAnswers(id,new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP productListP) {
                super.dataCallback(productListP);
                view.requestDataFinish();
                // A response rejected by checkCallbackData stops here, after requestDataFinish has
                // already run.
                if(!checkCallbackData(productListP,true)){
                    return;
                }
                if(productListP.getError_code()==0){
                    // The answers are appended and never cleared, so a second loadAnswers call
                    // adds its results after those of the first.
                    answers.addAll(productListP.getAnswers());
                    view.showCountdown(productListP.getTotal_entries());
                }else{
                    view.requestDataFail(productListP.getError_reason());
                }
            }
        });
    }

    /**
     * position must lie between 0 and size minus 1, or List.get throws IndexOutOfBoundsException.
     */
    public AnswerB getAnswer(int position) {
        return answers.get(position);
    }
}
