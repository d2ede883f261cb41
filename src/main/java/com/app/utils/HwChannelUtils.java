/*
 * Reads install-channel data that an app-market content provider keeps for this package and
 * returns it as a string. The row is chosen by passing the package name as the selection argument,
 * and the column returned depends on how many columns the provider exposes. The result is parsed
 * as JSON only to log its fields.
 */
package com.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class HwChannelUtils {
    private static final String HUAWEI_CHANNEL_URI = "content://com.huawei.appmarket.commondata/item/5";
    private static final int COLUMN_ENTER_TIME = 1;
    private static final int COLUMN_DOWNLOAD_TIME = 2;
    private static final int COLUMN_REFERRER = 3;
    private static final int COLUMN_TRACK_ID = 4;
    private static final String TAG = "HwChannlUtils";

    public static String getChannelId(Context context) {
        String result = null;
        String packageName = context.getPackageName();
        Uri uri = Uri.parse(HUAWEI_CHANNEL_URI);
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgs = new String[]{packageName};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, selectionArgs, null);
            if (cursor != null) {
                cursor.moveToFirst();
                Log.i(TAG, "packageName=" + packageName);
                // With five or more columns, the track id at index 4 is returned. Otherwise a
                // count above 2, for example 4, returns the referrer at index 3, and any smaller
                // count leaves the result null.
                if (cursor.getColumnCount() > COLUMN_TRACK_ID) {
                    Log.i(TAG, "referrer=" + cursor.getString(COLUMN_REFERRER));
                    Log.i(TAG, "enter appgallery time=" + cursor.getString(COLUMN_ENTER_TIME));
                    Log.i(TAG, "donwload time=" + cursor.getString(COLUMN_DOWNLOAD_TIME));
                    Log.i(TAG, "track id=" + cursor.getString(COLUMN_TRACK_ID));
                    result = cursor.getString(COLUMN_TRACK_ID);
                } else if (cursor.getColumnCount() > COLUMN_DOWNLOAD_TIME) {
                    result = cursor.getString(COLUMN_REFERRER);
                    Log.i(TAG, "referrer=" + cursor.getString(COLUMN_REFERRER));
                    Log.i(TAG, "enter appgallery time=" + cursor.getString(COLUMN_ENTER_TIME));
                    Log.i(TAG, "donwload time=" + cursor.getString(COLUMN_DOWNLOAD_TIME));
                } else {
                    Log.e(TAG, "appgallery not support");
                }
            }
        } finally {
            // Closing in finally releases the cursor even when a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        //解析json结构
        if(!TextUtils.isEmpty(result)){
            // A parse failure is only printed, and the raw string is returned either way.
            try {
                JSONObject obj=new JSONObject(result);
                Log.i(TAG, "json channel id=" + obj.getString("channel"));
                Log.i(TAG, "json callback=" + obj.get("callback"));
                Log.i(TAG, "json taskid=" + obj.get("taskid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
