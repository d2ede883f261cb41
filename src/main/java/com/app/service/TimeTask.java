/*
 * Background task that reads the duration of one media URL and reports it in whole seconds.
 */
package com.app.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.utils.AppUtils;

/**
 * 获取视频时间
 */
public class TimeTask extends AsyncTask<Integer, Integer, Integer> {

    private String url;

    public TimeTask(String url) {
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Integer... integers) {
        // Milliseconds are divided by 1000 with truncation, so "90500" gives 90; an empty URL or
        // empty duration leaves 0.
        int time=0;
        if (!TextUtils.isEmpty(url)) {
            String audioDuration = AppUtils.getVideoDuration(url);
            if (!TextUtils.isEmpty(audioDuration)) {
                time= Integer.parseInt(audioDuration)/1000;
            }
        }
        // The listener runs on the background thread inside doInBackground, not on the UI thread
        // after completion.
        if (null != onDoInBackgroundListener){
            onDoInBackgroundListener.onDoInBackground(time);
        }
        return time;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
    }

    private OnDoInBackgroundListener onDoInBackgroundListener;

    public void setOnDoInBackgroundListener(OnDoInBackgroundListener onDoInBackgroundListener) {
        this.onDoInBackgroundListener = onDoInBackgroundListener;
    }

    public interface OnDoInBackgroundListener{
        void onDoInBackground(Integer time);
    }


}
