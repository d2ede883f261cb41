/*
 * Loads fan details for the room that the shared runtime data marks as current. Any non-null
 * response is passed to the view, whatever its error state.
 */
package com.app.chatRoom.presenter;

import com.app.chatRoom.callback.FansDetailsView;
import com.app.controller.DataCallback;
import com.app.controller.api.FansApi;
import com.app.model.FRuntimeData;
import com.app.model.protocol.RoomFansDetailsP;

public class FansPresenter
{
    private FansDetailsView view;

    public FansPresenter(FansDetailsView mView)
    {
        view = mView;
    }

    public void loadFans()
    {
        // The room id is read at call time, so calling this again after the current room changes
        // loads the new room.
        FansApi.getInstance().loadRoomFansDetails(FRuntimeData.getInstance().getCurrentRoomId(), new DataCallback<RoomFansDetailsP>()
        {
            @Override
            public void dataCallback(RoomFansDetailsP object)
            {
                if (object != null)
                {
                    view.showFansDetails(object);
                }
            }
        });
    }
}
