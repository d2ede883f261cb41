/*
 * Consent prompt whose message carries two clickable agreement links, each a UrlClickSpan with its
 * own path. initViews builds the text and wires three controls. Agree calls the listener and then
 * dismisses; refuse and close only dismiss.
 */
package com.app.dialog;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseproduct.R;
import com.app.widget.UrlClickSpan;

public class PrivacyPolicyDialog extends BaseWindowDialogFragment {

    private AgreeListener agreeListener;

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onAgreeClick(View view) {
        // setAgreeListener must have been called before the user can tap agree, because this call
        // has no null guard.
        agreeListener.onAgree();
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    public interface AgreeListener {
        void onAgree();
    }

    public void setAgreeListener(AgreeListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_pricy_tip;
    }


    @Override
    protected void initViews() {
        TextView tv_agree = (TextView) findViewById(R.id.tv_agree);
        TextView tv_refuse = (TextView) findViewById(R.id.tv_refuse);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        ImageView img_close = (ImageView) findViewById(R.id.img_close);
        String yhxy = "《用户协议》";
        String yszc = "《隐私协议》";
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder("为了更好地保障您的合法权益，请您阅读并同意以下协议" + yhxy + "和" + yszc);
        // 25 is the length of the leading sentence, so the first link covers characters 25 to 31,
        // the six characters of yhxy. If that sentence changes, this offset must change with it.
        int yhxyGeg = 25;
        int yszcGeg = yhxyGeg + yhxy.length();
        spanableInfo.setSpan(new UrlClickSpan("/m/product_channels/user_agreement"), yhxyGeg, yszcGeg, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The second link is measured back from the end of the text, so it stays correct whatever
        // text comes before it.
        spanableInfo.setSpan(new UrlClickSpan("/m/product_channels/privacy_agreement"), spanableInfo.length() - yszc.length(), spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spanableInfo);
        tv_agree.setOnClickListener(view -> onAgreeClick(view));
        img_close.setOnClickListener(view -> onCloseClick(view));
        tv_refuse.setOnClickListener(view -> onCancelClick(view));
    }

}
