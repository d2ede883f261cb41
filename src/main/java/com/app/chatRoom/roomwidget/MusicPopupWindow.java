/*
 * Floating music control panel for a chat room that drives the shared MusicPlayer singleton
 * through two layouts: a collapsed rotating-disc layout and an expanded play-controls layout.
 * Tapping the disc expands it with an enter animation, and the cycle and music-list icons collapse
 * it with an exit animation. The shared animationListener sets the final visibility when either
 * animation ends, using the expanded flag set just before the animation started. Volume is read
 * from the player each time the panel opens and written back only when the user releases the seek
 * bar. Play taps are ignored until AgoraHelper reports isJoined.
 */
package com.app.chatRoom.roomwidget;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.chatRoom.MusicLibraryActivity;
import com.app.chatroomwidget.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Music;
import com.app.util.Logger;
import com.app.views.MusicCycleView;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.MusicPlayer;

public class MusicPopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context = null;
    private MusicCycleView discView;
    private ImageView cycleIcon;
    private ImageView playIcon;
    private SeekBar progressBar;
    private Music music = null;
    TextView nameText;
    private View rotatingLayout;
    private View playLayout;
    /**
     * Read by animationListener when an animation ends, so it must be set before the matching
     * animation starts; it starts true, though showPopup still opens in the collapsed layout.
     */
    private boolean expanded = true;
    private View anchorView = null;

    /**
     * The music must be non-null because updateTitle reads its name during construction; the
     * anchor may be null, in which case showPopup never displays the window.
     */
    public MusicPopupWindow(Context context, View anchorView, Music music) {
        super();
        this.context = context;
        this.music = music;

        if (this.anchorView != null) {
            this.anchorView = null;
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.anchorView = anchorView;
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_room_music, null);

        ImageView closeIcon = (ImageView) popView.findViewById(R.id.icon_close_music);
        cycleIcon = (ImageView) popView.findViewById(R.id.icon_bycle_pop);
        ImageView volumeIcon = (ImageView) popView.findViewById(R.id.icon_music_voice);
        playIcon = (ImageView) popView.findViewById(R.id.icon_play_music);
        nameText = (TextView) popView.findViewById(R.id.txt_music_name);
        progressBar = (SeekBar) popView.findViewById(R.id.seekBar);
        discView = (MusicCycleView) popView.findViewById(R.id.icon_music_disc);
        initPlaceholder();
        // initSeekBar and updateTitle only touch views already looked up above, so they can run
        // before the two layouts below are found.
        initSeekBar();
        updateTitle();
        ImageView nextIcon = (ImageView) popView.findViewById(R.id.icon_next_music);
        ImageView musicListIcon = (ImageView) popView.findViewById(R.id.icon_music_menu);
        rotatingLayout = popView.findViewById(R.id.layout_rotating_music);
        playLayout = popView.findViewById(R.id.layout_play_music);


        closeIcon.setOnClickListener(this);
        cycleIcon.setOnClickListener(this);
        volumeIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        musicListIcon.setOnClickListener(this);
        rotatingLayout.setOnClickListener(this);

        setContentView(popView);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.debugTag("dbg", "MusicPopwind  dismiss");

                dismiss();
            }
        });
    }

    public void initPlaceholder() {
    }


    private void initSeekBar() {
        progressBar.setProgress(MusicPlayer.getInstance().getVolume());
        progressBar.setOnSeekBarChangeListener(seekBarListener);
    }


    public void stopRotating() {
        discView.stop();
    }


    public void setPlaying(boolean playing) {
        playIcon.setSelected(playing);
    }

    public void startRotating() {
        discView.recycle();
    }

    public Music getMusic() {
        return music;
    }

    /**
     * Only replaces the stored track; the title text keeps the old name until updateTitle is
     * called.
     */
    public void setMusic(Music music) {
        this.music = music;
    }

    public SeekBar getProgressBar() {
        return progressBar;
    }

    public void updateTitle() {
        nameText.setText(music.getName());
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Always resets to the collapsed layout and re-reads the player's current volume before
     * showing, so a reopened panel does not keep an expanded state or a stale volume.
     */
    public void showPopup() {
        rotatingLayout.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.GONE);
        setProgress(MusicPlayer.getInstance().getVolume());
        if (null != anchorView) {
            Logger.debugTag("dbg", "MusicPopWindow showPop");
            // The anchor's window coordinates are only logged; placement below uses a fixed offset
            // instead.
            int[] attachedViewLocationArr = new int[2];
            anchorView.getLocationInWindow(attachedViewLocationArr);
            Logger.debugTag("dbg", "MusicPopWindow X==" + attachedViewLocationArr[0]);
            Logger.debugTag("dbg", "MusicPopWindow Y==" + attachedViewLocationArr[1]);
            // Places the window at x 0 and y 250 pixels from the top-start corner of the anchor's
            // window, not next to the anchor itself.
            showAtLocation(this.anchorView, Gravity.TOP | Gravity.START, 0, 250);
        }
    }


    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // When expanded is true the enter animation has finished, so the controls stay shown;
            // the rotating layout was already hidden in onClick. Otherwise the exit animation has
            // finished, so the controls are hidden and the disc layout is brought back.
            if (expanded) {
                playLayout.setVisibility(View.VISIBLE);
            } else {
                playLayout.setVisibility(View.GONE);
                rotatingLayout.setVisibility(View.VISIBLE);
                discView.setVisibility(View.VISIBLE);
            }
        }
    };


    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Volume is pushed to the player once per drag, on release, not on every progress change.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            MusicPlayer.getInstance().setVolume(seekBar.getProgress());
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_close_music) {

            // Stopping is tied to the window actually showing, so a close tap on a panel that is
            // already dismissed does not stop playback.
            if (isShowing()) {
                dismiss();
                MusicPlayer.getInstance().stop();
            }

        } else if (id == R.id.icon_bycle_pop) {
            // Cleared before the exit animation starts so that its end callback takes the collapse
            // branch.
            expanded = false;
            Animation out_animation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.anim_translate_out);
            out_animation.setInterpolator(new LinearInterpolator());
            out_animation.setAnimationListener(animationListener);
            playLayout.startAnimation(out_animation);
        } else if (id == R.id.icon_play_music) {
            // Without a join the tap is dropped, and neither the player nor the play icon changes.
            if (!AgoraHelper.getInstance().isJoined()) {
                return;
            }
            // A playing track is paused; any other state goes through togglePlayPause to resume or
            // start.
            if (MusicPlayer.getInstance().isPlaying()) {
                MusicPlayer.getInstance().pause();
            } else {
                MusicPlayer.getInstance().togglePlayPause();
            }
        } else if (id == R.id.icon_next_music) {
            MusicPlayer.getInstance().playNext();
        } else if (id == R.id.icon_music_menu) {
            // Simulates a cycle-icon tap so the controls collapse back to the disc before the
            // music library activity opens from the current activity.
            cycleIcon.performClick();
            Intent intent = new Intent();
            intent.setClass(RuntimeData.getInstance().getCurrentActivity(), MusicLibraryActivity.class);
            RuntimeData.getInstance().getCurrentActivity().startActivity(intent);

        } else if (id == R.id.layout_rotating_music) {
            // The disc layout is hidden and the controls shown at once, before the enter animation
            // runs; setFillAfter keeps the controls at the animation's end position.
            expanded = true;
            rotatingLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.VISIBLE);
            Animation enter_animation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.anim_translate_enter);
            enter_animation.setInterpolator(new LinearInterpolator());
            enter_animation.setFillAfter(true);
            enter_animation.setAnimationListener(animationListener);
            playLayout.startAnimation(enter_animation);
        }
    }

}
