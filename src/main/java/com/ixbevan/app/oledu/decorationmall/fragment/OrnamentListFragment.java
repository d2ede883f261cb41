/*
 * Lists the user's own ornaments in a two-column XRecyclerView, loaded page by page through
 * OrnamentPresenter2. The ornaments list is shared with OrnamentAdapter2, and the adapter's
 * selected position decides what the wear button toggles and what it says. Responses preview the
 * current ornament in the host MyDecorationsActivity. Wear changes come back in
 * showOrnamentPurchase, which keeps at most one item marked as worn. A renew request comes back in
 * showOrnamentDetail and opens a dialog whose confirm button calls presenter.buyOrnament.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.bean.OrnamentInfoB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogManager;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.decorationmall.MyDecorationsActivity;
import com.ixbevan.app.oledu.decorationmall.adapter.OrnamentAdapter2;
import com.ixbevan.app.oledu.decorationmall.callback.OrnamentPurchaseView;
import com.ixbevan.app.oledu.decorationmall.presenter.OrnamentPresenter2;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的装饰列表
 */
public class OrnamentListFragment extends BaseLazyFragment implements OrnamentPurchaseView {
    private XRecyclerView recyclerView;
    private OrnamentAdapter2 adapter;
    private OrnamentPresenter2 presenter;
    private RelativeLayout contentLayout;
    private LinearLayout emptyLayout;
    private TextView wearButton;
    private TextView goMallButton;

    private TextView emptyText;
    /**
     * The adapter holds this same instance, so changes show up after notifyDataSetChanged.
     */
    List<OrnamentInfoB> ornaments; //装饰列表

    /**
     * Set to the ornament id when a purchase action is tapped, and passed to the dialog in
     * showMessage.
     */
    String purchaseKey = "";

    /**
     * Created on first use and reused by later calls to showPurchaseDialog.
     */
    Dialog purchaseDialog = null;//购买装饰提示框
    View purchaseView = null;  // 购买装饰提示view


    //初始化
    private void initViews(View view) {
        contentLayout = view.findViewById(R.id.rl_content);
        emptyLayout = view.findViewById(R.id.ll_empty);
        wearButton = view.findViewById(R.id.tv_wear);
        wearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the selected position is inside the list. An item with is_wear 1
                // is sent with mode 2, and any other item with mode 1.
                if (ornaments.size() > adapter.getSelectedPosition()) {
                    if (ornaments.get(adapter.getSelectedPosition()).getIs_wear() == 1) {
                        presenter.loadCurrentOrnament(ornaments.get(adapter.getSelectedPosition()).getId(), 2);
                    } else {
                        presenter.loadCurrentOrnament(ornaments.get(adapter.getSelectedPosition()).getId(), 1);
                    }
                } else {
                    showToast("请先点击选中后操作");
                }
            }
        });
        goMallButton = view.findViewById(R.id.tv_go_mall);
        // Hands navigation to the host activity's returnOrOpenMall.
        goMallButton.setOnClickListener(v -> goToMall(v));

        emptyText = view.findViewById(R.id.tv_empty);
        emptyText.setText("快去装饰你的头像吧～");

        recyclerView = view.findViewById(R.id.recyclerView);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        ornaments = new ArrayList<>();
        adapter = new OrnamentAdapter2(ornaments);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is turned off, so loading further pages through onLoadMore is the
        // gesture left.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() { //重新加载第一页数据
                presenter.loadOrnaments();
            }

            @Override
            public void onLoadMore() { //加载下一页
                presenter.loadNextOrnamentPage();
            }
        });
        adapter.setClickListener(new OrnamentAdapter2.OrnamentClickListener() {
            @Override
            public void onItemAction(View v, OrnamentInfoB car, String ornamentId) {
                switch (v.getId()) {
                    // Records the ornament id for showMessage, then asks the presenter to start
                    // the purchase.
                    case R.id.tv_autoshop_purchase:
                        purchaseKey = ornamentId;
                        presenter.applyOrnament(car); //申请购买
                        break;
                    case R.id.rl_myauto: //选中并预览装饰
                        ((MyDecorationsActivity) getActivity()).showOrnament(car.getDynamic_image_url());
                        refreshWearButton();
                        break;
                }
            }
        });
        presenter.loadOrnaments();
    }


    private void goToMall(View v) {
        ((MyDecorationsActivity) getActivity()).returnOrOpenMall();
    }

    private void refreshWearButton() {
        // A worn selection shows a grey, unselected "stop using" button. An unworn selection, or a
        // selection out of range, shows a white, selected "use now" button.
        if (ornaments.size() > adapter.getSelectedPosition() && ornaments.get(adapter.getSelectedPosition()).getIs_wear() == 1) {
            wearButton.setSelected(false);
            wearButton.setText("取消使用该装饰");
            wearButton.setTextColor(Color.parseColor("#666666"));
        } else {
            wearButton.setSelected(true);
            wearButton.setText("立即使用该装饰");
            wearButton.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * 获取用户装饰列表回调
     */
    @Override
    public void showOrnamentList(OrnamentInfoP ornamentListP) {
        // Ignores responses that arrive after the fragment is detached, and null responses.
        if (!isAdded() || ornamentListP == null) {
            return;
        }
        // A response with a dynamic image URL previews it; otherwise the preview is cleared by
        // passing an empty string.
        if (ornamentListP != null && !TextUtils.isEmpty(ornamentListP.getOrnament_dynamic_image_url())) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            ((MyDecorationsActivity) getActivity()).showOrnament(ornamentListP.getOrnament_dynamic_image_url());
        } else {
            ((MyDecorationsActivity) getActivity()).showOrnament("");
        }

        // Page 1 replaces the list, and other pages are appended.
        if (ornamentListP.getCurrent_page() == 1) {
            ornaments.clear();
        }
        // The empty layout is shown only when no ornaments are loaded at all.
        if (!AppUtils.isEmptyList(ornamentListP.getUser_ornaments())) {
            // After appending, the selection moves to the first worn item in the whole list. For
            // example, a worn item at index 3 gives selected position 3. If nothing is worn, the
            // previous selection is kept.
            ornaments.addAll(ornamentListP.getUser_ornaments());
            for (int i = 0; i < ornaments.size(); i++) {
                if (ornaments.get(i).getIs_wear() == 1) {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            //隐藏空布局
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            refreshWearButton();
        } else if (ornaments.isEmpty()) {
            // An empty page shows the empty layout only when nothing was loaded before, so an
            // empty later page leaves the existing items visible.
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 佩戴或取消佩戴装饰回调
     */
    @Override
    public void showOrnamentPurchase(OrnamentInfoB ornamentInfoB) {
        // Clears every wear flag and swaps in the returned object for the entry with the same id.
        // The selection then moves to whichever entry is worn afterwards. If the returned item has
        // is_wear 0, no entry is worn and the selection stays where it was.
        if (ornaments != null) {
            for (OrnamentInfoB car : ornaments) { //更新列表中装饰状态, 单选
                car.setIs_wear(0);
            }
            for (int i = 0; i < ornaments.size(); i++) {
                if (ornaments.get(i).getId() == ornamentInfoB.getId()) {
                    ornaments.set(i, ornamentInfoB);
                }
                if (ornaments.get(i).getIs_wear() == 1) {
                    adapter.setSelectedPosition(i);
                }
            }
            adapter.notifyDataSetChanged();
        }
        refreshWearButton();

    }

    /**
     * 请求购买装饰权限回调
     */
    @Override
    public void showOrnamentDetail(OrnamentInfoB ornamentInfoB) {
        // Opens the renew confirmation for the ornament the presenter returned.
        showPurchaseDialog(ornamentInfoB);
    }

    /**
     * Does nothing until createPresenter has created the presenter.
     */
    public void reloadOrnaments() {
        if (presenter != null) {
            presenter.loadOrnaments();
        }
    }

    /**
     * 成功回调,请求成功提示框
     *
     * @param message 提示信息
     */
    @Override
    public void showMessage(String title, String message) {
        // Passes purchaseKey, the id from the last purchase tap, as the dialog's third argument.
        DialogManager.getInstance().showNoPowerDialogWithMessage(getActivity(), title, purchaseKey, message);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created once; the same instance serves all later calls.
        if (presenter == null) {
            presenter = new OrnamentPresenter2(this);
        }
        return presenter;
    }

    /**
     * 显示装饰购买提示框
     */
    public void showPurchaseDialog(OrnamentInfoB car) {
        // The view and dialog are built only once. The listeners are set again on each call, so
        // the confirm button always buys the ornament passed this time.
        if (purchaseDialog == null) {
            purchaseView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_autoshop_purchase, null, false);
            purchaseDialog = new Dialog(getActivity(), R.style.dialog);
        }
        purchaseDialog.setContentView(purchaseView);
        purchaseDialog.setCancelable(true);
        purchaseView.findViewById(R.id.btn_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseDialog.dismiss();
            }
        });
        purchaseView.findViewById(R.id.btn_pop_define).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buys by ornament_id, with 0 as the second argument.
                presenter.buyOrnament(car.getOrnament_id(), 0);
                purchaseDialog.dismiss();
            }
        });

        LinearLayout payLinearLayout = purchaseView.findViewById(R.id.ll_pop_auto);
        TextView moneyTextView = purchaseView.findViewById(R.id.txt_pop_money);
        TextView titleView = purchaseView.findViewById(R.id.txt_center_content);
        payLinearLayout.setVisibility(View.VISIBLE);

        // For example, amount 100 with day_num 7 is shown as "100 / 7天".
        moneyTextView.setText(car.getAmount() + " / " + car.getDay_num() + "天");
        titleView.setText("您确定续费装扮" + car.getName() + "吗?");
        purchaseDialog.show();

        // Applied after show(). The width is 80% of the screen, so 1080 pixels gives 864; the
        // height wraps the content.
        Window dialogWindow = purchaseDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (ScreenUtil.getScreenWidth(this.getActivity()) * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        purchaseDialog.getWindow().setAttributes(lp);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_list, container, false);
        // Views and the first load are set up on each view creation.
        initViews(view);
        return view;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the load-more indicator after each request.
        recyclerView.refreshComplete();
    }

    @Override
    public void showEmpty() {
        // An empty state triggers the first-page load again.
        presenter.loadOrnaments();
    }
}
