/*
 * Binds a small music player bar to the shared MusicPlayer singleton. Player callbacks for track
 * change, start, pause, progress and cleared playlist update the seek bar, time labels and play
 * button. User clicks and seek-bar releases are sent back to the player. A local broadcast
 * receiver, registered in the constructor, enables or disables playback as the user's room role
 * changes. resume() attaches the panel to the player and refreshes it; release() removes that
 * listener and unregisters the receiver.
 */
package com.app.chatRoom.controllers;

import com.app.controller.ControllerFacade;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.chatRoom.callback.MusicPlayerListener;
import com.app.chatroomwidget.R;
import com.app.controller.BaseController;
import com.app.form.UserRoleForm;
import com.app.model.protocol.bean.Music;
import com.app.util.ScreenUtil;
import com.app.utils.MusicUtils;
import com.io.agoralib.MusicPlayer;
import com.io.agoralib.PlayerListener;

public class MusicPlayerPanel implements PlayerListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Holds the inner view_music_play child, which anchors the volume popup; playerView is the
     * whole panel root that gets shown or hidden.
     */
    private View musicView;
    private Context context;
    private SeekBar progressBar;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView volumeButton;
    private TextView nameText;
    private TextView playTimeText;
    private TextView totalTimeText;
    private TextView reportText;
    private View volumeView;
    private SeekBar volumeBar;
    private MusicPlayerListener listener;
    private PopupWindow volumePopup;
    /**
     * Registered in the constructor; release unregisters it and sets it to null.
     */
    private RoleChangeReceiver roleReceiver;
    private LocalBroadcastManager broadcastManager;
    private View playerView;

    /**
     * Maps each role state carried in the "param" extra to a play-button clickable state and a
     * player enabled state. Only closing or opening music power and leaving the room also show a
     * tip. Any state not listed leaves both unchanged.
     */
    class RoleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals("action.user.role.change")) {
                UserRoleForm form = (UserRoleForm) intent.getSerializableExtra("param");
                if (form.getRolestate() == UserRoleForm.STATE_CLOSE_MUSIC_POWER) {
                    playButton.setClickable(false);
                    MusicPlayer.getInstance().setEnabled(false);
                    showRoleTip(R.string.String_user_music_power_close);
                } else if (form.getRolestate() == UserRoleForm.STATE_OPEN_MUSIC_POWER) {
                    playButton.setClickable(true);
                    MusicPlayer.getInstance().setEnabled(true);
                    showRoleTip(R.string.String_user_music_power_open);
                } else if(form.getRolestate() == UserRoleForm.STATE_LEAVE_ROOM){
                    playButton.setClickable(false);
                    showRoleTip(R.string.String_user_leaveroom_exit);
                    MusicPlayer.getInstance().setEnabled(false);
                } else if(form.getRolestate() == UserRoleForm.STATE_LEAVE_SEAT){
                    playButton.setClickable(false);
                    MusicPlayer.getInstance().setEnabled(false);
                } else if(form.getRolestate() == UserRoleForm.STATE_MUTE_MIC){
                    playButton.setClickable(false);
                    MusicPlayer.getInstance().setEnabled(false);
                }else if(form.getRolestate() == UserRoleForm.STATE_OPEN_MIC){
                    playButton.setClickable(true);
                    MusicPlayer.getInstance().setEnabled(true);
                }else if(form.getRolestate() == UserRoleForm.STATE_SEAT_CLOSE){
                    playButton.setClickable(false);
                    MusicPlayer.getInstance().setEnabled(false);
                }
            }
        }
    }

    /**
     * The receiver is registered here, not in resume, so it is active from construction until
     * release.
     */
    public MusicPlayerPanel(Context context, View musicView) {
        this.context = context;
        // initViews gets the panel root and looks up its children; playerView is set to that same
        // root afterwards.
        initViews(musicView);
        this.playerView = musicView;
        broadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter("action.user.role.change");
        roleReceiver = new RoleChangeReceiver();
        broadcastManager.registerReceiver(roleReceiver, filter);
    }

    private void bindListeners() {
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
        reportText.setOnClickListener(this);
        volumeBar.setOnSeekBarChangeListener(this);
        progressBar.setOnSeekBarChangeListener(this);
    }

    private void initViews(View musicView) {
        this.musicView = musicView.findViewById(R.id.view_music_play);
        this.progressBar = musicView.findViewById(R.id.sb_play_bar);
        this.nextButton = musicView.findViewById(R.id.iv_play_bar_next);
        this.playButton = musicView.findViewById(R.id.iv_play_bar_play);
        this.nameText = musicView.findViewById(R.id.tv_music_name);
        this.playTimeText = musicView.findViewById(R.id.tv_music_play_time);
        this.totalTimeText = musicView.findViewById(R.id.tv_music_total_time);
        this.reportText = musicView.findViewById(R.id.tv_music_report);
        this.volumeButton = musicView.findViewById(R.id.img_volume);
        // The popup must be built before bindListeners, because bindListeners attaches this panel
        // to volumeBar, which only exists once the popup layout is inflated.
        initVolumePopup();
        bindListeners();
    }

    private void initVolumePopup() {
        volumeView = View.inflate(context, R.layout.pop_music_volume, null);
        volumeBar = volumeView.findViewById(R.id.seek_volume);
        // A full-width, content-height popup. It is focusable and touchable outside, with a
        // transparent background, so a tap outside dismisses it.
        volumePopup = new PopupWindow(volumeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        volumePopup.setFocusable(true);
        volumePopup.setTouchable(true);
        volumePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        volumePopup.setOutsideTouchable(true);
        volumePopup.setAnimationStyle(R.style.animation_camera_pop_menu);
    }

    /**
     * Role tips travel through the listener's onProgress as a string resource id; nothing is shown
     * when no listener is set.
     */
    private void showRoleTip(int id) {
        if (listener != null) {
            listener.onProgress(id);
        }
    }

    /**
     * Before showing, the slider is synced to the player's current volume, so it never opens on a
     * stale value.
     */
    private void toggleVolumePopup() {
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        } else {
            if (volumePopup == null) {
                initVolumePopup();
            }
            if (volumeBar != null) {
                volumeBar.setProgress(MusicPlayer.getInstance().getVolume());
            }
            // Places the popup 100dp up from the bottom of the window that holds musicView.
            int margin = ScreenUtil.dpToPx(context, 100);
            volumePopup.showAtLocation(musicView, Gravity.BOTTOM, 0, margin);
        }
    }

    @Override
    public void onTrackChanged(Music item) {
        // Max and progress use the same units as getDuration and getPosition, which also feed
        // formatDuration, so seek-bar values can go straight to seekTo.
        progressBar.setMax((int) item.getDuration());
        progressBar.setProgress((int) MusicPlayer.getInstance().getPosition());
        nameText.setText(item.getName());
        playTimeText.setText(MusicUtils.formatDuration(MusicPlayer.getInstance().getPosition()));
        totalTimeText.setText(MusicUtils.formatDuration(item.getDuration()));
        // The play button's selected state mirrors whether the player is playing.
        if (MusicPlayer.getInstance().isPlaying()) {
            playButton.setSelected(true);
        } else {
            playButton.setSelected(false);
        }
        if (listener != null) {
            listener.onMusicChanged(item);
        }
        // A track change always makes the panel visible, even if an emptied playlist had hidden
        // it.
        showPlayer();
    }

    /**
     * Undoes the addListener from resume and the receiver registration from the constructor.
     */
    public void release() {
        MusicPlayer.getInstance().removeListener(this);
        broadcastManager.unregisterReceiver(roleReceiver);
        roleReceiver = null;
    }

    /**
     * Each resume ensures the engine exists and enables playback, then registers for callbacks; a
     * later role broadcast can disable playback again.
     */
    public void resume() {
        MusicPlayer.getInstance().ensureEngine();
        MusicPlayer.getInstance().setEnabled(true);
        MusicPlayer.getInstance().addListener(this);
        // Replays onTrackChanged for the current track so the panel shows its state at once; with
        // no current track the panel is hidden.
        if (MusicPlayer.getInstance().getCurrentMusic() != null) {
            onTrackChanged(MusicPlayer.getInstance().getCurrentMusic());
        } else {
            playerView.setVisibility(View.GONE);
        }
    }

    public void setListener(MusicPlayerListener listener) {
        this.listener = listener;
    }

    public void showPlayer() {
        if (playerView.getVisibility() != View.VISIBLE) {
            playerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_play_bar_play) {
            MusicPlayer.getInstance().togglePlayPause();
        } else if (id == R.id.iv_play_bar_next) {
            MusicPlayer.getInstance().playNext();
        } else if (id == R.id.img_volume) {
            toggleVolumePopup();
        } else if (id == R.id.tv_music_report) {
            // Opens the complaints page for the id of the current track.
            ControllerFacade.getAccountController().openWebPage("/m/complaints?music_id=" + MusicPlayer.getInstance().getCurrentMusic().getId(), true);
        }
    }

    @Override
    public void onPlayerPause() {
        playButton.setSelected(false);
        if (listener != null) {
            listener.onPlayerPause();
        }
    }

    @Override
    public void onPlayerStart() {
        playButton.setSelected(true);
        if (listener != null) {
            listener.onPlayerStart();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the playback bar updates the elapsed-time label, both while the user drags and when
        // onPublish moves the progress.
        if (seekBar == progressBar) {
            playTimeText.setText(MusicUtils.formatDuration(seekBar.getProgress()));
        }
    }

    @Override
    public void onPublish(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeking and volume changes are applied once, when the finger lifts, not on every step of a
     * drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == progressBar) {
            MusicPlayer.getInstance().seekTo(seekBar.getProgress());
        } else if (seekBar == volumeBar) {
            MusicPlayer.getInstance().setVolume(seekBar.getProgress());
        }
    }

    /**
     * Hides the panel; the next onTrackChanged shows it again.
     */
    @Override
    public void onPlaylistCleared() {
        playerView.setVisibility(View.GONE);
    }
}
