/*
 * Binds one voice clip's play icon, animated background and duration label to the shared
 * VoicePlayer. The constructor registers the holder as a player listener, fills the timer and
 * wires the play icon. Tapping stops the player if it is playing, or else plays this clip's URL
 * and starts the background animation. onVoicePlayStop resets the icon and returns the animation
 * to its first frame.
 */
package com.app.jokes.widgets;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.service.OnVoicePlayerListener;
import com.app.service.VoicePlayer;
import com.app.utils.AppUtils;
import com.example.funnyjokeprojects.R;

public class VoicePlayHolder implements OnVoicePlayerListener {

    private ImageView voiceBgView = null;
    private ImageView playIconView = null;
    private TextView timerView = null;
    private AnimationDrawable animationDrawable;

    private String voiceUrl;

    public VoicePlayHolder(String url, int time, View view) {
        voiceUrl = url;
        // Registered before the views are looked up, so stop callbacks reach this holder for as
        // long as the player keeps it.
        VoicePlayer.get().registListener(this);
        // An empty AnimationDrawable gives the stop paths an object to call before the first play
        // replaces it with the real background.
        animationDrawable = new AnimationDrawable();

        playIconView = view.findViewById(R.id.icon_play_audio);
        voiceBgView = view.findViewById(R.id.img_voice_bg);
        timerView = view.findViewById(R.id.txt_audio_timer);

        // A duration of zero or less leaves the timer text as set by the layout.
        if (time > 0) {
            timerView.setText(AppUtils.formatDuration(time) + "");
        }

        playIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This asks about the shared player, so a tap while another clip is playing stops
                // that clip instead of starting this one.
                if (VoicePlayer.get().isPlaying()) {
                    VoicePlayer.get().stop();
                    playIconView.setSelected(false);
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();

                } else {
                    VoicePlayer.get().playUrl(voiceUrl);

                    // The background of img_voice_bg must be an AnimationDrawable, or this cast
                    // throws. It is fetched on each play and then reused by the stop paths.
                    animationDrawable = (AnimationDrawable) voiceBgView.getBackground();
                    animationDrawable.start();

                    playIconView.setSelected(true);
                }

            }
        });
    }

    @Override
    public void onVoicePlayStart() {
    }

    @Override
    public void onVoicePlayStop() {
        playIconView.setSelected(false);

        // Selecting frame 0 before stopping leaves the background showing its first frame rather
        // than wherever the animation paused.
        animationDrawable.selectDrawable(0);
        animationDrawable.stop();
    }

    @Override
    public void onVoicePlayError(int error) {

    }
}
