/*
 * Shows a list of group-purchase rule lines, one TextView per string, under a cancel icon. The
 * rows are rebuilt from the stored list on every start.
 */
package com.ixbevan.app.oledu.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.dialog.BaseDialogFragment;
import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;

import java.util.List;

/**
 * 拼课规则
 */

public class PairRulerDialog extends BaseDialogFragment {

    /**
     * setItems must be called before the dialog starts, because onStart iterates this list
     * directly.
     */
    private List<String> items;
    private LinearLayout contentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_beckoning_pair_ruler_layout;
    }

    @Override
    protected void initViews() {
        contentLayout = (LinearLayout) findDialogView(R.id.llContent);
        ImageView cancelIV = (ImageView) findDialogView(R.id.ivCancel);
        // The cancel icon closes the dialog with state loss allowed.
        cancelIV.setOnClickListener(v -> dismissOnCancel(v));
    }

    private void dismissOnCancel(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * Stores the reference only; the rows reflect the list as it is at the next onStart.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the layout first stops rows from piling up when the dialog is started again.
        contentLayout.removeAllViews();
        for (String item : items) {
            TextView itemTV = new TextView(getContext());
            itemTV.setTextSize(15);
            itemTV.setTextColor(Color.parseColor("#666666"));
            itemTV.setText(item);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each row gets a 10 dp top margin, converted to pixels for the current screen
            // density.
            lp.topMargin = ScreenUtil.dpToPx(getContext(), 10);
            contentLayout.addView(itemTV, lp);
        }
    }
}
