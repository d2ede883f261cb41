package com.app.activity;

import com.app.controller.BaseController;
import com.app.model.APIDefineConst;
import com.app.model.form.WebForm;

/**
 * Real-name (id card) authentication: the server's id card page (m/id_card_auths) in the web
 * page, unless the page is opened with a WebForm of its own.
 */
public class NameAuthActivity extends WebActivity {

    private WebForm authForm;

    @Override
    public WebForm getForm() {
        WebForm form = super.getForm();
        if (form != null) {
            return form;
        }
        if (authForm == null) {
            authForm = new WebForm();
            authForm.setAllowSetTitle(true);
            authForm.setUrl(BaseController.getAppController().getSetting(APIDefineConst.M_ID_CARD_AUTHS, false));
        }
        return authForm;
    }
}
