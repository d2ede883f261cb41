/*
 * Keeps a paged list of micro trainings for a SwitchView and drives the view's checked state
 * alongside the loading indicator. requestData and reload hand the current page object to
 * loadMicroTrainings. courseCallback appends the trainings from each successful reply and calls
 * onSwitchToggled. loadMore does not send a request itself: it unchecks the view and starts
 * loading, or at the last page ends loading and checks the view again after a delay.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.CourseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.MicroB;
import com.ixbevan.app.oledu.view.SwitchView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class MicroTrainingListPresenter extends BasePresenter
{
    private CourseController dataController;
    private List<MicroB> microTrainings;
    /**
     * Replaced by each successful reply; reload sets it to null, which makes courseCallback clear
     * the list.
     */
    private ProductListP productList;
    private SwitchView view;

    public MicroTrainingListPresenter(SwitchView view)
    {
        super(view);
        if (this.dataController == null) this.dataController = ControllerFacade.getCourseController();
        this.microTrainings = new ArrayList();
        this.productList = new ProductListP();
        this.view = view;
    }

    public void loadMore()
    {
        if (this.productList == null) return;
        if (this.productList.isLastPaged())
        {
            finishLoadingDelayed();
            return;
        }
        this.view.setChecked(false);
        this.view.startRequestData();
    }

    public void requestData()
    {
        this.dataController.loadMicroTrainings(this.productList, this.courseCallback);
    }

    public DataCallback<ProductListP> courseCallback = new DataCallback<ProductListP>()
    {
        public void dataCallback(ProductListP result)
        {
            super.dataCallback(result);
            MicroTrainingListPresenter.this.view.requestDataFinish();
            // Only a null productList, as left by reload, clears the list. The check comes before
            // the error check, so a failed reload still empties the list and leaves productList
            // null.
            if (MicroTrainingListPresenter.this.productList == null) MicroTrainingListPresenter.this.microTrainings.clear();
            if (!MicroTrainingListPresenter.this.checkCallbackData(result, true)) return;
            if (result.getError() == 0)
            {
                MicroTrainingListPresenter.this.productList = result;
                if (result.getMicro_trainings() != null) MicroTrainingListPresenter.this.microTrainings.addAll(result.getMicro_trainings());
                // Called only on success; errors show a toast rather than a failure state.
                MicroTrainingListPresenter.this.view.onSwitchToggled();
                return;
            }

            MicroTrainingListPresenter.this.view.showToast(result.getError_reason());
        }
    };

    /**
     * After 200 ms this ends loading and sets the view checked, reversing what loadMore does
     * before a request. The Handler needs a Looper on the calling thread.
     */
    public void finishLoadingDelayed()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                MicroTrainingListPresenter.this.view.requestDataFinish();
                MicroTrainingListPresenter.this.view.setChecked(true);
            }
        }, 200L);
    }
    @Override
    public BaseView getView()
    {
        return this.view;
    }

    /**
     * No bounds check is made: position must be within the current list.
     */
    public MicroB getTraining(int position)
    {
        return this.microTrainings.get(position);
    }

    public List<MicroB> getTrainings()
    {
        return this.microTrainings;
    }

    public void reload()
    {
        this.productList = null;
        this.view.startRequestData();
        // Passes null as the page object, so the request has no previous page to continue from.
        this.dataController.loadMicroTrainings(this.productList, this.courseCallback);
    }
}
