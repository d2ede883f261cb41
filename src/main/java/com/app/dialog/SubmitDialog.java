/*
 * Dialog with a single submit control. A tap forwards to the listener when one is set, and the
 * dialog does not dismiss itself.
 */
package com.app.dialog;

import android.view.View;
import android.widget.TextView;

import com.app.baseproduct.R;

public class SubmitDialog extends BaseDialogFragment {

    private SubmitListener listener;

    private void onSubmitClick(View view) {
        if (listener != null) {
            listener.onSubmit();
        }
    }

    public interface SubmitListener {
        void onSubmit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_peq_app_start;
    }

    @Override
    protected void initViews() {
        TextView tv_submit = (TextView) findDialogView(R.id.tv_submit);
        tv_submit.setOnClickListener(view -> onSubmitClick(view));
    }

    public void setSubmitListener(SubmitListener listener) {
        this.listener = listener;
    }
}
