/*
 * Click handler for the date field of the opening-time dialog. It keeps the activity, both text
 * views and the DialogHelper, so the date and minute callbacks it starts can write their results
 * back through these fields.
 */
package com.app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.app.views.ListPickerHelper;

import java.util.HashMap;

class DatePickerClickListener implements View.OnClickListener {
    final Activity activity;
    final TextView dateView;
    final TextView minuteView;
    final DialogHelper dialogHelper;

    DatePickerClickListener(DialogHelper dialogHelper, Activity activity, TextView dateView, TextView minuteView) {
        this.dialogHelper = dialogHelper;
        this.activity = activity;
        this.dateView = dateView;
        this.minuteView = minuteView;
    }


    @Override
    public void onClick(View v) {
        ListPickerHelper.showDatePicker(activity, new HashMap(), new DatePickerCallback(this));
    }
}
