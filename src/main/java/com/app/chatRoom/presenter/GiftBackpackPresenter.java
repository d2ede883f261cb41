/*
 * Feeds a gift panel from two paged sources, the room gift list and the user's backpack, and sends
 * gifts to a chosen user. Each source keeps its last page and its callback in fields. loadGifts
 * and loadFirstPage start a source and build the callback that the matching load-next method then
 * reuses, so a source must be started before it is paged. Once the last page is loaded, paging
 * ends the view's loading state through a handler instead of making a request. giftNumber and
 * giftType are filters the caller sets, and every room-list request reads them.
 */
package com.app.chatRoom.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.chatRoom.callback.GiftView;
import com.app.controller.BaseController;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class GiftBackpackPresenter extends BasePresenter2
{
    private GiftView view;
    /**
     * Built once and reused, so every room-list response, first page or later, lands in the same
     * handler.
     */
    private DataCallback<GiftInfoP> giftListCallback = null;
    private DataCallback<GiftBackP> giftBackCallback = null;
    private DataCallback<GiftInfoP> giftPageCallback = null;
    private int giftNumber;
    private String giftType = "";
    /**
     * Most recent successful backpack page, passed back to the API as the page to continue from;
     * null requests from the start.
     */
    private GiftInfoP lastGiftPage;
    private ApiServiceImpl giftController;
    /**
     * Most recent non-empty room gift page, used for paging the same way as lastGiftPage.
     */
    private GiftInfoP giftList;

    /**
     * Bound to the Looper of the thread that creates the presenter; posting to it makes
     * requestDataFinish run after the current call returns rather than inside it.
     */
    private Handler finishHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            view.requestDataFinish();
        }
    };

    public GiftBackpackPresenter(GiftView mView)
    {
        view = mView;
        giftController = ApiServiceImpl.getInstance();
    }

    /**
     * Rebuilt on every loadFirstPage, unlike the list callback, which initListCallback creates
     * only once.
     */
    private void initPageCallback()
    {
        giftPageCallback = new DataCallback<GiftInfoP>()
        {
            @Override
            public void dataCallback(GiftInfoP paramGiftInfoP)
            {
                if (checkResponse(paramGiftInfoP, false))
                {
                    // Only a successful page replaces lastGiftPage, but the loading state ends for
                    // any response that passes checkResponse.
                    if ((paramGiftInfoP != null) && (paramGiftInfoP.isErrorNone()))
                    {
                        lastGiftPage = paramGiftInfoP;
                        view.showGiftPrice(paramGiftInfoP);
                    }
                    view.requestDataFinish();
                }
            }
        };
    }

    private void initListCallback()
    {
        if (giftListCallback == null)
            giftListCallback = new DataCallback<GiftInfoP>()
            {
                @Override
                public void dataCallback(GiftInfoP paramGiftInfoP)
                {
                    if (checkResponse(paramGiftInfoP, false))
                    {
                        if (paramGiftInfoP.isErrorNone())
                        {
                            // An empty page keeps the previous giftList and leaves the view
                            // untouched.
                            if (paramGiftInfoP.getGifts().size() > 0)
                            {
                                giftList = paramGiftInfoP;
                                view.showGiftCount(paramGiftInfoP);
                            }
                            return;
                        }
                        // An error without reason text is dropped silently.
                        if (!TextUtils.isEmpty(paramGiftInfoP.getError_reason()))
                        {
                            view.requestDataFail(paramGiftInfoP.getError_reason());
                            return;
                        }
                    }
                }
            };
    }

    @Override
    public BaseView getView()
    {
        return view;
    }

    public void loadGifts()
    {
        // Starts the room list with no previous page, using the current number and type filters.
        initListCallback();
        giftController.getGifts(1, giftNumber, "", giftType, null, giftListCallback);
    }

    public int getGiftNumber()
    {
        return this.giftNumber;
    }

    public void loadFirstPage()
    {
        initPageCallback();
        giftController.getBackpackGifts(null, giftPageCallback);
    }

    /**
     * Stops once the last page is known: at current_page 3 of total_page 3 it only posts the
     * finish message. If no page has been loaded yet, it requests with a null page.
     */
    public void loadNextPage()
    {
        if ((lastGiftPage != null) && (lastGiftPage.getCurrent_page() >= lastGiftPage.getTotal_page()))
        {
            finishHandler.sendEmptyMessage(0);
            return;
        }
        giftController.getBackpackGifts(lastGiftPage, giftPageCallback);
    }

    /**
     * Applies the same end check to the room list, then continues from giftList with the callback
     * that loadGifts created.
     */
    public void loadNextGiftList()
    {
        if ((giftList != null) && (giftList.getCurrent_page() >= giftList.getTotal_page()))
        {
            finishHandler.sendEmptyMessage(0);
            return;
        }
        giftController.getGifts(1, giftNumber, "", giftType, giftList, giftListCallback);
    }

    /**
     * type must not be null because it is compared with equals. The "backpack" value is stored as
     * temporary app data before the checks run, so it is stored even when validation stops the
     * send.
     */
    public void sendGift(int giftId, int number, int userId, String userIds, String type)
    {
        if (giftBackCallback == null)
            giftBackCallback = new DataCallback<GiftBackP>()
            {
                @Override
                public void dataCallback(GiftBackP paramGiftBackP)
                {
                    if (checkResponse(paramGiftBackP, false))
                    {
                        if (paramGiftBackP.isErrorNone())
                        {
                            view.showGiftReturn(paramGiftBackP);
                            return;
                        }
                        // Error -2 closes the gift panel instead of showing a message.
                        if (paramGiftBackP.getError() == -2)
                        {
                            view.hideGiftPanel();
                            return;
                        }
                        view.requestDataFail(paramGiftBackP.getError_reason());
                    }
                }
            };
        if (type.equals("backpack"))
            BaseController.getAppController().putTempData("gift_type", type);
        // A count of zero or less, or a user id of zero or less, stops before any request and
        // shows a prompt in the view.
        if (number <= 0)
        {
            view.requestDataFail("您还未选择礼物数量");
            return;
        }
        if (userId <= 0)
        {
            view.requestDataFail("请选择赠送用户");
            return;
        }
        giftController.sendGift(giftId, number, userId, userIds, giftBackCallback);
    }

    public void setGiftNumber(int paramInt)
    {
        giftNumber = paramInt;
    }

    public void setGiftType(String paramString)
    {
        giftType = paramString;
    }

    /**
     * Only forwards the selection to the view; no request is made.
     */
    public void onGiftSelected(GiftB paramGiftB)
    {
        view.showGift(paramGiftB);
    }
}
