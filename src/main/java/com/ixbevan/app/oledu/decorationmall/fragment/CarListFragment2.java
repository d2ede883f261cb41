/*
 * Shows a paged grid of ornaments and drives buying, renewing or gifting the selected one through
 * OrnamentPresenter. List loads go through presenter.loadOrnaments. Results come back to
 * showOrnamentList, and every response ends in requestDataFinish, which stops the pull-to-refresh.
 * A buy button calls presenter.showOrnament, which calls back showOrnamentBought to open a confirm
 * dialog. Confirming calls buyOrnament, and a successful purchase lands in hideLoading, which
 * sends a chat notice when gifting and then reloads the list. Throughout, a user from MallActivity
 * that is non-null with a non-zero user_id means gifting to that user; otherwise the purchase is
 * for oneself.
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
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.controller.ControllerFacade;
import com.app.controller.UserControllerFacade;
import com.app.form.UserForm;
import com.app.chat.notify.ChatMessageKeys;
import com.app.model.protocol.OrnamentInfoP;
import com.app.model.protocol.bean.OrnamentInfoB;
import com.app.util.ScreenUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.decorationmall.MallActivity;
import com.ixbevan.app.oledu.decorationmall.MyFriendListActivtiy;
import com.ixbevan.app.oledu.decorationmall.adapter.OrnamentAdapter;
import com.ixbevan.app.oledu.decorationmall.adapter.OrnamentAdapter2;
import com.ixbevan.app.oledu.decorationmall.callback.OrnamentView;
import com.ixbevan.app.oledu.decorationmall.presenter.OrnamentPresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import app.base.BaseLazyFragment;
import app.base.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class CarListFragment2 extends BaseLazyFragment implements OrnamentView, View.OnClickListener {
    private OrnamentPresenter presenter;
    private PullToRefreshGridView gridView;
    private OrnamentAdapter adapter;
    private TextView diamondText;
    private TextView buy1Text;
    private TextView buy2Text;
    private TextView buy3Text;
    private LinearLayout rechargeLayout;
    private LinearLayout barLayout;
    private TextView hintText;
    /**
     * Backing list shared with the adapter. It is changed in place and then followed by
     * notifyDataSetChanged, so the adapter always sees the same instance.
     */
    List<OrnamentInfoB> ornaments;
    /**
     * Pay type of the ornament from the last buy2 or buy3 click. showMessage hands it to the
     * insufficient-balance dialog.
     */
    String payType = "";
    UserForm user;
    /**
     * Set by showOrnamentBought and read by hideLoading to name the gifted ornament in the chat
     * message.
     */
    OrnamentInfoB selectedOrnament;
    Dialog purchaseDialog = null;
    View purchaseDialogView = null;
    // -1: gift to another user, 0: buy, 1: renew
    int payMode;

    /**
     * Creates one OrnamentPresenter bound to this fragment as its view. Later calls return the
     * same instance.
     */
    @Override
    protected BasePresenter2 createPresenter() {
        if (presenter == null) {
            presenter = new OrnamentPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mall_car_list, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Casts the host to MallActivity, so the fragment only works inside that activity. The
        // param it returns becomes the gift target.
        user = (UserForm) ((MallActivity) getActivity()).getParam();
        diamondText = (TextView) view.findViewById(R.id.tv_diamond);
        rechargeLayout = (LinearLayout) view.findViewById(R.id.ll_go_recharge);
        rechargeLayout.setOnClickListener(this);
        buy1Text = (TextView) view.findViewById(R.id.tv_buy1);
        buy1Text.setOnClickListener(this);
        buy2Text = (TextView) view.findViewById(R.id.tv_buy2);
        buy2Text.setOnClickListener(this);
        buy3Text = (TextView) view.findViewById(R.id.tv_buy3);
        buy3Text.setOnClickListener(this);
        barLayout = (LinearLayout) view.findViewById(R.id.ll_bar);
        hintText = (TextView) view.findViewById(R.id.tv_hint);
        hintText.setOnClickListener(this);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridView);
        // BOTH enables pull-down to reload from the first page and pull-up to fetch the next page.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        ornaments = new ArrayList<>();
        adapter = new OrnamentAdapter(getContext(), ornaments);
        gridView.setAdapter(adapter);

        adapter.setListener(new OrnamentAdapter2.OrnamentClickListener() {
            @Override
            public void onItemAction(View v, OrnamentInfoB item, String extraAction) {
                // Reacts only to taps on rl_myauto. It previews the ornament at the adapter's
                // selected index, not the item argument, and then recomputes the bottom bar for
                // it.
                if (v.getId() == R.id.rl_myauto) {
                    ((MallActivity) getActivity()).showOrnament(ornaments.get(adapter.getSelected()).getDynamic_image_url());
                    refreshBuyButtons();
                }
            }
        });
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Clears the stored response so getOrnaments receives null. When page 1 returns,
                // showOrnamentList empties the list before appending.
                presenter.setOrnaments(null);
                presenter.loadOrnaments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Stops paging once the last response's current_page has reached total_page. For
                // example, page 3 of 3 shows a toast and ends the refresh animation without a
                // request. With no stored response it loads.
                if (!AppUtils.isNull(presenter.getOrnaments()) && presenter.getOrnaments().getCurrent_page() >= presenter.getOrnaments().getTotal_page()) {
                    showToast("已经没有啦~");
                    gridView.onRefreshComplete();
                    return;
                }
                presenter.loadOrnaments();
            }
        });
        presenter.loadOrnaments();
    }

    /**
     * Picks the bottom area for the selected ornament. If both activity text and URL are
     * non-empty, the hint replaces the buy bar. Otherwise the bar shows: with only buy3 when
     * gifting, or with buy2 labelled renew when buy_status is 1 and buy otherwise. Needs an
     * element at the selected index.
     */
    private void refreshBuyButtons() {
        if (!TextUtils.isEmpty(ornaments.get(adapter.getSelected()).getActivity_text()) && !TextUtils.isEmpty(ornaments.get(adapter.getSelected()).getActivity_url())) {
            hintText.setText(ornaments.get(adapter.getSelected()).getActivity_text());
            hintText.setVisibility(View.VISIBLE);
            barLayout.setVisibility(View.GONE);
        } else {
            hintText.setVisibility(View.GONE);
            barLayout.setVisibility(View.VISIBLE);
            if (user != null && user.user_id != 0) {
                buy3Text.setVisibility(View.VISIBLE);
                buy1Text.setVisibility(View.GONE);
                buy2Text.setVisibility(View.GONE);
            } else {
                if (ornaments.get(adapter.getSelected()).getBuy_status() == 1) {
                    buy2Text.setText("续费");
                } else {
                    buy2Text.setText("购买");
                }
            }
        }
    }


    @Override
    public void showOrnamentList(OrnamentInfoP ornamentInfos) {
        // A first page replaces the list and resets the selection to 0. Later pages append, so the
        // selection survives paging.
        if (ornamentInfos.getCurrent_page() == 1 && ornaments.size() > 0) {
            ornaments.clear();
            adapter.setSelected(0);
        }
        if (!AppUtils.isEmptyList(ornamentInfos.getOrnaments()))
            ornaments.addAll(ornamentInfos.getOrnaments());
        adapter.notifyDataSetChanged();
        // An empty list hides both the hint and the buy bar, because refreshBuyButtons reads the
        // element at the selected index.
        if (!AppUtils.isEmptyList(ornaments)) {
            refreshBuyButtons();
            // The balance is taken from each list response, so it also updates when a purchase
            // triggers a reload.
            diamondText.setText(ornamentInfos.getDiamond() + "");
        } else {
            hintText.setVisibility(View.GONE);
            barLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOrnamentBought(OrnamentInfoB ornament) {
        // Called back by presenter.showOrnament. It keeps the ornament for hideLoading before
        // asking for confirmation.
        selectedOrnament = ornament;
        showPurchaseDialog(ornament);
    }

    @Override
    public void hideLoading() {
        // Reached from OrnamentPresenter.buyOrnament on a successful response. When gifting, it
        // sends a text message to the target user and also saves it locally. The message carries
        // both users' avatars and nicknames and the ornament's image and name as attributes.
        if (user != null && user.user_id != 0) {
            EMMessage message = EMMessage.createTxtSendMessage("[" + selectedOrnament.getName() + "]", String.valueOf(user.user_id));
            message.setAttribute("chat_to_avatar", user.avatar_url);
            message.setAttribute("chat_to_nick_name", user.nickName);
            message.setAttribute("chat_from_avatar", UserControllerFacade.getFansController().getUserDetail().getAvatar_small_url());
            message.setAttribute("chat_from_nick_name", UserControllerFacade.getFansController().getUserDetail().getNickname());
            message.setAttribute("gift_image_url", selectedOrnament.getImage_url());
            message.setAttribute("gift_name", selectedOrnament.getName());
            message.setAttribute("Chat_SupportType", ChatMessageKeys.MESSAGE_TYPE_NAMES[3]);
            message.setAttribute("give_gift_type", "receive_decorate");
            message.setAttribute("CP_chat", false);
            message.setAttribute("matching_chat", false);
            EMClient.getInstance().chatManager().sendMessage(message);
            EMClient.getInstance().chatManager().saveMessage(message);
        }

        // Runs for purchases and gifts alike, so buy status and the diamond balance refresh from
        // the first page.
        presenter.setOrnaments(null);
        presenter.loadOrnaments();
    }

    /**
     * Public reload from the first page. Does nothing until the presenter exists.
     */
    public void refreshData() {
        if (presenter != null) {
            presenter.setOrnaments(null);
            presenter.loadOrnaments();
        }
    }

    @Override
    public void showMessage(String number, String message) {
        // OrnamentPresenter passes the insufficient-balance text first and the pay URL second.
        // payType comes from the last buy click.
        DialogManager.getInstance().showNoPowerDialogWithMessage(getActivity(), number, payType, message);
    }

    /**
     * Builds a new dialog on every call and stores it in the fields, replacing any earlier one.
     */
    public void showPurchaseDialog(final OrnamentInfoB ornament) {
        purchaseDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_autoshop_purchase, null, false);
        purchaseDialog = new Dialog(getActivity(), R.style.dialog);
        purchaseDialog.setContentView(purchaseDialogView);
        purchaseDialog.setCancelable(true);
        TextView centerContent = (TextView) purchaseDialogView.findViewById(R.id.txt_center_content);
        LinearLayout purchaseLayout = (LinearLayout) purchaseDialogView.findViewById(R.id.ll_pop_auto);
        TextView money = (TextView) purchaseDialogView.findViewById(R.id.txt_pop_money);
        purchaseLayout.setVisibility(View.VISIBLE);
        // Price line: for example, amount 30 and expire_day 7 reads "30 / 7天".
        money.setText(ornament.getAmount() + " / " + ornament.getExpire_day() + "天");
        // With no target user, payMode follows buy_status (1 renews, anything else buys). With a
        // target user it is -1 for a gift. The confirm button later sends this payMode.
        if (user == null || user.user_id == 0) {
            if (ornament.getBuy_status() == 1) {
                centerContent.setText("是否续费该装扮?");
                payMode = 1;
            } else {
                centerContent.setText("是否购买该装扮?");
                payMode = 0;
            }
        } else {
            centerContent.setText("是否赠送该装扮?");
            payMode = -1;
        }
        purchaseDialogView.findViewById(R.id.btn_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                purchaseDialog.dismiss();
                purchaseDialog = null;
            }
        });
        purchaseDialogView.findViewById(R.id.btn_pop_define).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gifts send the target user's id and own purchases send 0. buyOrnament also uses
                // that 0 to choose the purchase wording of its balance message.
                if (user != null && user.user_id != 0) {
                    presenter.buyOrnament(ornament.getId(), user.user_id, payMode);
                } else {
                    presenter.buyOrnament(ornament.getId(), 0, payMode);
                }
                purchaseDialog.dismiss();
                purchaseDialog = null;
            }
        });
        purchaseDialog.show();

        // Window attributes are changed after show(). The width is 80% of the screen, so a 1080 px
        // wide screen gives 864.
        WindowManager.LayoutParams params = purchaseDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = (int) (ScreenUtil.getScreenWidth(getActivity()) * 0.8); // 设置宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
        purchaseDialog.getWindow().setAttributes(params);
    }


    @Override
    public void onClick(View view) {
        // buy1 opens the friend list with the selected ornament under request code 1111. buy2 and
        // buy3 both record the pay type and go through presenter.showOrnament to reach the confirm
        // dialog.
        switch (view.getId()) {
            case R.id.ll_go_recharge:
                if (presenter != null) {
                    ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
                } else {
                    ControllerFacade.getAccountController().openWebPage("/m/users/account", true);
                }
                break;
            case R.id.tv_buy1:
                Intent intent = new Intent(getActivity(), MyFriendListActivtiy.class);
                // The ornament travels as an Intent extra, so OrnamentInfoB must be Serializable
                // or Parcelable.
                intent.putExtra("OrnamentInfoB", ornaments.get(adapter.getSelected()));
                startActivityForResult(intent, 1111);
                break;
            case R.id.tv_buy2:
                payType = ornaments.get(adapter.getSelected()).getPay_type();
                presenter.showOrnament(ornaments.get(adapter.getSelected()));
                break;
            case R.id.tv_buy3:
                payType = ornaments.get(adapter.getSelected()).getPay_type();
                presenter.showOrnament(ornaments.get(adapter.getSelected()));
                break;
            case R.id.tv_hint:
                // Opens the activity URL of the selected ornament, the same one whose text
                // refreshBuyButtons put in the hint.
                ControllerFacade.getAccountController().openUrl(ornaments.get(adapter.getSelected()).getActivity_url());
                break;
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
        gridView.onRefreshComplete();
    }
}
