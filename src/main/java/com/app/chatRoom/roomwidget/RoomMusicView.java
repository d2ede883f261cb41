/*
 * A floating room music panel that shows the current track name, a volume seek bar and playback
 * buttons, and folds between an expanded play layout and a small rotating layout. Clicks go
 * through onClick, which drives the shared MusicPlayer and starts the fold animations;
 * animationListener finishes each fold by swapping layout visibility based on expanded. Callers
 * push the track in with showMusic, or with setMusic followed by refreshMusicName.
 */
package com.app.chatRoom.roomwidget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.chatRoom.MusicLibraryActivity;
import com.app.chatroomwidget.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Music;
import com.app.views.MusicCycleView;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;

public class RoomMusicView extends FrameLayout implements View.OnClickListener {
    private Context context = null;
    private Music music = null;
    /**
     * True while the play layout is shown; read by animationListener when a fold animation ends to
     * pick the final visibility.
     */
    private boolean expanded = true;
    private ImageView cycleIcon;
    private View emptyView = null;
    private View rotatingLayout;
    private View playLayout;
    private SeekBar seekBar;
    private ImageView closeIcon;
    private ImageView playIcon;
    private MusicCycleView cycleView;
    TextView nameText;
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        // Runs after both fold animations: collapsing hides the play layout only now, so the out
        // animation stays visible while it plays, then shows the rotating layout.
        @Override
        public void onAnimationEnd(Animation arg0) {
            if (expanded) {
                playLayout.setVisibility(View.VISIBLE);
            } else {
                playLayout.setVisibility(View.GONE);
                rotatingLayout.setVisibility(View.VISIBLE);
            }
        }
    };
    /// SeekBarListener
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Volume is applied once, when the user lets go of the thumb, not on every progress
        // change.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            MusicPlayer.getInstance().setVolume(seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    /**
     * Does not inflate the layout, so the view fields stay null with this constructor; only the
     * attribute-set constructor calls initView.
     */
    public RoomMusicView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public void setPlaySelected(boolean selected) {
        playIcon.setSelected(selected);
    }

    /**
     * Progress is set before the listener is attached, and the listener only acts on touch
     * release, so this sync does not write back to the player.
     */
    private void initSeekBar() {
        seekBar.setProgress(MusicPlayer.getInstance().getVolume());
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /// Init view
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.pop_room_music, this, true);
        closeIcon = (ImageView) findViewById(R.id.icon_close_music);
        cycleIcon = findViewById(R.id.icon_bycle_pop);
        ImageView voiceVolumeIcon = findViewById(R.id.icon_music_voice);
        playIcon = (ImageView) findViewById(R.id.icon_play_music);
        nameText = findViewById(R.id.txt_music_name);
        seekBar = findViewById(R.id.seekBar);
        cycleView = findViewById(R.id.icon_music_disc);
        initSeekBar();
        ImageView nextIcon = (ImageView) findViewById(R.id.icon_next_music);
        ImageView musicMenuIcon = findViewById(R.id.icon_music_menu);
        rotatingLayout = findViewById(R.id.layout_rotating_music);
        playLayout = findViewById(R.id.layout_play_music);
        closeIcon.setOnClickListener(this);
        cycleIcon.setOnClickListener(this);
        voiceVolumeIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        musicMenuIcon.setOnClickListener(this);
        rotatingLayout.setOnClickListener(this);
    }

    public RoomMusicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public void setMusic(Music newMusic) {
        this.music = newMusic;
    }

    public void setVolume(int volume) {
        seekBar.setProgress(volume);
    }

    /**
     * Needs music set first through setMusic or showMusic.
     */
    public void refreshMusicName() {
        nameText.setText(music.getName());
    }

    public Music getMusic() {
        return this.music;
    }

    public SeekBar getSeekBar() {
        return this.seekBar;
    }

    public void stopDiscRotation() {
        cycleView.stop();
    }

    /**
     * Stores the track, syncs the seek bar to the player's current volume, shows the track name
     * and makes the panel visible.
     */
    public void showMusic(Music music) {
        this.music = music;
        setVolume(MusicPlayer.getInstance().getVolume());
        refreshMusicName();
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing stops playback as well as hiding the panel.
        if (id == R.id.icon_close_music) {
            MusicPlayer.getInstance().stop();
            setVisibility(GONE);
        } else if (id == R.id.icon_next_music) {
            // After skipping, clicking the cycle icon folds the panel into its rotating form.
            MusicPlayer.getInstance().playNext();
            cycleIcon.performClick();
        } else if (id == R.id.icon_music_voice) {
            // The volume icon has no action of its own
        } else if (id == R.id.icon_play_music) {
            // Play and pause are ignored until the Agora channel is joined.
            if(!AgoraHelper.getInstance().isJoined())
                return;
            if (MusicPlayer.getInstance().isPlaying())
                MusicPlayer.getInstance().pause();
            else
                MusicPlayer.getInstance().togglePlayPause();
        } else if (id == R.id.layout_rotating_music) {
            // Expanding shows the play layout at once and slides it in; fillAfter keeps it at the
            // animation's end position.
            expanded = true;
            rotatingLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);
            closeIcon.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context.getApplicationContext(),
                    R.anim.anim_translate_enter);
            animation.setInterpolator(new LinearInterpolator());
            animation.setFillAfter(true);
            animation.setAnimationListener(animationListener);
            playLayout.startAnimation(animation);
        } else if (id == R.id.icon_bycle_pop) {
            // Collapsing only starts the out animation; animationListener hides the play layout
            // and shows the rotating one when it ends.
            expanded = false;
            Animation animation = AnimationUtils.loadAnimation(context.getApplicationContext(),
                    R.anim.anim_translate_out);
            animation.setInterpolator(new LinearInterpolator());
            animation.setAnimationListener(animationListener);
            playLayout.startAnimation(animation);
        } else if (id == R.id.icon_music_menu) {
            // Folds the panel before opening the music library from the current activity.
            cycleIcon.performClick();
            Intent intent = new Intent();
            intent.setClass(RuntimeData.getInstance().getCurrentActivity(), MusicLibraryActivity.class);
            RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
        }
    }
}
