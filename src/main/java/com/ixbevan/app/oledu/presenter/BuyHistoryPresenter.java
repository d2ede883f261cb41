/*
 * Loads a user's purchase records page by page through the course controller, keeps every loaded
 * record in one list, and regroups that whole list by created year-month after each response. It
 * also loads a separate list of spell courses. The history callback is the hub: reloadBuyHistories
 * clears the record list on the request object so the callback drops earlier records, while
 * loadMore reuses the last response as the request object so new records are appended. The view
 * reads results through getMonthGroups, getMonthGroup, getSpellCourses and getSpellCourse after
 * the callback notifies it through onPlayPause or onPlayStart.
 */
package com.ixbevan.app.oledu.presenter;

import android.os.Handler;

import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.model.protocol.ListHistoriesP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.bean.HistoriesB;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.PlayerView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyHistoryPresenter extends BasePresenter {
    private CourseController controller;
    private PlayerView view;
    private List<HistoriesB> buyHistories;
    private List<HistoriesB> spellCourses;
    /**
     * Groups are ordered by each month's first appearance in buyHistories. The list is cleared and
     * rebuilt in place on every history response, so a list obtained from getMonthGroups sees the
     * change.
     */
    private List<ListHistoriesP> monthGroups;
    private ProductListP productList;
    /**
     * Maps a year-month value to its group's position in monthGroups, and is rebuilt together with
     * monthGroups.
     */
    private Map<String, Integer> monthIndexMap = new HashMap<>();
    public DataCallback<ProductListP> historyCallback = new DataCallback<ProductListP>() {
        @Override
        public void dataCallback(ProductListP historyP) {
            super.dataCallback(historyP);
            view.requestDataFinish();
            // A null record list on the request object marks a reload, which reloadBuyHistories
            // sets, so earlier records are dropped here; otherwise new records are appended to
            // those already held.
            if (productList.getBuy_histories() == null) {
                buyHistories.clear();
            }
            monthGroups.clear();
            monthIndexMap.clear();
            // When the check fails, the groups stay empty while the records in buyHistories are
            // kept.
            if (!BuyHistoryPresenter.this.checkCallbackData(historyP, true)) {
                return;
            }
            if (historyP.getError_code() == 0) {
                // The response becomes the request object for the next loadMore and the source of
                // isLastPaged.
                productList = historyP;
                if (historyP.getBuy_histories() != null) {
                    buyHistories.addAll(historyP.getBuy_histories());
                    // group the purchase records by their year-month
                    int index = 0;
                    // Example: records r0, r1 and r2 with months M1, M1 and M2 give groups [M1:
                    // r0, r1] and [M2: r2], with the map {M1: 0, M2: 1}. Index always equals
                    // monthGroups.size() just before an add, so the two stay aligned.
                    for (int i = 0; i < buyHistories.size(); i++) {
                        HistoriesB historiesB = buyHistories.get(i);
                        if (!monthIndexMap.containsKey(historiesB.getCreated_at_ym())) {
                            ListHistoriesP listHistoriesP = new ListHistoriesP();
                            listHistoriesP.setMonth(historiesB.getCreated_at_ym());
                            List<HistoriesB> hbs = new ArrayList<>();
                            hbs.add(historiesB);
                            listHistoriesP.setHistoriesBS(hbs);
                            monthIndexMap.put(historiesB.getCreated_at_ym(), index++);
                            monthGroups.add(listHistoriesP);
                        } else {
                            int x = monthIndexMap.get(buyHistories.get(i).getCreated_at_ym());
                            monthGroups.get(x).getHistoriesBS().add(buyHistories.get(i));
                        }
                    }
                }
                view.onPlayPause();
            } else {
                view.requestDataFail(historyP.getError_reason());
            }
        }
    };

    public BuyHistoryPresenter(PlayerView view) {
        super(view);
        if (controller == null) {
            controller = ControllerFacade.getCourseController();
        }
        buyHistories = new ArrayList<>();
        spellCourses = new ArrayList<>();
        monthGroups = new ArrayList<>();
        productList = new ProductListP();
        this.view = view;
    }

    public void reloadBuyHistories() {
        productList.setBuy_histories(null);
        controller.loadBuyHistories(productList, historyCallback);
    }

    public ListHistoriesP getMonthGroup(int i) {
        return monthGroups.get(i);
    }

    public void loadMore() {
        if (null != productList) {
            if (productList.isLastPaged()) {
                // On the last page no request is sent, so the view's loading state is ended here
                // after 200 ms instead of by the callback.
                finishRefreshDelayed();
                view.showToast(R.string.last_page);
            } else {
                controller.loadBuyHistories(productList, historyCallback);
            }
        }
    }

    public HistoriesB getSpellCourse(int index) {
        return spellCourses.get(index);
    }

    public List<ListHistoriesP> getMonthGroups() {
        return monthGroups;
    }

    public void finishRefreshDelayed() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    public void loadSpellCourses() {
        view.startRequestData();
        if (spellCourses != null) {
            spellCourses.clear();
        }
        controller.loadSpellCourses(new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP spellListP) {
                view.requestDataFinish();
                super.dataCallback(spellListP);
                if (BuyHistoryPresenter.this.checkCallbackData(spellListP, false)) {
                    if (spellListP.getError() == 0) {
                        // The list is replaced rather than filled, so a list obtained earlier from
                        // getSpellCourses does not show the new courses.
                        spellCourses = spellListP.getSpell_courses();
                        view.onPlayStart();
                    }
                }
            }
        });
    }

    public List<HistoriesB> getSpellCourses() {
        return spellCourses;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
