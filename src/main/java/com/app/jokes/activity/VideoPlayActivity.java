/*
 * Reads the video url from the FeedMediaInfo param, picks a file or parsed URI by its first
 * character, and starts playback under a MediaController. Completion closes the screen, while an
 * error only shows a toast. Pausing the activity pauses playback, and destroy stops playback
 * before the base teardown.
 */
package com.app.jokes.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.app.activity.YWBaseActivity;
import com.ixbevan.app.oledu.R;

import app.feed.media.FeedMediaInfo;

/**
 * Plays a feed's video full screen. Opened with a {@link FeedMediaInfo} whose url is the video (a
 * web address or a local file); playback starts at once and the screen closes when it ends.
 */
public class VideoPlayActivity extends YWBaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_play);
        super.onCreateContent(savedInstanceState);
        videoView = (VideoView) findViewById(R.id.video_play_view);
        findViewById(R.id.img_video_play_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Object param = getParam();
        // A null or other param gives a null url, which, like an empty url, shows a toast and
        // closes before any player setup.
        String url = param instanceof FeedMediaInfo ? ((FeedMediaInfo) param).getUrl() : null;
        if (TextUtils.isEmpty(url)) {
            showToast("视频地址无效");
            finish();
            return;
        }
        videoView.setMediaController(new MediaController(this));
        // Example: /sdcard/a.mp4 becomes a file URI, while a url with a scheme such as https is
        // parsed as it is.
        videoView.setVideoURI(url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showToast("视频播放失败");
                // Returning true marks the error handled, so VideoView shows no dialog of its own
                // and does not call the completion listener; the screen stays open.
                return true;
            }
        });
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
