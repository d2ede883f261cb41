/*
 * Last step of the date-then-time chain. A non-empty time from the picker is shown in the minute
 * view and stored in DialogHelper.selectedTime; an empty result changes nothing.
 */
package com.app.dialog;

import android.text.TextUtils;

import com.app.controller.DataCallback;

class MinutePickerCallback extends DataCallback<String> {
    final DatePickerCallback dateCallback;

    MinutePickerCallback(DatePickerCallback dateCallback) {
        this.dateCallback = dateCallback;
    }

    @Override
    public void dataCallback(String data) {
        super.dataCallback(data);
        if (!TextUtils.isEmpty(data)) {
            dateCallback.clickListener.minuteView.setText(data);
            dateCallback.clickListener.dialogHelper.selectedTime = data;
        }
    }
}
