/*
 * Opens the platform date or time dialog preset to the current moment and, once the user confirms,
 * formats the chosen values and passes the string to the callback.
 */
package com.app.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import com.app.controller.DataCallback;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** Date and time pickers that answer "yyyy-MM-dd" and "HH:mm" through the callback. */
public class ListPickerHelper {

    public static void showDatePicker(Activity activity, Map<String, String> options, final DataCallback<String> callback) {
        Calendar now = Calendar.getInstance();
        // DatePickerDialog counts months from 0, hence month + 1, so month index 2 becomes "03".
        // Locale.US keeps the digits ASCII whatever the device language.
        new DatePickerDialog(activity, (view, year, month, day) ->
                callback.dataCallback(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void showTimePicker(Activity activity, Map<String, String> options, final DataCallback<String> callback) {
        Calendar now = Calendar.getInstance();
        // The true argument asks for a 24-hour dial, so the hour runs 0..23 and 9:05 in the
        // evening is sent as "21:05".
        new TimePickerDialog(activity, (view, hour, minute) ->
                callback.dataCallback(String.format(Locale.US, "%02d:%02d", hour, minute)),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }
}
