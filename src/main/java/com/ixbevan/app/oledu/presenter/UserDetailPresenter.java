/*
 * Loads and updates the current user's detail for an edit view through the ApiServiceImpl
 * singleton. The constructor also reads the service's cached current detail at once.
 * loadUserDetail sends a request with feed_num set to 3 and hands an accepted result to the view.
 * updateUserDetail submits an edited detail and hides the edit form on success.
 */
package com.ixbevan.app.oledu.presenter;

import app.base.presenter.BasePresenter2;
import app.view.BaseView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.UserRequestParms;
import com.app.model.protocol.UserDetailP;
import com.ixbevan.app.oledu.view.UserDetailEditView;

public class UserDetailPresenter extends BasePresenter2 {
    UserDetailEditView view;
    ApiServiceImpl controller;
    private UserDetailP userDetail;

    public UserDetailPresenter(UserDetailEditView view){
        this.view = view;
        controller = ApiServiceImpl.getInstance();
        // Must run after controller is assigned, because loadCachedDetail reads from it.
        loadCachedDetail();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadUserDetail(){
        view.startRequestData();
        UserRequestParms parms =  new UserRequestParms();
        parms.feed_num =3;
        controller.getUserDetail(parms, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                // Both checkResult acceptance and a no-error flag are needed before the view sees
                // the detail and its loading ends.
                if(checkResult(object,false) && object.isErrorNone()){
                    view.showEditDetail(object);
                    view.requestDataFinish();
                }

            }
        });
    }

    void loadCachedDetail(){
        userDetail = controller.getCurrentUserDetail();
    }

    public void updateUserDetail(UserDetailP detailP){
        view.startRequestData();
        controller.updateUserDetail(detailP, new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP object) {
                if(checkResult(object,false)) {
                    if (object.isErrorNone()) {
                        view.hideEdit();
                        // On success the edit form is hidden first, then the response's
                        // error_reason text is toasted, the same field the failure branch shows.
                        view.showToast(object.getError_reason());
                    }else{
                        view.showToast(object.getError_reason());
                    }
                }
                // Ends loading after every response, including ones that checkResult rejects.
                view.requestDataFinish();
            }
        });
    }
}
