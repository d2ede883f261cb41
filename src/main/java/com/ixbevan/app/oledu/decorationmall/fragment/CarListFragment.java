/*
 * Shows the user's cars in a two-column paged grid and lets the user wear or stop wearing,
 * preview, or renew one. GiftPresenter2 does the requests and answers through the CarGiftView
 * methods. initViews builds the grid, wires the buttons and starts the first load. showGiftList
 * replaces the list on page 1 and appends later pages. The selection index is kept in
 * CarGiftRecyclerAdapter and read back into the shared gifts list; the wear button and
 * updateWearButton use it to choose between wearing and discarding. Renewal runs from the purchase
 * tap through showCarGiftDetail to a dialog whose confirm calls payForGift, and showCarGiftBought
 * merges the bought car back in.
 */
package com.ixbevan.app.oledu.decorationmall.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.UserCarGift;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogManager;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.decorationmall.MyDecorationsActivity;
import com.ixbevan.app.oledu.decorationmall.adapter.CarGiftRecyclerAdapter;
import com.ixbevan.app.oledu.decorationmall.adapter.UserCarGiftAdapter;
import com.ixbevan.app.oledu.decorationmall.callback.CarGiftView;
import com.ixbevan.app.oledu.decorationmall.presenter.GiftPresenter2;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class CarListFragment extends BaseLazyFragment implements CarGiftView {
    private GiftPresenter2 presenter;

    private XRecyclerView recyclerView;
    private CarGiftRecyclerAdapter adapter;
    private RelativeLayout contentLayout;
    private LinearLayout emptyLayout;
    private TextView wearButton;
    private TextView goMallButton;
    /**
     * This is the same list instance the adapter was built on, so edits here show after the
     * adapter is notified.
     */
    List<UserCarGift> gifts;
    /**
     * Stores the pay type of the last purchase tap, for showMessage to use.
     */
    String payType = "";
    /**
     * The dialog and its view are created on the first showPurchaseDialog call and reused
     * afterwards.
     */
    Dialog dialog = null;
    View dialogView = null;

    /**
     * This calls presenter.loadGifts, so createPresenter must have run before onCreateView reaches
     * it.
     */
    private void initViews(View view) {

        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);

        wearButton = (TextView) view.findViewById(R.id.tv_wear);
        wearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the index: with an empty list and a selection of 0, for example, the user
                // sees a prompt and no request is sent.
                if (gifts.size() <= adapter.getSelected()) {
                    showToast("请先点击选中后操作");
                    return;
                }

                // Status 1 takes the discard path and any other status the wear path, matching the
                // labels set by updateWearButton.
                if (gifts.get(adapter.getSelected()).getStatus() == 1) {
                    presenter.discardGift(gifts.get(adapter.getSelected()).getGift_id());
                } else {
                    presenter.wearGift(gifts.get(adapter.getSelected()).getGift_id());
                }
            }
        });

        goMallButton = (TextView) view.findViewById(R.id.tv_go_mall);
        goMallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyDecorationsActivity) getActivity()).returnOrOpenMall();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        gifts = new ArrayList<>();
        adapter = new CarGiftRecyclerAdapter(gifts);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new UserCarGiftAdapter.OnCarGiftActionListener() {
            @Override
            public void onCarGiftAction(View v, UserCarGift gift, String pay_type) {
                // Actions are told apart by the id of the tapped view, and other ids are ignored.
                switch (v.getId()) {
                    case R.id.rl_myauto:
                        // The adapter keeps the selection itself, so only the button label and
                        // colour need refreshing here.
                        updateWearButton();
                        break;
                    case R.id.ll_autoshop_test:
                        if (!TextUtils.isEmpty(gift.getSvga_image_url())) {
                            ((MyDecorationsActivity) getActivity()).showGift(gift);
                        } else {
                            showToast("座驾动画不存在！");
                        }

                        break;
                    case R.id.tv_autoshop_purchase:
                        payType = pay_type;
                        presenter.showCarGift(gift);
                        break;
                }
            }
        });

        presenter.loadGifts();

        // Pull-to-refresh is turned off, while paging still works: each load-more asks the
        // presenter for the next page.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                presenter.loadGifts();
            }

            @Override
            public void onLoadMore() {
                presenter.loadNextGiftPage();
            }
        });
    }

    private void updateWearButton() {
        // The index check runs first, so an out-of-range selection, such as an empty list, falls
        // to the "use" branch instead of throwing.
        if (gifts.size() > adapter.getSelected() && gifts.get(adapter.getSelected()).getStatus() == 1) {
            wearButton.setSelected(false);
            wearButton.setText("取消使用该座驾");
            wearButton.setTextColor(Color.parseColor("#666666"));
        } else {
            wearButton.setSelected(true);
            wearButton.setText("立即使用该座驾");
            wearButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public void showCarGiftBought(UserCarGift bought) {
        // Every status is reset to 0 first, so only a replaced entry can still have status 1. For
        // example, if the bought car matches index 2 and has status 1, the selection moves to 2.
        // If it comes back with status 0, the selection is left where it was.
        if (null != gifts) {
            for (UserCarGift gift : gifts) {
                gift.setStatus(0);
            }
            for (int i = 0; i < gifts.size(); i++) {
                if (gifts.get(i).getGift_id() == bought.getGift_id()) {
                    gifts.set(i, bought);
                }

                if (gifts.get(i).getStatus() == 1) {
                    adapter.setSelected(i);
                }
            }
            showEmpty();
        }

        // Runs even when gifts is null, so the button still reflects the current selection.
        updateWearButton();
    }


    /**
     * Callable from outside. It does nothing if the presenter has not been created yet.
     */
    public void refreshGifts() {
        if (null != presenter) {
            presenter.loadGifts();
        }
    }

    @Override
    public void hideLoading() {
        // Each hideLoading callback starts a new loadGifts request.
        presenter.loadGifts();
    }

    @Override
    public void showMessage(String title, String content) {
        // Passes the pay type stored by the last purchase tap along with the message.
        DialogManager.getInstance().showNoPowerDialogWithMessage(getActivity(), title, payType, content);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created lazily, so repeated calls return the same presenter.
        if (null == presenter) {
            presenter = new GiftPresenter2(this);
        }
        return presenter;
    }

    public void showPurchaseDialog(final UserCarGift gift) {
        // The dialog is built only once, but both button listeners are set again on each call, so
        // confirm always pays for the car passed in this time.
        if (null == dialog) {
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_autoshop_purchase, null, false);

            dialog = new Dialog(getActivity(), R.style.dialog);
        }

        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialogView.findViewById(R.id.btn_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.btn_pop_define).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.payForGift(gift.getGift_id(), 0);
                dialog.dismiss();
            }
        });
        LinearLayout linearLayout = dialogView.findViewById(R.id.ll_pop_auto);
        TextView tvPrice = dialogView.findViewById(R.id.txt_pop_money);
        TextView tvContent = dialogView.findViewById(R.id.txt_center_content);
        linearLayout.setVisibility(View.VISIBLE);

        // Appending "" turns the amount into text for setText.
        tvPrice.setText(gift.getAmount() + "");
        tvContent.setText("您确定续费座驾" + gift.getName() + "吗?");

        dialog.show();
        // 窗口属性在show()之后设置
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();//获取对话框当前的参数值
        attributes.gravity = Gravity.CENTER;
        // For example, a 1080 px wide screen gives a dialog 864 px wide.
        double w = ScreenUtil.getScreenWidth(getActivity()) * 0.8;
        attributes.width = (int) w;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(attributes);
    }

    @Override
    public void showEmpty() {
        // Only redraws the grid; the empty layout is switched in showGiftList.
        adapter.notifyDataSetChanged();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_car_list, container, false);
        initViews(fragmentView);
        return fragmentView;
    }

    @Override
    public void showGiftList(GiftInfoP giftP) {
        // A page-1 response replaces everything loaded so far, and any later page is appended.
        // After pages 1 and 2, a new page-1 response leaves only its own items.
        if (giftP.getCurrent_page() == 1 && gifts.size() > 0) {
            gifts.clear();
        }

        // Any response with no items returns before the adapter is notified. The empty layout is
        // shown only when no cars are loaded at all.
        if (AppUtils.isEmptyList(giftP.getUser_car_gifts())) {
            if (gifts.isEmpty()) {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            return;
        }

        gifts.addAll(giftP.getUser_car_gifts());

        // The first car with status 1 becomes the selection. If none has it, the adapter keeps its
        // earlier index.
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).getStatus() == 1) {
                adapter.setSelected(i);
                break;
            }
        }

        adapter.notifyDataSetChanged();

        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // Called after the selection is updated, so the label matches the selected car.
        updateWearButton();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Tells XRecyclerView the request has finished, so it can end its loading state.
        recyclerView.refreshComplete();
    }

    @Override
    public void showCarGiftDetail(UserCarGift gift) {
        // The purchase dialog opens with the car passed to this callback.
        showPurchaseDialog(gift);
    }
}
