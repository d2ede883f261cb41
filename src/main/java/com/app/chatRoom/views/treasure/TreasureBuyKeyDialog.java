/*
 * Lets the user choose how many treasure-box keys to buy and sends the purchase. The count lives
 * in one field: the plus and minus buttons change it in steps of ten, and typing in the text box
 * overwrites it. updateCount keeps it at 1 or more and shows a price of 20 per key. On success the
 * parent TreasureDialog's diamond and key figures are refreshed and this dialog closes, while
 * error code -2 swaps the purchase panel for a recharge panel. show2 must run before any click or
 * text callback, because it binds the views those handlers use.
 */
package com.app.chatRoom.views.treasure;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.YWBaseActivity;
import com.app.chatroomwidget.R;
import com.app.controller.ApiService;
import com.app.controller.BaseController;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.dialog.FullScreenDialog;
import com.app.model.protocol.TreasureDetailP;
import com.app.util.Logger;

/**
 * 购买钥匙的弹出窗.
 */
public class TreasureBuyKeyDialog extends FullScreenDialog implements TextWatcher {

    private ImageView minusButton;
    private EditText countEdit;
    private TextView priceText;
    private View staticLayout;
    private View rechargeLayout;
    private TreasureDialog owner;
    /**
     * Starts at 10. The purchase request sends this field, not the text in the box.
     */
    private int count = 10;
    private ApiService controller;

    public TreasureBuyKeyDialog(YWBaseActivity context, TreasureDialog parent) {
        super(context);
        owner = parent;
        // Purchases go through the fans controller.
        controller = ControllerFacade.getFansController();
        setCancelable(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_treasure_buy_key;
    }

    @Override
    public void show2() {
        super.show2();
        minusButton = (ImageView) dialog.findViewById(R.id.imgView_minus);
        countEdit = (EditText) dialog.findViewById(R.id.txt_num);
        // Puts the cursor after the second character, which requires the layout's initial text to
        // be at least two characters long.
        countEdit.setSelection(2);
        // The watcher is added after the view is bound, so the text already in the layout does not
        // trigger onTextChanged.
        countEdit.addTextChangedListener(this);
        rechargeLayout = dialog.findViewById(R.id.layout_recharge);
        priceText = (TextView) dialog.findViewById(R.id.txt_price);
        staticLayout = dialog.findViewById(R.id.layout_static);
        dialog.findViewById(R.id.txt_buy).setOnClickListener(this);
        dialog.findViewById(R.id.imgView_plus).setOnClickListener(this);
        dialog.findViewById(R.id.txt_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.txt_recharge).setOnClickListener(this);
        dialog.findViewById(R.id.txt_close).setOnClickListener(this);
        minusButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_root) {
            dialog.dismiss();
            dialog = null;
        }
        if (id == R.id.txt_buy) {//点击购买的时候请求接口
            // Shows the activity's loading state; the callback clears it first on every response.
            activity.startRequestData();
            controller.buyTreasureBoxKey(count, new DataCallback<TreasureDetailP>() {
                @Override
                public void dataCallback(TreasureDetailP object) {
                    activity.requestDataFinish();
                    // If checkProtocolError returns false, the callback stops and the dialog stays
                    // open.
                    if (!checkProtocolError(object, true)) {
                        return;
                    }
                    if (object.getError() == 0) {
                        owner.updateAfterBuy(object);
                        dialog.dismiss();
                        dialog = null;
                    } else if(object.getError() == -2) {
                        staticLayout.setVisibility(View.GONE);
                        rechargeLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.showToast(object.getError_reason());
                    }
                }
            });
        } else if (id == R.id.imgView_minus) {
            // A step of ten can go to 0 or below. From 10, minus 10 gives 0, which updateCount
            // then raises to 1.
            count -= 10;
            updateCount(false);
        } else if (id == R.id.imgView_plus) {
            count += 10;
            updateCount(false);
        } else if (id == R.id.txt_cancel) {
            // Cancel goes back from the recharge panel to the purchase panel without closing the
            // dialog.
            rechargeLayout.setVisibility(View.GONE);
            staticLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.txt_recharge) {
            // Opens the account page, passing Logger.enabled, and puts the purchase panel back for
            // when the user returns.
            ControllerFacade.getAccountController().openWebPage("/m/users/account", Logger.enabled);
            rechargeLayout.setVisibility(View.GONE);
            staticLayout.setVisibility(View.VISIBLE);
        } else if(id == R.id.txt_close) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            String numString = countEdit.getText().toString();
            // A typed 0 is replaced by 1 with the cursor after it. This setText fires
            // onTextChanged again, once, with "1".
            if (numString.equals("0")) {
                numString = "1";
                countEdit.setText("1");
                countEdit.setSelection(1);
            }
            // Parses the whole field, not only the changed slice, so every edit produces the full
            // value.
            this.count = Integer.parseInt(numString);
        } catch (NumberFormatException nex) {
            // Empty or non-numeric text sets 0, which updateCount raises to 1 without rewriting
            // the field, so the user can clear the box and keep typing.
            this.count = 0;
        }
        // Passes true so the box the user is typing in is not rewritten, which would fire this
        // watcher again and move the cursor.
        updateCount(true);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Keeps count at 1 or more and swaps the minus icon to its disabled look at 1. With setEdit
     * false, used for button clicks, the count is written into the box; that fires onTextChanged,
     * which parses the same number and calls back here with true. The price is count times 20, so
     * 30 keys show 600.
     */
    private void updateCount(boolean setEdit) {
        if (count <= 1) {
            count = 1;
            minusButton.setImageResource(R.drawable.dialog_treasure_buy_key_minus_disable);
        } else {
            minusButton.setImageResource(R.drawable.dialog_treasure_buy_key_minus);
        }
        if (!setEdit) {
            countEdit.setText("" + count);
        }
        priceText.setText((count * 20) + "");
    }
}
