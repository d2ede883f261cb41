/*
 * Handles room manager assignment and user lookups for the manager screen. addManagerByUserId
 * chains two requests. It first loads the user's detail, and only when that succeeds does it call
 * requestSetManager with the id from the response; requestSetManager then shows the new manager or
 * the server's error. loadUserNickname is a separate lookup that wraps its request in the view's
 * start and finish loading calls.
 */
package com.app.chatRoom.presenter;

import com.app.chatRoom.callback.RManagerView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.RManagerB;
import com.app.util.Logger;
import com.google.gson.Gson;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class RoomManagerPresenter extends BasePresenter2
{
    private RManagerView view;
    /**
     * Package-private, unlike view.
     */
    ApiServiceImpl roomController;

    @Override
    public BaseView getView()
    {
        return view;
    }

    public RoomManagerPresenter(RManagerView view)
    {
        this.view = view;
        roomController = ApiServiceImpl.getInstance();
    }

    public void addManagerByUserId(final int roomId, final int type, int userId)
    {
        // The id is sent as a string; the id from the response, not the argument, is the one
        // passed on.
        roomController.getUserDetailById(userId + "", new DataCallback<UserDetailP>()
        {
            @Override
            public void dataCallback(UserDetailP object)
            {
                if (checkResponse(object, false))
                {
                    if (object.isErrorNone())
                    {
                        requestSetManager(roomId, type, object.getId());
                    }
                    else
                    {
                        view.requestDataFail(object.getError_reason());
                    }
                }

            }
        });
    }

    /**
     * Public, so a caller that already holds a user id can set the manager without the lookup
     * step.
     */
    public void requestSetManager(final int roomId, int type, int userId)
    {
        roomController.addRoomManager(roomId, type, userId, new DataCallback<RManagerB>()
        {
            @Override
            public void dataCallback(RManagerB result)
            {
                if (checkResponse(result, false))
                {
                    if (result.isErrorNone())
                    {
                        view.showManager(result);
                        Gson gson = new Gson();
                        // Logs the whole result as JSON under the "dev" tag after showing it.
                        Logger.infoTag("dev", "obj:" + gson.toJson(result));
                        return;
                    }
                    view.requestDataFail(result.getError_reason());
                }
            }
        });
    }

    public void loadUserNickname(int userId)
    {
        // requestDataFinish at the end of the callback runs for every response, including ones
        // checkResponse rejects, so the loading state started here ends once the callback fires.
        view.startRequestData();
        roomController.getUserDetailById(userId + "", new DataCallback<UserDetailP>()
        {
            @Override
            public void dataCallback(UserDetailP object)
            {
                if (checkResponse(object, false))
                {
                    if (object.isErrorNone())
                    {
                        // On success the nickname is passed to showManagerError.
                        view.showManagerError(object.getNickname());
                    }
                    else
                    {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }
}
