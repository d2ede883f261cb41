/*
 * Pages through a user's gifts, medals and ornaments for the ProfileDecorView. Each kind keeps its
 * last accepted response in its own field and passes it back as the page cursor for the next
 * request; a null cursor asks for the first page. When a stored page is already at or past its
 * total, no request is made, and the handler tells the view there is nothing more. The cursors are
 * only ever replaced, never cleared, inside this presenter.
 */
package com.app.yuewangame.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.MedalsInfoP;
import com.app.model.protocol.OrnamentInfoP;
import com.app.yuewangame.view.ProfileDecorView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class StorePresenter extends BasePresenter2 {
    private ProfileDecorView view;
    private ApiService controller;

    public StorePresenter(ProfileDecorView view) {
        this.view = view;
        controller = ApiServiceImpl.getInstance();
    }

    private GiftInfoP giftInfo;
    private OrnamentInfoP ornamentInfo;
    private MedalsInfoP medalsInfo;

    /**
     * Bound to the looper of the thread that builds the presenter, so the no-more message and the
     * end of loading run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.requestDataFail("没有更多了");
            view.requestDataFinish();
        }

        ;
    };

    @Override
    public BaseView getView() {
        return view;
    }

    /**
     * Example: after a gift page with current_page 4 and total_page 4, a further call sends the
     * empty message instead of requesting. Gifts are always requested with the fixed type
     * "car_gift".
     */
    public void loadGifts(int id) {
        if (giftInfo != null && giftInfo.getCurrent_page() >= giftInfo
                .getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            controller.getUserGifts(giftInfo, "car_gift", id,
                    new DataCallback<GiftInfoP>() {

                        @Override
                        public void dataCallback(final GiftInfoP object) {
                            // Unlike medals and ornaments, gifts also need isErrorNone before the
                            // cursor is replaced. An error result shows its reason and keeps the
                            // old cursor.
                            if (checkResult(object, false)) {
                                if (object.isErrorNone()) {
                                    giftInfo = object;
                                    view.showGifts(object);
                                } else {
                                    view.requestDataFail(object.getError_reason());
                                }
                            }
                            view.requestDataFinish();
                        }
                    });
        }
    }

    public void loadMedals(int id) {
        if (medalsInfo != null && medalsInfo.getCurrent_page() >= medalsInfo.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            controller.getUserMedals(id, medalsInfo,
                    new DataCallback<MedalsInfoP>() {

                        @Override
                        public void dataCallback(final MedalsInfoP object) {
                            // Any result accepted by checkResult becomes the new cursor and is
                            // shown. A rejected non-null result shows its error reason, and a null
                            // one only ends loading.
                            if (checkResult(object, false)) {
                                medalsInfo = object;
                                view.showMedals(object);
                            } else if (object != null) {
                                view.requestDataFail(object.getError_reason());
                            }
                            view.requestDataFinish();
                        }
                    });
        }
    }

    /**
     * Follows the same paging rule as loadMedals, written with an early return.
     */
    public void loadOrnaments(int id) {
        if (ornamentInfo != null && ornamentInfo.getCurrent_page() >= ornamentInfo.getTotal_page()) {
            handler.sendEmptyMessage(0);
            return;
        }
        controller.getOrnaments(id, ornamentInfo,
                new DataCallback<OrnamentInfoP>() {

                    @Override
                    public void dataCallback(final OrnamentInfoP object) {
                        if (checkResult(object, false)) {
                            ornamentInfo = object;
                            view.showOrnaments(object);
                        } else if (object != null) {
                            view.requestDataFail(object.getError_reason());
                        }
                        view.requestDataFinish();
                    }
                });
    }
}
