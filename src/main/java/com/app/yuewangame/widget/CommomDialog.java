/*
 * A confirm/cancel dialog whose layout, dialog_commom, is set in onCreate, where the content,
 * title and button texts are copied into the views. The setters only store strings, so they must
 * be called before the dialog is first shown; later calls do not reach the views. Button taps
 * report through OnDialogClickListener: cancel reports false and dismisses, while submit reports
 * true and leaves the dialog open for the listener to close.
 */
package com.app.yuewangame.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.jzvd.R;

public class CommomDialog extends Dialog implements OnClickListener {
    private Context context;
    private TextView contentView;
    private TextView titleView;
    private String content;
    private TextView submitView;
    private TextView cancelView;
    private String submitText;
    private String cancelText;
    private String titleText;
    private OnDialogClickListener listener;

    /**
     * With this constructor there is no content and no listener: the content text is null, and
     * taps notify no one; cancel still dismisses, and submit does nothing.
     */
    public CommomDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CommomDialog(Context context, int theme, String content) {
        super(context, theme);
        this.context = context;
        this.content = content;
    }

    public CommomDialog(Context context, int theme, String content, OnDialogClickListener listener) {
        super(context, theme);
        this.context = context;
        this.content = content;
        this.listener = listener;
    }

    protected CommomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private void initViews() {
        // Views are looked up across three R classes; each id must be present in dialog_commom, or
        // the setOnClickListener and setText calls below throw.
        this.contentView = this.findViewById(R.id.content);
        this.titleView = this.findViewById(com.app.chat.R.id.title);
        this.submitView = this.findViewById(com.ixbevan.app.oledu.R.id.submit);
        this.submitView.setOnClickListener(this);
        this.cancelView = this.findViewById(com.ixbevan.app.oledu.R.id.cancel);
        this.cancelView.setOnClickListener(this);
        this.contentView.setText(this.content);
        // A null or empty button or title text keeps whatever the layout defines.
        if (!TextUtils.isEmpty(this.submitText)) {
            this.submitView.setText(this.submitText);
        }
        if (!TextUtils.isEmpty(this.cancelText)) {
            this.cancelView.setText(this.cancelText);
        }
        if (!TextUtils.isEmpty(this.titleText)) {
            this.titleView.setText(this.titleText);
        }
    }

    public CommomDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommomDialog setSubmitText(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public CommomDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    /**
     * Dispatches by view id; ids other than cancel and submit are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.ixbevan.app.oledu.R.id.cancel) {
            if (this.listener != null) {
                this.listener.onResult(this, false);
            }
            this.dismiss();
        } else if (id == com.ixbevan.app.oledu.R.id.submit) {
            // Submit does not dismiss; the listener receives the dialog so it can close it after
            // handling the confirmation.
            if (this.listener != null) {
                this.listener.onResult(this, true);
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.ixbevan.app.oledu.R.layout.dialog_commom);
        // Touches outside the window do not close it.
        this.setCanceledOnTouchOutside(false);
        this.initViews();
    }

    public interface OnDialogClickListener {
        /**
         * confirmed is true for submit and false for cancel.
         */
        void onResult(Dialog dialog, boolean confirmed);
    }
}
