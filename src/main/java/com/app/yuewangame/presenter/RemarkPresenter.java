/*
 * Sends friend settings through the fans controller and reports the results on the SettingsView:
 * setRemark saves a note for a friend id, and setUserFlag changes a per-friend flag. Both
 * callbacks end the loading state first. They treat an error code of 0 as success and otherwise
 * show the server's error reason as a toast.
 */
package com.app.yuewangame.presenter;

import com.app.controller.ApiService;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.yuewangame.view.SettingsView;

import core.mvp.presenter.BasePresenter;

public class RemarkPresenter extends BasePresenter {
    private ApiService controller;
    private SettingsView view = null;


    public RemarkPresenter(SettingsView view) {
        super(view);
        this.view = view;
        controller = ControllerFacade.getFansController();
    }

    /**
     * On success the view shows a fixed toast and then receives the remark text through
     * showToast3, which is why remark is final and captured by the callback.
     */
    public void setRemark(final int id, final String remark) {
        controller.addFriendNote(id, remark, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                view.requestDataFinish();
                if (checkResult(object, true)) {
                    if (object.getError() == 0) {
                        view.showToast("备注成功！");
                        view.showToast3(remark);
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * flag_type chooses the view method: above 0 the disturb value goes to setRefreshing, and 0 or
     * below sends it to setMuted. flag_value is only sent to the server. Example: flag_type 1 with
     * disturb true calls setRefreshing(true).
     */
    public void setUserFlag(final int id,final int flag_type,final int flag_value,final boolean disturb){
        controller.setFriendMessage(id, flag_type, flag_value, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                view.requestDataFinish();
                if (checkResult(object, true)) {
                    if (object.getError() == 0) {
                        if (flag_type>0){
                            view.setRefreshing(disturb);
                        }else {
                            view.setMuted(disturb);
                        }
                    } else {
                        view.showToast(object.getError_reason());
                    }
                }
            }
        });
    }

    private DataCallback<GeneralResultP> saveCallback = new DataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP object) {
            view.requestDataFinish();
            if (checkResult(object, true)) {
                if (object.getError() != 0) {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };
    private DataCallback<GeneralResultP> removeCallback = new DataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP object) {
            view.requestDataFinish();
            if (checkResult(object, true)) {
                if (object.getError() != 0) {
                    view.showToast(object.getError_reason());
                }
            }
        }
    };

    public void clear() {

    }


}
