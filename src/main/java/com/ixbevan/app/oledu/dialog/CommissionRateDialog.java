/*
 * Shows a dialog that tells the user the allowed range for a distribution commission. The range
 * comes from a cached "rate" value. The tips text is filled only when show3() runs, and the go
 * button closes the dialog.
 */
package com.ixbevan.app.oledu.dialog;

import android.view.View;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.dialog.BaseProtocolDialog;
import com.app.util.CacheStore;
import com.ixbevan.app.oledu.R;

public class CommissionRateDialog extends BaseProtocolDialog {
    private TextView tipsText,goView;
    String rate;
    public CommissionRateDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void show3() {
        super.show3();

        // The cached "rate" must be a whole-number string, because Integer.parseInt throws on null
        // or non-numeric text.
        rate = CacheStore.getInstance().getString("rate");
        tipsText = (TextView) dialog.findViewById(R.id.txt_tips);
        goView = (TextView) dialog.findViewById(R.id.txt_go);

        // The upper bound is 100 minus the cached rate, so a rate of "30" gives the range "1-70".
        tipsText.setText("请设置合理的分销佣金(1-"+(100-Integer.parseInt(rate))+")");

        goView.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if(i==R.id.txt_go){
            // Only the go button is handled here; any other clicked id leaves the dialog open.
            dialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_commission_rate;
    }
}
