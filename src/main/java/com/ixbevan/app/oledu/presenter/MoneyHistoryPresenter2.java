/*
 * Loads a paged revenue and expense history into one list for a DismissView. requestData sends the
 * current page object, which is null at first, to loadRevenueExpenseHistories. productCallback
 * keeps the reply and appends its entries. loadMore needs a first successful load, since it does
 * nothing while productList is null, and refresh resets that object to start the list again.
 */
package com.ixbevan.app.oledu.presenter;

import com.app.controller.CourseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.MoneyHistorie;
import com.ixbevan.app.oledu.view.DismissView;

import java.util.ArrayList;
import java.util.List;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;

public class MoneyHistoryPresenter2 extends BasePresenter
{
    private DismissView view;
    private CourseController dataController;
    private List<MoneyHistorie> moneyHistories;
    /**
     * Null until the first successful reply and again after refresh; a null value marks the next
     * successful reply as the start of a new list.
     */
    private ProductListP productList = null;

    public MoneyHistoryPresenter2(DismissView view)
    {
        super(view);
        this.view = view;
        this.moneyHistories = new ArrayList();
        if (this.dataController == null) this.dataController = ControllerFacade.getCourseController();
    }

    private void requestNextPage()
    {
        requestData();
    }

    public void requestData()
    {
        this.view.startRequestData();
        this.dataController.loadRevenueExpenseHistories(this.productList, this.productCallback);
    }

    public DataCallback<ProductListP> productCallback = new DataCallback<ProductListP>()
    {
        public void dataCallback(ProductListP result)
        {
            super.dataCallback(result);
            MoneyHistoryPresenter2.this.view.requestDataFinish();
            if (!MoneyHistoryPresenter2.this.checkCallbackData(result, true)) return;
            if (result.getError() == 0)
            {
                // The clear is inside the success branch, so a failed refresh keeps the old rows
                // but leaves productList null. loadMore then does nothing until a load succeeds.
                if (MoneyHistoryPresenter2.this.productList == null) MoneyHistoryPresenter2.this.moneyHistories.clear();
                MoneyHistoryPresenter2.this.productList = result;
                if (result.getMoney_histories() != null) MoneyHistoryPresenter2.this.moneyHistories.addAll(result.getMoney_histories());
                MoneyHistoryPresenter2.this.view.onDismiss();
                return;
            }

            MoneyHistoryPresenter2.this.view.requestDataFail(result.getError_reason());
        }
    };

    public void loadMore()
    {
        if (this.productList == null) return;
        if (this.productList.isLastPaged())
        {
            // At the last page no request is sent; loading ends and a toast appears after 200 ms.
            new android.os.Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    MoneyHistoryPresenter2.this.view.requestDataFinish();
                    MoneyHistoryPresenter2.this.view.showToast("没有数据了");
                }
            },200L);
            return;
        }

        requestNextPage();
    }

    @Override
    public BaseView getView()
    {
        return this.view;
    }

    public void refresh()
    {
        this.view.startRequestData();
        // Nulling the page makes the next successful reply replace the list instead of extending
        // it.
        this.productList = null;
        requestNextPage();
    }

    public List<MoneyHistorie> getMoneyHistories()
    {
        return this.moneyHistories;
    }
}
