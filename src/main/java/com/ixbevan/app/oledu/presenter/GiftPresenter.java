/*
 * Loads a gift list for an id and sends gifts through the ApiServiceImpl singleton, reporting
 * results to a GiftView. loadGifts records the id, prepares the list callback, then requests the
 * list. A successful buyGift with type 0 calls loadGifts again with the same recorded id, so the
 * list is fetched anew after sending.
 */
package com.ixbevan.app.oledu.presenter;

import android.text.TextUtils;

import app.view.BaseView;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.ixbevan.app.oledu.view.GiftView;

import app.base.presenter.BasePresenter2;

public class GiftPresenter extends BasePresenter2{


    GiftView view;
    private ApiServiceImpl giftController;

    private DataCallback<GiftInfoP> giftCallback = null;
    private DataCallback<GiftInfoP> listCallback = null;
    GiftInfoP giftInfo;
    /**
     * Keeps the id from the last loadGifts call, or "" before any call, so buyGift can reload the
     * same list.
     */
    private String currentGiftId = "";

    public GiftPresenter(GiftView view) {
        super();
        this.view = view;
        giftController = ApiServiceImpl.getInstance();
    }


    /**
     * Sends no request. It starts the loading state and builds listCallback on the first call,
     * then reuses it. loadGifts must call it before getGiftList, or a null callback would be
     * passed.
     */
    private void requestGifts() {
        view.startRequestData();
        if (listCallback == null) {
            listCallback = new DataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP object) {
                    if (checkCallbackData(object, false)) {

                        if(object.isErrorNone())
                        {
                            // A successful response with no gifts leaves giftInfo and the view as
                            // they were.
                            if (object.getGifts().size() > 0)
                            {
                                giftInfo = object;
                                //更新数据 然后去展示 给 view
                                view.showGiftInfo(object);
                            } 
                           
                           
                        } else {
                            // 获取数据失败 显示错误信息
                            if(!TextUtils.isEmpty(object.getError_reason()))
                            {
                                view.requestDataFail(object.getError_reason());
                            }
                        }

                    }
                    // Runs for every response, including rejected ones, so the loading state
                    // always ends.
                    view.requestDataFinish();
                }
            };
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadGifts(String id) {
        this.currentGiftId = id;
        requestGifts();
        giftController.getGiftList(currentGiftId,listCallback);

    }

   
    public void buyGift(int giftId,int type,int amount){


      view.startRequestData();
      giftController.sendGift(giftId,  1,  type, null,amount, new DataCallback<GiftBackP>() {
          @Override
          public void dataCallback(GiftBackP object) {
              // 检测 返回的数据
              if(checkCallbackData(object, false))
              {
                  if( object.isErrorNone())
                  {
                      // 成功
                      if (!TextUtils.isEmpty(object.getError_reason()))
                    	  view.requestDataFail(object.getError_reason());
                      // Type 0 reloads the list with currentGiftId, which is "" if loadGifts was
                      // never called. clearGifts below runs for every success.
                      if (type==0)
                      {
                          // 刷新礼物列表
                          loadGifts(currentGiftId);  
                      }
                      
                      view.clearGifts();
                      
                  }
                  else
                  {
                      // 错误
                      if(object.getError_code() == -2)
                      {
                    	  view.hideGiftPanel();
                      }
                      else
                      {
                          // 其他错误
                          if (!TextUtils.isEmpty(object.getError_reason()))
                              view.requestDataFail(object.getError_reason());
                          
                      }
                          
                  }
                  
              }
              view.requestDataFinish();
          }
          
          
      });
    }
    
    public void showGiftDetail(GiftB giftB)
    {
    	 view.showGift(giftB);
    }


}
