/*
 * Receives the date chosen in the picker that DatePickerClickListener opens. A non-empty date is
 * written to the date view and to DialogHelper.selectedDate, and then the time picker opens with a
 * MinutePickerCallback chained to this object.
 */
package com.app.dialog;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.views.ListPickerHelper;

import java.util.HashMap;

class DatePickerCallback extends DataCallback<String> {
    final DatePickerClickListener clickListener;

    DatePickerCallback(DatePickerClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void dataCallback(String data) {
        super.dataCallback(data);
        if (!TextUtils.isEmpty(data)) {
            clickListener.dateView.setText(data);
            clickListener.dialogHelper.selectedDate = data;
            ListPickerHelper.showTimePicker(clickListener.activity, new HashMap(), new MinutePickerCallback(this));
        }
    }
}
