/*
 * Backs a category listing screen and the room entry actions launched from it. Categories come
 * from the course controller and accumulate in a list. Common settings, room lookups and live-room
 * details go through the fans controller. enterMatchRoom and enterRoom resolve a room id and hand
 * it to the account controller's enterLiveRoom, while loadRoomsType stores its result in the
 * FRuntimeData singleton instead of passing it to the view. Each lookup reports results only after
 * checkResult accepts the response.
 */
package com.ixbevan.app.oledu.presenter;

import core.mvp.presenter.BasePresenter;
import app.view.BaseView;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.CourseController;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.ProductListP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.bean.CategoriesB;
import com.ixbevan.app.oledu.view.CommodityListView;

import java.util.ArrayList;
import java.util.List;

public class CategoryPresenter extends BasePresenter {
    private CommodityListView view;
    private CourseController controller;

    private ApiService roomController;

    /**
     * Appended to on every successful loadCategories and never cleared in this class, so repeated
     * loads add the same categories again.
     */
    private List<CategoriesB> categories;

    public CategoryPresenter(CommodityListView view) {
        super(view);
        this.view = view;
        controller = ControllerFacade.getCourseController();
        roomController = ControllerFacade.getFansController();
        categories = new ArrayList<>();
    }

    public void loadCommons() {
        ControllerFacade.getFansController().loadCommons(new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP object) {
                // Failures are silent here: only an accepted, error-free response reaches the
                // view.
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        view.showCommonResult(object);
                    }
                }
            }
        });


    }

    public void enterMatchRoom() {
        roomController.loadMatchRoom(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        UserForm userForm = new UserForm();
                        // The "match" click source is set only on this path; enterRoom leaves it
                        // unset.
                        userForm.room_id = object.getId();
                        userForm.click_from = "match";
                        ControllerFacade.getAccountController().enterLiveRoom(userForm);
                    } else {
                        // Error code -100 skips the failure message. Instead the response's sid
                        // and error URL are passed to saveUserPair.
                        if (object.getError() == -100) {
                            ControllerFacade.getAccountController().saveUserPair(object.getSid(), object.getError_url());
                        } else {
                            view.requestDataFail(object.getError_reason());
                        }

                    }
                    // Called only when checkResult accepts the response, for both success and
                    // error outcomes.
                    view.requestDataFinish();
                }
            }
        });
    }

    public void enterRoom() {

        roomController.loadRoom(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        UserForm userForm = new UserForm();
                        userForm.room_id = object.getId();
                        ControllerFacade.getAccountController().enterLiveRoom(userForm);
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                    // Same placement as in enterMatchRoom: the view's loading state ends only when
                    // checkResult passes.
                    view.requestDataFinish();
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadLiveRoom(List<String> ids) {
        // Requires at least two ids and uses the first two; a shorter list throws
        // IndexOutOfBoundsException before any request is sent.
        roomController.loadLiveSimple(ids.get(0), ids.get(1), new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP object) {
                if (checkResult(object, false)) {
                    if (object != null && object.isErrorNone()) {
                        // The view receives the live room's id as its new load state.
                        view.setLoadState(object.getId());
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }
                }
            }
        });
    }


    public List<CategoriesB> getCategories() {
        return categories;
    }

    public CategoriesB getCategory(int i) {
        // Index-based access into the accumulated list; an out-of-range position throws.
        return categories.get(i);
    }

    public void loadCategories() {
        controller.loadCategories(null, new DataCallback<ProductListP>() {
            @Override
            public void dataCallback(ProductListP object) {
                super.dataCallback(object);
                view.requestDataFinish();
                if (checkResult(object, true)) {
                    // Success here is judged by getError_code, whereas the room callbacks use
                    // isErrorNone.
                    if (object.getError_code() == 0) {
                        categories.addAll(object.getCategories());

                        view.showProductList(object);
                    } else {
                        view.showToast4(object.getError_reason());
                    }
                }
            }
        });
    }

    public void loadRoomsType() {
        // On success the room types are kept in the process-wide FRuntimeData instance. The
        // loading indicator is hidden only then, but requestDataFinish runs first in every case.
        view.startRequestData();
        roomController.loadRoomsType(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP object) {
                view.requestDataFinish();
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                        FRuntimeData.getInstance().setRoomsTypeP(object);
                        view.hideLoading();
                    }
                }
            }
        });
    }


}
