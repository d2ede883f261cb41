/*
 * Shows a paged grid of items from GiftPresenter and lets the user buy, renew or give the selected
 * one. Whether the user is giving is decided once, from the MallActivity parameter stored in
 * targetUser: a non-null user with a non-zero user_id means giving. Loaded pages go into the gifts
 * list, which the CarAdapter also holds. The adapter's selected index picks the item that the
 * bottom-bar buttons act on. showGiftBought opens a confirmation dialog whose confirm button calls
 * presenter.buyGift. hideLoading then sends a chat message when giving, and always reloads the
 * list.
 */
package com.ixbevan.app.oledu.decorationmall.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.form.UserForm;
import com.app.chat.notify.ChatMessageKeys;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.decorationmall.MallActivity;
import com.ixbevan.app.oledu.decorationmall.MyFriendListActivtiy;
import com.ixbevan.app.oledu.decorationmall.adapter.CarAdapter;
import com.ixbevan.app.oledu.decorationmall.adapter.GiftAdapter;
import com.ixbevan.app.oledu.decorationmall.callback.GiftView;
import com.ixbevan.app.oledu.decorationmall.presenter.GiftPresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送礼物，购买礼物，界面
 */
public class GiftListFragment extends BaseLazyFragment implements GiftView, View.OnClickListener {
    private PullToRefreshGridView pullRefreshGrid;
    private CarAdapter adapter;
    private GiftPresenter presenter;
    private TextView diamondText;

    private TextView buy1Button;
    private TextView buy2Button;
    private TextView buy3Button;
    private LinearLayout rechargeLayout;
    private LinearLayout bottomBar;
    /**
     * The same list instance is handed to CarAdapter, so filling it and then calling
     * notifyDataSetChanged is how the grid is updated; it is assigned only in initViews.
     */
    List<GiftB> gifts;
    /**
     * Taken from the selected item when tv_buy2 or tv_buy3 is tapped, and later passed on to the
     * dialog in showMessage.
     */
    String payType = ""; //支付方式

    Dialog purchaseDialog = null;
    View purchaseView = null;

    /**
     * A null value or a user_id of 0 means the user is buying for themself; any other value
     * switches the buttons and dialog to giving.
     */
    UserForm targetUser; // 用户赠送礼物
    /**
     * Set by showPurchaseDialog before the confirm button can be tapped, and read when that button
     * is tapped.
     */
    int purchaseType;  //-1: 赠送别人,  0:购买,  1:续费


    //初始化
    private void initViews(View view) {
        // The host activity must be a MallActivity, because the cast would throw otherwise.
        targetUser = (UserForm) ((MallActivity) getActivity()).getParam();
        bottomBar = view.findViewById(R.id.ll_bar);
        diamondText = view.findViewById(R.id.tv_diamond);

        rechargeLayout = view.findViewById(R.id.ll_go_recharge);
        rechargeLayout.setOnClickListener(this);
        buy1Button = view.findViewById(R.id.tv_buy1);
        buy1Button.setOnClickListener(this);
        buy2Button = view.findViewById(R.id.tv_buy2);
        buy2Button.setOnClickListener(this);
        buy3Button = view.findViewById(R.id.tv_buy3);
        buy3Button.setOnClickListener(this);

        pullRefreshGrid =  view.findViewById(R.id.gridView);
        // BOTH enables pull-down (reload) and pull-up (next page), and each gesture is handled by
        // the listener below.
        pullRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);

        gifts = new ArrayList<>();
        adapter = new CarAdapter(getContext(), gifts);
        pullRefreshGrid.setAdapter(adapter);
        // Tapping the test area plays the item's animation only when it has an SVGA URL. Tapping
        // the item itself refreshes the bottom buttons for the new selection.
        adapter.setListener(new GiftAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(View v, GiftB car, String priceText) {
                switch (v.getId()) {
                    case R.id.ll_autoshop_test: //测试
                        if (!TextUtils.isEmpty(car.getSvga_image_url())) {
                            ((MallActivity) getActivity()).showGift(car);
                        } else {
                            showToast("座驾动画不存在！");
                        }
                        break;
                    case R.id.rl_myauto:
                        updateBuyButtons();
                        break;
                }
            }
        });
        pullRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Clears the presenter's stored page info before loading, the same reset used by
                // reloadGifts and hideLoading.
                presenter.setGift(null);
                presenter.loadGift();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Stops at the last page: for example, with current_page 3 and total_page 3 it
                // shows a toast and ends the spinner without loading. When no page info is stored
                // yet, it loads.
                if (!AppUtils.isNull(presenter.getGift()) && presenter.getGift().getCurrent_page()
                        >= presenter.getGift().getTotal_page()) {
                    showToast("已经没有啦~");
                    pullRefreshGrid.onRefreshComplete();
                } else {
                    presenter.loadGift();
                }
            }
        });
        // Triggers the first load as soon as the views and listeners are wired.
        presenter.loadGift();
    }

    /**
     * Needs a non-empty gifts list and a selected index that is in range. For your own purchase,
     * button two reads "renew" when the selected item is already bought and "buy" otherwise. When
     * giving, only button three is shown, and nothing in this class shows the other buttons again.
     */
    private void updateBuyButtons() {
        if (targetUser == null || targetUser.user_id == 0) { //自己购买或续费
            if (gifts.get(adapter.getSelected()).isBuy_status()) {
                buy2Button.setText("续费");
            } else {
                buy2Button.setText("购买");
            }
        } else {
            buy3Button.setVisibility(View.VISIBLE);
            buy1Button.setVisibility(View.GONE);
            buy2Button.setVisibility(View.GONE);
        }
    }

    /**
     * Remembered by showGiftBought so that hideLoading can name the item in the chat message;
     * hideLoading reads it when giving.
     */
    GiftB selectedGift;

    // 显示购买确认框
    @Override
    public void showGiftBought(GiftB gift) {
        selectedGift = gift;
        showPurchaseDialog(gift);
    }

    /**
     * Does nothing until createPresenter has created the presenter.
     */
    public void reloadGifts() {
        if (presenter != null) {
            presenter.setGift(null);
            presenter.loadGift();
        }
    }

    /**
     * 礼物赠送成功， 更新聊天记录
     */
    @Override
    public void hideLoading() {
        /**
         * targetUser, 赠送的礼物对象用户
         */
        if(targetUser != null && targetUser.user_id != 0) {
            // Only when giving: builds a text message to the target user's id, with the item's
            // name in brackets. Attributes carry both users' avatars and nicknames and the item's
            // image and name. The message is sent, and also saved to the local chat history.
            EMMessage chatMessage = EMMessage.createTxtSendMessage("[" + selectedGift.getName()+ "]", String.valueOf(targetUser.user_id));
            chatMessage.setAttribute("chat_to_avatar", targetUser.avatar_url);
            chatMessage.setAttribute("chat_to_nick_name", targetUser.nickName);
            chatMessage.setAttribute("chat_from_avatar", ControllerFacade.getFansController().getCurrentUser().getAvatar_small_url());

            chatMessage.setAttribute("chat_from_nick_name", ControllerFacade.getFansController().getCurrentUser().getNickname());
            chatMessage.setAttribute("gift_image_url", selectedGift.getImage_url());
            chatMessage.setAttribute("gift_name", selectedGift.getName());
            chatMessage.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[3]);
            chatMessage.setAttribute("give_gift_type", "receive_car"); // 礼物
            chatMessage.setAttribute("CP_chat", false);
            chatMessage.setAttribute("matching_chat", false);

            EMClient.getInstance().chatManager().sendMessage(chatMessage);
            EMClient.getInstance().chatManager().saveMessage(chatMessage);
        }
        // After any call, the list is reloaded so that the bought status and the diamond balance
        // shown come from a fresh response.
        presenter.setGift(null);
        presenter.loadGift();
    }

    @Override
    public void showMessage(String title, String message) {
        // Passes payType, recorded at the last tv_buy2 or tv_buy3 tap, as the dialog's third
        // argument.
        DialogManager.getInstance().showNoPowerDialogWithMessage(getActivity(), title, payType, message);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        // Created once; later calls return the same instance, which the other methods then use.
        if (presenter == null) {
            presenter = new GiftPresenter(this);
        }
        return presenter;
    }

    public void showPurchaseDialog(GiftB gift) {
         // Each call inflates a fresh view and a fresh dialog, and both fields are set to null
         // again when either button dismisses the dialog.
         purchaseView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_autoshop_purchase, null, false);
        purchaseDialog = new Dialog(getActivity(), R.style.dialog);
        purchaseDialog.setContentView(purchaseView);
        purchaseDialog.setCancelable(true);
        TextView txt_center_content = purchaseView.findViewById(R.id.txt_center_content);
        LinearLayout linearLayout = purchaseView.findViewById(R.id.ll_pop_auto);
        TextView txt_pop_money = purchaseView.findViewById(R.id.txt_pop_money);
        linearLayout.setVisibility(View.VISIBLE);

        // For example, amount 300 with expire_day 30 is shown as "300 / 30天".
        txt_pop_money.setText(gift.getAmount() + " / " + gift.getExpire_day() + "天");

        // Chooses the mode in order: giving sets -1, an already-bought item sets 1 (renew), and
        // anything else sets 0 (buy).
        if (targetUser != null && targetUser.user_id != 0) {
            txt_center_content.setText("是否赠送该座驾?");
            purchaseType = -1;
        } else if (gift.isBuy_status()) {
            txt_center_content.setText("是否续费该座驾?");
            purchaseType = 1;
        } else {
            txt_center_content.setText("是否购买该座驾?");
            purchaseType = 0;
        }

        purchaseView.findViewById(R.id.btn_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseDialog.dismiss();
                purchaseDialog = null;
            }
        });
        purchaseView.findViewById(R.id.btn_pop_define).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetUser != null && targetUser.user_id != 0) {
                    // Passes the target's user_id when giving and 0 otherwise, together with the
                    // purchaseType chosen above.
                    presenter.buyGift(gift.getId(), targetUser.user_id, purchaseType);
                } else {
                    presenter.buyGift(gift.getId(), 0, purchaseType);
                }
                purchaseDialog.dismiss();
                purchaseDialog = null;
            }
        });
        // The window attributes are applied after show(). The width is 80% of the screen, so a
        // screen 1080 pixels wide gives 864; the height wraps the content.
        purchaseDialog.show();

        Window dialogWindow = purchaseDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = (int) (ScreenUtil.getScreenWidth(this.getActivity()) * 0.8); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        purchaseDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_go_recharge: //充值
                if (presenter != null) {
                    ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
                } else {
                    ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
                }
                break;
            case R.id.tv_buy1: // 选择好友赠送
                Intent intent = new Intent(getActivity(), MyFriendListActivtiy.class);
                // Opens the friend list with the selected item as the extra "GiftB", under request
                // code 1111.
                intent.putExtra("GiftB", gifts.get(adapter.getSelected()));
                startActivityForResult(intent, 1111);
                break;
            case R.id.tv_buy2:
                // Buy/renew and give go the same way: record the pay type, then hand the selected
                // item to the presenter.
                payType = gifts.get(adapter.getSelected()).getPay_type();
                presenter.showGift(gifts.get(adapter.getSelected()));
                break;
            case R.id.tv_buy3:
                payType = gifts.get(adapter.getSelected()).getPay_type();
                presenter.showGift(gifts.get(adapter.getSelected()));
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_car_list, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void showGiftList(GiftInfoP giftInfoP) {
        // A first-page response replaces the list and resets the selection to index 0, for example
        // after a pull-down. Later pages are appended.
        if (giftInfoP.getCurrent_page() == 1 && gifts.size() > 0) {
            gifts.clear();
            adapter.setSelected(0); //默认选择第一个
        }

        if (!AppUtils.isEmptyList(giftInfoP.getGifts())) {
            gifts.addAll(giftInfoP.getGifts());
        }
        adapter.notifyDataSetChanged();
        // The bottom bar, the button update and the diamond balance from this response are shown
        // only when at least one item is loaded.
        if (!AppUtils.isEmptyList(gifts)) {
            bottomBar.setVisibility(View.VISIBLE);
            updateBuyButtons();
            diamondText.setText("" + giftInfoP.getDiamond());
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        // Runs after every request, so that the pull spinner stops whether or not data arrived.
        pullRefreshGrid.onRefreshComplete();
    }
}
