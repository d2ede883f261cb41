/*
 * Receives a room-entry reply and hands it, or null, to the wrapped callback. On error code -400
 * it first opens a password dialog whose listener retries entry with the service, form and
 * callback held here.
 */
package com.app.controller.api;

import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.widget.DialogManager;

class LiveRoomCallback extends DataCallback<LiveRoomInfoP>
{
    final ApiServiceImpl apiService;

    final UserForm form;

    final DataCallback callback;

    LiveRoomCallback(ApiServiceImpl apiService,
                     UserForm form,
                     DataCallback callback
    ) {
        this.apiService = apiService;
        this.form = form;
        this.callback = callback;
    }

    @Override
    public void dataCallback(LiveRoomInfoP response)
    {
        if (response != null)
        {
            // 密码房
            if (response.getError_code() == -400)
            {
                DialogManager.getInstance()
                             .showRoomPasswordDialog(new PasswordInputListener(this));
            }
            // Runs for every non-null reply, including -400, so the caller also sees the failed
            // attempt.
            callback.dataCallback(response);
        }
        else
        {
            callback.dataCallback(null);
        }
    }
}
