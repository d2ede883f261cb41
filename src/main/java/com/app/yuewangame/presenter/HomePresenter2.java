/*
 * Drives the home screen: it loads banners with room-type menus, room tags and product menus,
 * creates a room, reports banner clicks and shows a one-time sign-in box. Each public method sends
 * one ApiServiceImpl request and routes the result to HomeView, mostly behind checkCallbackData.
 * Shared state is small. It consists of roomTypes, the commonsCallback rebuilt on each
 * loadCommons, the room tags stored in FRuntimeData, and the needShowSignBox flag in
 * RuntimeDataBase that checkSignBox consumes.
 */
package com.app.yuewangame.presenter;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.RoomsTypeP;
import com.app.model.protocol.SignBoxP;
import com.app.model.protocol.bean.RoomsTypeB;
import com.app.yuewangame.view.HomeView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomePresenter2 extends BasePresenter {

    private HomeView view;
    private ApiService service;

    private DataCallback<CommomsResultP> commonsCallback;

    /**
     * This is a public list. filterRoomTypes replaces it with a new instance, so a caller still
     * holding the old reference sees that old list emptied.
     */
    public List<RoomsTypeB> roomTypes = new ArrayList<RoomsTypeB>();

    public HomePresenter2(HomeView view) {
        super(view);
        this.view = view;
        this.service = ApiServiceImpl.getInstance();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void requestGeneralAction(String url) {
        // The click result is ignored; the callback body is empty.
        service.clickBanner(url, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {


            }
        });
    }


    /**
     * Rebuilt on every loadCommons call, so each request gets a fresh callback instance.
     */
    private void initCommonsCallback() {

        commonsCallback = new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP object) {
                // A null or failed response only triggers showLoadingDone. A successful response
                // with a null or empty menu list sends nothing to the view.
                if (object != null && object.isErrorNone()) {
                    if (object.getProduct_menus() != null
                            && object.getProduct_menus().size() > 0) {
                        view.showRoomTypes(object.getProduct_menus());
                    }

                } else {

                    view.showLoadingDone();
                }


            }
        };
    }

    /**
     * Keeps the first room type for each distinct non-empty name, in input order, and skips null
     * entries. Example: names [A, "", B, A] give [A, B], with the first A kept. The old list is
     * cleared before a new one is assigned.
     */
    private void filterRoomTypes(List<RoomsTypeB> roomsTypeBs) {


        if (roomTypes.size() > 0) {
            roomTypes.clear();

        }

        roomTypes = new ArrayList<RoomsTypeB>();

        Set<String> types = new HashSet<String>();

        for (RoomsTypeB rm : roomsTypeBs) {
            if (rm == null) {
                continue;

            }
            String name = rm.getName();

            if (TextUtils.isEmpty(name)) {
                continue;
            }

            if (!types.contains(name)) {
                types.add(name);
                roomTypes.add(rm);
            }

        }
        types.clear();

    }

    /**
     * action needs at least two entries, because the first two are passed to createRoom. On
     * success, the returned room id goes to showSignDays.
     */
    public void enterLive(List<String> action) {

        service.createRoom(action.get(0), action.get(1), new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP object) {
                if (checkCallbackData(object, false)) {
                    if (object != null && object.isErrorNone()) {
                        view.showSignDays(object.getId());
                    } else {
                        view.requestDataFail(object.getError_reason());
                    }

                }
            }
        });
    }

    /**
     * On success, the tags are stored in FRuntimeData and the banner is hidden. Failed responses
     * are not reported to the view.
     */
    public void loadRoomTypes() {
        view.startRequestData();
        service.getRoomTags(new DataCallback<RoomsTypeP>() {
            @Override
            public void dataCallback(RoomsTypeP object) {
                view.requestDataFinish();
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        FRuntimeData.getInstance().setRoomsTypeP(object);
                        view.hideBanner();

                    }

                }
            }
        });
    }

    public void loadBanners() {
        service.getLive(new DataCallback<LiveP>() {
            @Override
            public void dataCallback(LiveP object) {
                view.requestDataFinish();
                if (checkCallbackData(object, true)) {
                    // Room types are shown on any successful response, even when banners are null.
                    if (object.getError() == object.ERROR_NONE) {
                        if (object.getBanners() != null) {
                            view.showBanners(object.getBanners());
                        }
                        view.showRoomTypes(object.getProduct_menus());

                    } else {
                        view.showToast(object.getError_reason());
                    }

                }
            }
        });
    }


    public void loadCommons() {
        initCommonsCallback();
        service.getProductMenus(commonsCallback);
    }


    /**
     * Shows a sign box with status 2 once per set flag. The flag is cleared right after, so
     * repeated calls do nothing until the flag is set again.
     */
    public void checkSignBox() {

        if (RuntimeDataBase.getInstance().needShowSignBox) {
            SignBoxP signBoxP = new SignBoxP();
            signBoxP.setSign_in_status(2);
            view.showSignBox(signBoxP);
            RuntimeDataBase.getInstance().needShowSignBox = false;
        }
    }


}
