/*
 * Lists local music tracks in a RecyclerView, showing album art, title, singer and formatted
 * duration, and lets the user queue a track into the shared MusicPlayer with the add button.
 * AlbumArtLoader is set up in the constructor, before any row can be bound. updateMusics swaps the
 * whole list and redraws every row.
 */
package com.app.chatRoom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.chatroomwidget.R;
import com.app.controller.ControllerFacade;
import com.app.model.protocol.bean.Music;
import com.app.utils.AlbumArtLoader;
import com.app.utils.MusicUtils;
import com.io.agoralib.MusicPlayer;

import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter<LocalMusicAdapter.LocalMusicViewHolder> {

    private List<Music> musics;
    private Context context;
    public LocalMusicAdapter(List<Music> musics, Context context) {
        AlbumArtLoader.getInstance().init(context);
        this.musics = musics;
        this.context = context;
    }

    @Override
    public LocalMusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_music, parent, false);
        return new LocalMusicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(LocalMusicViewHolder holder, int position) {
        final Music music = musics.get(position);
        MusicUtils.getAlbumArtUri(musics.get(position).getAlbumId());
        // Album art comes from the singleton loader, keyed by the Music object.
        Bitmap btimap = AlbumArtLoader.getInstance().getAlbumArt(music);
        holder.albumView.setImageBitmap(btimap);
        holder.durationView.setText(MusicUtils.formatDuration(music.getDuration()));
        holder.nameView.setText(music.getName());
        holder.singerView.setText(music.getSinger_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Changes the Music instance from this list before handing it to the player: it sets type
        // 2, the current user's id and the add time in whole seconds. For example, 5,250 ms since
        // the epoch would store 5.
        holder.addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                music.setType(2);
                music.setUser_id(ControllerFacade.getFansController().getCurrentUser().getId());
                music.setDown_at((int) (System.currentTimeMillis()/1000));
                MusicPlayer.getInstance().addMusic(music);
                Toast.makeText(context,"歌曲添加完成",Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    /**
     * Replaces the list reference rather than copying it, so later changes to the passed list show
     * up on the next bind.
     */
    public void updateMusics(List<Music> musics) {
        this.musics = musics;
        this.notifyDataSetChanged();
    }

    /**
     * Looks up each child view once for every row that is created.
     */
    class LocalMusicViewHolder extends RecyclerView.ViewHolder {

        private ImageView albumView;
        private TextView nameView;
        private TextView singerView;
        private TextView durationView;
        private ImageView addView;

        public LocalMusicViewHolder(View itemView) {
            super(itemView);
            albumView = itemView.findViewById(R.id.img_album);
            nameView = itemView.findViewById(R.id.tv_music_name);
            singerView = itemView.findViewById(R.id.tv_music_singger);
            durationView = itemView.findViewById(R.id.tv_music_duration);
            addView = itemView.findViewById(R.id.img_add);
        }
    }
}
