/*
 * Builds a centred, untitled alert dialog from a Builder that holds a message, up to two buttons,
 * their colours and listeners, and the cancel options. If ConfigManager has an "alertDialog"
 * entry, the dialog is also styled from it. All setup happens once in the constructor, which
 * Builder.build reaches; afterwards showDialog, dismissDialog and isDialogShowing act on the held
 * Dialog. Button listeners receive the Dialog, and a click does not close the dialog by itself.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.security.biometrics.R;
import com.alibaba.security.biometrics.config.ConfigManager;
import com.alibaba.security.biometrics.config.model.AlertDialogConfig;

public class RpAlertDialog {

    public static final String TAG = "ABAlertDialog";

    public Dialog dialog;
    /**
     * This field is initialised before the constructor body runs, so getAlertDialogConfig already
     * has a manager when the constructor calls it.
     */
    public ConfigManager configManager = ConfigManager.getInstance();

    public RpAlertDialog(final Builder builder) {
        dialog = new Dialog(builder.context, R.style.RP_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(builder.context).inflate(R.layout.rp_face_dialog, null);
        dialog.setContentView(view);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes first, so only width, height and gravity change:
        // full width, height fitted to the content, centred.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        TextView mContentView = (TextView)view.findViewById(R.id.abfl_dialog_content_text);
        TextView mPositiveBtnView = (TextView)view.findViewById(R.id.abfl_dialog_positive_btn);
        TextView mNegativeBtnView = (TextView)view.findViewById(R.id.abfl_dialog_negative_btn);
        mContentView.setTextColor(builder.textColorContent);
        mPositiveBtnView.setTextColor(builder.textColorPositive);
        mNegativeBtnView.setTextColor(builder.textColorNegative);

        // TextUtils.isEmpty treats null and "" alike. title defaults to null, so the message view
        // stays hidden unless setTitle gave it text.
        if (TextUtils.isEmpty(builder.title)) {
            mContentView.setVisibility(View.GONE);
        }
        else {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setText(builder.title);
        }

        // positiveText defaults to "", so the button stays hidden until setPositive supplies text.
        // The click only calls the listener, which must dismiss the dialog itself if that is
        // wanted.
        if (TextUtils.isEmpty(builder.positiveText)) {
            mPositiveBtnView.setVisibility(View.GONE);
        }
        else {
            mPositiveBtnView.setVisibility(View.VISIBLE);
            mPositiveBtnView.setText(builder.positiveText);
            mPositiveBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.positiveListener.onClick(dialog);
                }
            });
        }

        // Same rule as the positive button: the view stays hidden while negativeText is empty.
        if (TextUtils.isEmpty(builder.negativeText)) {
            mNegativeBtnView.setVisibility(View.GONE);
        }
        else {
            mNegativeBtnView.setVisibility(View.VISIBLE);
            mNegativeBtnView.setText(builder.negativeText);
            mNegativeBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    builder.negativeListener.onClick(dialog);
                }
            });
        }

        // Config styling runs after texts and colours are set, so whatever applyStyle changes
        // overrides the builder values. With no config, the builder values stay.
        AlertDialogConfig alertDialogConfig = getAlertDialogConfig();
        if (alertDialogConfig != null) {
            ViewStyleUtils.applyStyle(mPositiveBtnView, alertDialogConfig.getPositiveButton());
            ViewStyleUtils.applyStyle(mNegativeBtnView, alertDialogConfig.getNegativeButton());
            ViewStyleUtils.applyStyle(mContentView, alertDialogConfig.getContent());
        }

        // By default the back key cancels the dialog, but touching outside it does not.
        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    /**
     * Collects the dialog options, with defaults of a hidden message, hidden buttons, no-op
     * listeners and colours from resources.
     */
    public static class Builder {

        public Context context;
        public int textColorContent;
        public int textColorPositive;
        public int textColorNegative;

        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = false;
        public String title;
        public String positiveText = "";
        public OnPositiveListener positiveListener = new OnPositiveListener() {
            @Override
            public void onClick(Dialog dialog) {}
        };
        public String negativeText = "";
        public OnNegativeListener negativeListener = new OnNegativeListener() {
            @Override
            public void onClick(Dialog dialog) {}
        };

        public Builder(Context context) {
            this.context = context;
            // The default colours are resolved here from resources as colour ints, and
            // setTextColors expects the same kind of value.
            textColorContent = ContextCompat.getColor(context, R.color.rpsdk_color_333333);
            textColorPositive = ContextCompat.getColor(context, R.color.rpsdk_ab_face_dialog_positive);
            textColorNegative = ContextCompat.getColor(context, R.color.rpsdk_ab_face_dialog_negative);
        }

        public Builder setTextColors(int textColorContent, int textColorPositive, int textColorNegative) {
            this.textColorContent = textColorContent;
            this.textColorPositive = textColorPositive;
            this.textColorNegative = textColorNegative;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegative(String negativeText, OnNegativeListener negativeListener) {
            this.negativeText = negativeText;
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositive(String positiveText, OnPositiveListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * The first flag lets the back key cancel the dialog; the second lets a touch outside it
         * cancel.
         */
        public Builder setCancelableOptions(boolean results, boolean touch) {
            this.cancelable = results;
            this.canceledOnTouchOutside= touch;
            return this;
        }

        public RpAlertDialog build() {
            return new RpAlertDialog(this);
        }
    }

    public void showDialog() {
        // Skips show when the dialog is already visible, so repeated calls open it only once.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    public AlertDialogConfig getAlertDialogConfig() {
        // A null result makes the constructor skip the extra styling.
        return configManager.getConfig("alertDialog", AlertDialogConfig.class);
    }

    public interface OnNegativeListener {
        void onClick(Dialog dialog);
    }

    public interface OnPositiveListener {
        void onClick(Dialog dialog);
    }
}
