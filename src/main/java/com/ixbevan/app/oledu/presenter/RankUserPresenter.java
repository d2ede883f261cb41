/*
 * Loads a paged rank list by gender through ApiServiceImpl and shows it in a RankView.
 * loadFirstPage calls prepareCallback, which starts the loading state and builds the rankCallback
 * that loadNextPage later reuses. Each successful response is kept in rankUser and sent as the
 * cursor for the next getHiCoinRankList call. A Handler reports the end of the list, and
 * setGenderAndCount styles a label with a gender background, an icon and a count.
 */
package com.ixbevan.app.oledu.presenter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiServiceImpl;
import com.app.controller.api.JsBridgeController;
import com.app.model.RuntimeData;
import com.app.model.protocol.RankUserP;
import com.app.model.protocol.UserDetailP;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.view.RankView;

import app.view.BaseView;
import app.base.presenter.BasePresenter2;

public class RankUserPresenter extends BasePresenter2 {
    public RankUserPresenter(RankView view) {
        this.view = view;
        userService = ApiServiceImpl.getInstance();
    }

    RankView view;

    /**
     * Last successful page. It stays null until one arrives, and until then loadNextPage passes
     * null as the cursor.
     */
    RankUserP rankUser;

    ApiServiceImpl userService;

    private DataCallback<RankUserP> rankCallback = null;

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadFirstPage(String gender) {
        prepareCallback();
        userService.getHiCoinRankList(gender, null, rankCallback);
    }

    public JsBridgeController getUserController() {
        return ControllerFacade.getAccountController();
    }

    public UserDetailP getUserDetail() {
        return userService.getUserDetail();
    }

    public void prepareCallback() {
        view.startRequestData();
        // Builds a fresh callback on each call. requestDataFinish runs for every response, even
        // ones checkCallbackData rejects, and an error with an empty reason ends loading without a
        // failure message.
        rankCallback = new DataCallback<RankUserP>() {
            @Override
            public void dataCallback(RankUserP object) {
                if (checkCallbackData(object, false)) {
                    if (object.isErrorNone()) {
                        rankUser = object;
                        view.showRank(object);
                    } else if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.requestDataFail(object.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    public void loadNextPage(String gender) {
        // For example, current_page 3 of total_page 3 means no further pages, so nothing is
        // requested and the handler reports it; with 2 of 3, rankUser is sent as the cursor.
        if (rankUser != null && rankUser.getCurrent_page() >= rankUser.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            userService.getHiCoinRankList(gender, rankUser, rankCallback);
        }
    }

    /**
     * Created along with the presenter, so its messages run on that thread's Looper; the message
     * content is ignored and every message reports that there is no more data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFail("没有更多的数据!");
            view.requestDataFinish();
        }
    };
    public void setGenderAndCount(TextView tv, int sex, int count) {
        Drawable man= RuntimeData.getInstance().getContext().getResources().getDrawable(R.drawable.img_cb_men);
        Drawable woman= RuntimeData.getInstance().getContext().getResources().getDrawable(R.drawable.img_cb_women);
        // Only 0 selects the female background and icon; any other value selects the male ones.
        if (sex == 0) {
            tv.setBackgroundResource(R.drawable.shape_details_woman);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first or the icon would have no size.
            woman.setBounds(0, 0, woman.getMinimumWidth(),woman.getMinimumHeight());
            tv.setCompoundDrawables(woman, null, null, null);
        }else{
            tv.setBackgroundResource(R.drawable.shape_details_man);
            man.setBounds(0, 0, man.getMinimumWidth(),man.getMinimumHeight());
            tv.setCompoundDrawables(man, null, null, null);
        }
        // A count of zero or less leaves the label text and padding unchanged; the padding of 15
        // is in pixels.
        if (count > 0) {
            tv.setText(count + "");
            tv.setCompoundDrawablePadding(15);
        }
     }
}
