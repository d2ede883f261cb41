/*
 * Drives the home screen by fetching hot, recommended, star and paged room lists plus banners.
 * Each list lives in a presenter-owned ArrayList that the view reads through the getters. The
 * lists are refilled in place rather than replaced, so a reference taken from a getter sees each
 * update. Hot-room results also open a two-minute cache window that isCacheExpired checks. Room
 * entry and sign-in are passed on to the view or the controller.
 */
package com.app.yuewangame.presenter;

import android.text.TextUtils;

import com.app.controller.ApiService;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RoomGroupUIB;
import com.app.model.protocol.SignInResultP;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.HotRoomListP;
import com.app.model.protocol.bean.RoomListB;
import com.app.widget.DialogManager;
import com.app.yuewangame.view.HotRoomView;

import app.view.BaseView;
import core.mvp.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends BasePresenter {
    private HotRoomView view;
    private ApiService controller;
    /**
     * hotRoomCallback is rebuilt on every loadHotRooms, while roomCallback and starRoomCallback
     * are created once and reused.
     */
    private DataCallback<HotRoomListP> hotRoomCallback = null;
    private DataCallback<HotRoomListP> starRoomCallback = null;


    private List<RoomListB> topRooms = new ArrayList<RoomListB>();
    private List<RoomListB> recommendRooms = new ArrayList<RoomListB>();
    private List<RoomListB> hotSearchCategories = new ArrayList<RoomListB>();
    private List<RoomListB> starRooms = new ArrayList<RoomListB>();

    private List<RoomListB> rooms = new ArrayList<RoomListB>();

    /**
     * The last room page that contained rooms; requestRooms passes it back as the page cursor, and
     * null asks for the first page.
     */
    private HotRoomListP currentRoomPage = null;
    private DataCallback<HotRoomListP> roomCallback = null;
    public List<RoomGroupUIB> getRoomGroups() {
        return roomGroups;
    }

    private List<RoomGroupUIB> roomGroups = new ArrayList<RoomGroupUIB>();





    /**
     * Epoch milliseconds after which the hot-room data counts as stale; 0 means no hot-room load
     * has succeeded yet.
     */
    private long cacheExpireTime = 0;

    public List<RoomListB> getHotRooms() {
        return hotRooms;
    }

    private List<RoomListB> hotRooms = new ArrayList<RoomListB>();

    public List<RoomListB> getRecommendRooms() {
        return recommendRooms;
    }



    public List<RoomListB> getStarRooms() {
        return starRooms;
    }

    public List<RoomListB> getTopRooms() {
        return topRooms;
    }

    public List<RoomListB> getHotSearchCategories() {
        return hotSearchCategories;
    }

    public List<RoomListB> getRooms() {
        return rooms;
    }

    /**
     * Starts the loading state and rebuilds the callback before sending the request. Rebuilding
     * also clears the top-room and group lists, so this load's results are not appended to the
     * previous ones.
     */
    public void loadHotRooms() {
        view.startRequestData();
        buildHotRoomCallback();
        controller.getHotRoomList(1,9,null,hotRoomCallback);
    }



    /**
     * 清空列表并构建热门房间回调
     */
  private void buildHotRoomCallback() {
      getTopRooms().clear();
      getRoomGroups().clear();
      hotRoomCallback = new DataCallback<HotRoomListP>() {

          @Override
          public void dataCallback(final HotRoomListP object) {
              if (checkResult(object, false)) {
                  if (object.isErrorNone()) {
                      // Top rooms are appended, relying on the clear in buildHotRoomCallback. Hot
                      // rooms are cleared here instead, and an empty or missing hot list leaves
                      // hotRooms empty.
                      if (object.getTop_rooms() != null && object.getTop_rooms().size() > 0) {
                          topRooms.addAll(object.getTop_rooms());
                      }
                      if (object.getHot_rooms() != null && object.getHot_rooms().size() > 0) {
                          if (hotRooms != null && hotRooms.size() > 0) {
                              hotRooms.clear();
                          }
                          hotRooms.addAll(object.getHot_rooms());
                      } else {
                          if (hotRooms != null) {
                              hotRooms.clear();
                          }
                      }

                  }
                  // Reached for any result that passes checkResult, including ones that report an
                  // error, so the view gets the page either way.
                  view.showHotRoomsPage(object);
                  // Marks the data stale two minutes from now: 2 * 60 * 1000 = 120000 ms.
                  cacheExpireTime=System.currentTimeMillis()+2*60*1000;
              }
              // Ends the loading state even when checkResult rejects the result.
              view.requestDataFinish();
          }
      };
  }

    private void showRoomPasswordDialog(final UserForm form) {
        DialogManager.getInstance().showInputDialog(RuntimeData.getInstance().getCurrentActivity(),
                "房间已上锁",
                "密码",
                "请输入密码",
                0,
                "取消",
                "进入房间",
                new DialogManager.DialogActionListener() {
                    @Override
                    public void customListener(Object object) {
                        if (object != null) {
                            enterRoom(form);
                        } else {
                            view.requestDataFail("亲，密码不能为空哟!");
                        }
                    }

                    @Override
                    public void cancleListener() {

                    }

                    @Override
                    public void sureListener() {

                    }
                });
    }


    /**
     * Passes the form straight to the view through submitHotForm; no check is made here.
     */
    public void enterRoom(final UserForm form) {
        view.submitHotForm(form);

    }

    public void loadRooms() {
        requestRooms(null);
    }

    public void refreshStarRooms() {
        loadStarRooms();
    }


    /**
     * Only a non-empty hot-banner list is shown, but any error-free banner result is stored in
     * FRuntimeData whether or not it has hot banners.
     */
    public void loadBanners() {
        controller.getBanners(new DataCallback<BannerP>() {
            @Override
            public void dataCallback(BannerP object) {
                if (HomePresenter.this.checkResult(object, false)) {
                    if (object != null) {
                        if (object.isErrorNone()) {
                            if (object.getHot_banners() != null && object.getHot_banners().size() > 0) {
                                view.showHotBanners(object.getHot_banners());
                            }
                            FRuntimeData.getInstance().setBannerP(object);
                        }
                    }
                }
            }
        });
    }


    /**
     * The callback is built once and reused for every page. A page with rooms replaces the rooms
     * list and becomes currentRoomPage. An error-free page with no rooms clears the list but keeps
     * the old cursor and does not call onRoomsLoaded.
     */
    public void requestRooms(HotRoomListP page) {

        if (roomCallback == null) {
            roomCallback = new DataCallback<HotRoomListP>() {

                @Override
                public void dataCallback(final HotRoomListP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            if (object.getRooms() != null &&
                                    object.getRooms().size() > 0) {
                                currentRoomPage = object;
                                getRooms().clear();
                                rooms.addAll(object.getRooms());
                                view.onRoomsLoaded();
                            } else {
                                getRooms().clear();
                            }
                        } else if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
            };
        }

        controller.getRecommendRooms(page, roomCallback);
    }

    /**
     * Each successful response clears the recommended, hot-search and star lists together and
     * refills whichever ones the response carries, so a missing section ends up empty.
     */
    public void loadStarRooms() {
        if (starRoomCallback == null) {
            starRoomCallback = new DataCallback<HotRoomListP>() {

                @Override
                public void dataCallback(final HotRoomListP object) {
                    if (checkResult(object, false)) {
                        if (object.isErrorNone()) {
                            getRecommendRooms().clear();
                            getHotSearchCategories().clear();
                            getStarRooms().clear();
                            if (object.getStar_rooms() != null && object.getStar_rooms().size() > 0) {
                                starRooms.addAll(object.getStar_rooms());
                            }
                            if (object.getRecommend_rooms() != null && object.getRecommend_rooms().size() > 0) {
                                recommendRooms.addAll(object.getRecommend_rooms());

                            }
                            if (object.getHot_search_categories() != null && object.getHot_search_categories().size() > 0) {
                                hotSearchCategories.addAll(object.getHot_search_categories());

                            }
                            view.showStarRooms(object);
                        } else if (!TextUtils.isEmpty(object.getError_reason())) {
                            view.requestDataFail(object.getError_reason());
                        }
                    }
                }
            };
        }

        // Uses the getRecommendRooms overload that takes no page, unlike requestRooms.
        controller.getRecommendRooms(starRoomCallback);
    }
    public void showError(String error) {
        view.requestDataFail(error);
    }
    public void enterRoomChecked(final UserForm form, boolean isForce) {
        view.submitHotForm(form);

    }
    public void submitNote(String token){
        controller.submitNote(token, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {

            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public HomePresenter(HotRoomView view) {
        super(view);
        this.view = view;
        this.controller = ApiServiceImpl.getInstance();
    }

    /**
     * Returns false before the first successful hot-room load, because cacheExpireTime is still 0.
     * After that it returns true once the current time passes the deadline. Example: data loaded
     * at time t is expired from t + 120001 ms.
     */
    public boolean isCacheExpired() {
        if (cacheExpireTime==0){
            return false;
        }
        return cacheExpireTime<System.currentTimeMillis();
    }

    public void loadNextRoomPage() {
        // Example: a cursor with current_page 5 and total_page 5 has both counters set to 0 on
        // that same object before it is sent. Any other cursor, including null, is sent unchanged.
        if (currentRoomPage != null && currentRoomPage.getCurrent_page() >= currentRoomPage.getTotal_page()) {//已经是最后一页了
            currentRoomPage.setCurrent_page(0);
            currentRoomPage.setTotal_page(0);
            requestRooms(currentRoomPage);
        } else {
            requestRooms(currentRoomPage);
        }

    }

    /**
     * On success, the gold earned is reported through the view's requestDataFail message.
     */
    public void signIn(){
        controller.signIn2(new DataCallback<SignInResultP>() {
            @Override
            public void dataCallback(SignInResultP object) {
                if (checkResult(object, false)) {
                    if (object.isErrorNone()) {
                       view.requestDataFail("签到成功,获得"+object.getGold()+"金币");
                    }
                }

            }
        });
    }
}
