/*
 * Binds one voice message row to the shared VoicePlayer. Tapping the play icon starts this
 * message's URL with the background animation running, or stops playback if the player is already
 * playing. The holder registers itself as a player listener in its constructor, and a stop event
 * resets the icon and sets the animation back to its first frame.
 */
package com.app.yuewangame.widget;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.service.OnVoicePlayerListener;
import com.app.service.VoicePlayer;
import com.ixbevan.app.oledu.R;

public class VoiceMessageHolder implements OnVoicePlayerListener {
    private ImageView voiceBgView = null;
    private ImageView playIcon = null;
    private TextView timerView = null;
    private String voiceUrl;
    private AnimationDrawable animation;

    public VoiceMessageHolder(String voiceUrl, int duration, View itemView) {
        this.voiceUrl = voiceUrl;
        VoicePlayer.get().registListener(this);
        // A placeholder until the first play, when it is replaced by voiceBgView's background;
        // that background must be an AnimationDrawable, or the cast throws.
        this.animation = new AnimationDrawable();
        this.playIcon = (ImageView) itemView.findViewById(R.id.icon_play_audio);
        this.voiceBgView = (ImageView) itemView.findViewById(R.id.img_voice_bg);
        this.timerView = itemView.findViewById(R.id.txt_audio_timer);
        if (duration > 0) {
            // The duration is shown with a double prime, so 12 becomes 12″; zero or a negative
            // value leaves the layout's text in place.
            this.timerView.setText(duration + "\u2033");
        }

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VoicePlayer player = VoicePlayer.get();
                // The check is on the shared player, so a tap stops playback whenever the player
                // reports it is playing, whichever message started it.
                if (player.isPlaying()) {
                    player.stop();
                    playIcon.setSelected(false);
                    animation.selectDrawable(0);
                    animation.stop();
                } else {
                    player.playUrl(voiceUrl);
                    animation = (AnimationDrawable) voiceBgView.getBackground();
                    animation.start();
                    playIcon.setSelected(true);
                }
            }
        });
    }


    @Override
    public void onVoicePlayStart() {

    }

    @Override
    public void onVoicePlayStop() {
        playIcon.setSelected(false);
        animation.selectDrawable(0);
        animation.stop();
    }

    @Override
    public void onVoicePlayError(int code) {

    }
}
