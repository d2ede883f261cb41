/*
 * Loads a gift list for the view from one of two sources, the backpack or the room gift list. Both
 * loads go through the same lazily created callback, so the view cannot tell which load a response
 * came from. Successful responses go to showGiftList and errors to requestDataFail.
 */
package com.app.chatRoom.presenter;

import com.app.chatRoom.callback.GiftInfoView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GiftInfoP;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class GiftPresenter extends BasePresenter2
{
    private GiftInfoView view;
    private DataCallback<GiftInfoP> giftCallback;

    public GiftPresenter(GiftInfoView giftView)
    {
        view = giftView;
    }

    @Override
    public BaseView getView()
    {
        return view;
    }

    /**
     * Creates the shared callback once; both load methods call this first, so either one may run
     * first.
     */
    private void ensureGiftCallback()
    {
        if (giftCallback == null)
            giftCallback = new DataCallback<GiftInfoP>()
            {
                @Override
                public void dataCallback(GiftInfoP paramGiftInfoP)
                {
                    // A null response is dropped without telling the view.
                    if (paramGiftInfoP != null)
                    {
                        if (paramGiftInfoP.isErrorNone())
                        {
                            view.showGiftList(paramGiftInfoP);
                            return;
                        }
                        view.requestDataFail(paramGiftInfoP.getError_reason());
                    }
                }
            };
    }

    public void loadGiftList()
    {
        ensureGiftCallback();
        // Requests the backpack list with no previous page.
        ApiServiceImpl.getInstance().getBackpackGifts(null, giftCallback);
    }

    public void loadGiftListPage()
    {
        ensureGiftCallback();
        // Requests the room gift list with fixed arguments and no previous page.
        ApiServiceImpl.getInstance().getGifts(1, 0, "", "room", null, giftCallback);
    }
}
