/*
 * Shows a chat-message input dialog. setSendData supplies a number and a unit, which onStart
 * writes into the amount and unit labels. A live counter shows the typed length out of 30. Tapping
 * send passes that number and the typed text to the listener, hides the keyboard, and closes the
 * dialog. The dialog closes even when no listener is set.
 */
package com.ixbevan.app.oledu.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.dialog.BaseDialogFragment;
import com.ixbevan.app.oledu.R;

public class SendChatDialog extends BaseDialogFragment {

    private EditText input;
    private TextView tipText, amountText, unitText;
    private View sendLayout;
    private String unit;
    /**
     * Holds the number given to setSendData; it is shown as the amount and sent back through
     * onSend.
     */
    private int typeId;
    private OnSendListener listener;
    /**
     * Taken from the context in initViews and used only to hide the soft keyboard on send.
     */
    private InputMethodManager inputMethodManager;

    public void setListener(OnSendListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_send_chat_room_top;
    }

    @Override
    protected void initViews() {
        // getContext() must be non-null here, which holds while the fragment is attached.
        inputMethodManager = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        input = (EditText) findDialogView(R.id.edit_msg);
        tipText = (TextView) findDialogView(R.id.tv_tip);
        sendLayout = findDialogView(R.id.layout_send_msg);
        amountText = (TextView) findDialogView(R.id.tv_amount);
        unitText = (TextView) findDialogView(R.id.tv_unit_txt);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Shows the current length against 30, so 12 typed characters read "12/30". The
                // number 30 is display text only, and this code does not enforce a limit.
                tipText.setText(s.length() + "/30");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden only when a listener exists.
                if (listener != null) {
                    listener.onSend(typeId, input.getText().toString());
                    inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
                }
                // The dialog is dismissed even with no listener, and then the text is dropped.
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // The labels are refreshed on every start from the values last given to setSendData.
        unitText.setText(unit);
        amountText.setText(String.valueOf(typeId));

    }

    /**
     * Must be called before the dialog starts for the labels to show these values.
     */
    public void setSendData(int num, String unit) {
        this.unit = unit;
        this.typeId = num;
    }

    public interface OnSendListener {
        void onSend(int num, String text);
    }
}
