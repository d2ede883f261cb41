/*
 * Lists Music entries in a ListView, shows each row's download or playback state, and turns taps
 * on a row's control into playback calls or download service commands. Row state comes from two
 * shared singletons: MusicDao, which holds a stored copy of a music and its download percent by
 * id, and MusicPlayer, which holds the track in play. Each tap changes one of these and then calls
 * notifyDataSetChanged, so getView redraws every row from the new state.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.chatRoom.presenter.MusicPresenter;
import com.app.chatRoom.views.CircleProgressBar;
import com.app.chatroomwidget.R;
import com.app.model.RuntimeData;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.bean.Music;
import com.google.gson.Gson;
import com.io.agoralib.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends BaseAdapter implements View.OnClickListener {

    private List<Music> musics;
    private MusicPresenter controller;
    private Context context;
    /**
     * Scratch field rewritten by every getView and onClick call; it holds no selection between
     * calls.
     */
    private Music currentMusic;

    public MusicAdapter(List<Music> musics, MusicPresenter controller, Context context) {
        this.musics = musics;
        this.controller = controller;
        this.context = context;
        new ArrayList<Integer>();
    }

    /**
     * Stores the given list as it is and redraws every row.
     */
    public void setMusics(List<Music> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int i) {
        return musics.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // When MusicDao has an entry for this id, that entry replaces the list item, so the state
        // tests below read the stored copy.
        currentMusic = musics.get(i);
        if (MusicDao.getInstance().getMusic(currentMusic.getId()) != null) {
            currentMusic = MusicDao.getInstance().getMusic(currentMusic.getId());
        }
        MusicViewHolder musicViewHolder;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.item_hot_music_lib, viewGroup, false);
            musicViewHolder = new MusicViewHolder(view);
            view.setTag(musicViewHolder);
        } else {
            musicViewHolder = (MusicViewHolder) view.getTag();
        }
        musicViewHolder.titleText.setText(currentMusic.getName());
        musicViewHolder.infoText.setText(currentMusic.getFile_size() + "-" + currentMusic.getSinger_name());
        musicViewHolder.authorText.setText(viewGroup.getContext().getString(R.string.string_music_uploader) + currentMusic.getUser_name());

        // For type 1 the row shows download progress until the state reaches complete. Any other
        // type always shows the control icon for playback.
        if (currentMusic.getType() == 1) {
            if (currentMusic.getState() == Music.STATE_DOWNLOAD_IDLE) {
                // setStatue takes 0, 1 or 2 for idle, paused and downloading, matching the three
                // branches. The percent comes from MusicDao's map and falls back to 0 when the id
                // has no entry.
                musicViewHolder.progressBar.setStatue(0);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
                    musicViewHolder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                } else {
                    musicViewHolder.progressBar.setProgress(0);
                }
                musicViewHolder.controlIcon.setVisibility(View.GONE);
                musicViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PAUSE) {
                musicViewHolder.progressBar.setStatue(1);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
                    musicViewHolder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                } else {
                    musicViewHolder.progressBar.setProgress(0);
                }
                musicViewHolder.controlIcon.setVisibility(View.GONE);
                musicViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
                musicViewHolder.progressBar.setStatue(2);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
                    musicViewHolder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                } else {
                    musicViewHolder.progressBar.setProgress(0);
                }
                musicViewHolder.controlIcon.setVisibility(View.GONE);
                musicViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_COMPLETE) {
                // A completed download hides the progress ring and shows the play icon. A state
                // outside these four leaves both views as the recycled row had them.
                musicViewHolder.progressBar.setVisibility(View.GONE);
                musicViewHolder.controlIcon.setVisibility(View.VISIBLE);
                musicViewHolder.controlIcon.setImageResource(R.drawable.icon_music_play);
            }
        }else{
            musicViewHolder.progressBar.setVisibility(View.GONE);
            musicViewHolder.controlIcon.setVisibility(View.VISIBLE);
            // The pause icon marks only the row whose id matches the music MusicPlayer is playing;
            // every other row shows play.
            if(MusicPlayer.getInstance().isPlaying()){
                if(MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()){
                    musicViewHolder.controlIcon.setImageResource(R.drawable.icon_music_pause);
                } else {
                    musicViewHolder.controlIcon.setImageResource(R.drawable.icon_music_play);
                }
            } else {
                musicViewHolder.controlIcon.setImageResource(R.drawable.icon_music_play);
            }
        }
        // The position travels in each view's tag, so the single onClick shared by all rows can
        // find which music was tapped.
        musicViewHolder.controlIcon.setTag(i);
        musicViewHolder.progressBar.setTag(i);
        musicViewHolder.controlIcon.setOnClickListener(this);
        musicViewHolder.progressBar.setOnClickListener(this);
        return view;
    }

    class MusicViewHolder {
        private TextView titleText;
        private TextView infoText;
        private TextView authorText;
        private ImageView controlIcon;
        private CircleProgressBar progressBar;

        public MusicViewHolder(View itemView) {
            titleText = itemView.findViewById(R.id.tv_music_name);
            infoText = itemView.findViewById(R.id.tv_music_info);
            authorText = itemView.findViewById(R.id.tv_music_author);
            controlIcon = itemView.findViewById(R.id.img_music_control);
            progressBar = itemView.findViewById(R.id.cpb_download_status);
        }
    }

    /**
     * This constructor leaves context unset; getView takes its context from the parent ViewGroup.
     */
    public MusicAdapter(List<Music> musics, MusicPresenter controller) {
        this.musics = musics;
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by id because this adapter is the click listener for both the
        // control icon and the progress ring of every row.
        int viewId = view.getId();
        if (viewId == R.id.img_music_control) {
            currentMusic = musics.get((int) view.getTag());
            // Example: with track 5 playing, tapping 5 pauses it and tapping 7 starts 7. With
            // nothing playing, tapping the paused current track resumes it through
            // togglePlayPause, and any other track starts fresh.
            if (MusicPlayer.getInstance().isPlaying()) {
                if (MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
                    MusicPlayer.getInstance().pause();
                } else {
                    MusicPlayer.getInstance().playMusic(currentMusic);
                }
            } else {
                if (MusicPlayer.getInstance().getCurrentMusic() != null && MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
                    MusicPlayer.getInstance().togglePlayPause();
                } else {
                    MusicPlayer.getInstance().playMusic(currentMusic);
                }
            }
        } else if (viewId == R.id.cpb_download_status) {
            currentMusic = musics.get((int) view.getTag());
            // The stored copy is read again so the command matches the latest download state, not
            // the state shown when the row was drawn.
            if (MusicDao.getInstance().getMusic(currentMusic.getId()) != null) {
                currentMusic = MusicDao.getInstance().getMusic(currentMusic.getId());
            }
            // The target service class comes from the app config, and the Intent is built and
            // started against the current activity from RuntimeData.
            Intent service = new Intent(RuntimeData.getInstance().getCurrentActivity(), RuntimeData.getInstance().getAppConfig().service);
            if (currentMusic.getState() == Music.STATE_DOWNLOAD_IDLE) {
                service.putExtra("type", 110);//下载音乐
                // An idle item is removed from the presenter before the download command goes out.
                controller.removeMusic(currentMusic.getId());
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PAUSE) {
                //continue
                service.putExtra("type", 112);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
                //pause
                service.putExtra("type", 111);
            }
            // The music travels to the service as Gson JSON; a state outside the three branches
            // sends it with no type extra.
            service.putExtra("music", new Gson().toJson(currentMusic));
            RuntimeData.getInstance().getCurrentActivity().startService(service);
        }
        // Redraws every row after either kind of tap, so icons and rings reflect the new player or
        // download state.
        notifyDataSetChanged();
    }
}
