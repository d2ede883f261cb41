/*
 * Binds the presenter's merged music list to swipeable rows and handles their clicks. Type 1 rows
 * are downloads: each shows a progress circle whose status comes from the song's download state
 * and whose percent comes from `MusicDao`. Other rows show a play or pause icon that follows
 * `MusicPlayer`. The adapter is its own click listener for three row views and tells them apart by
 * view id and by the tags set in `getView`. Control clicks drive `MusicPlayer`, progress clicks
 * start the app's configured service with the song as JSON, and delete clicks go either to the
 * presenter or straight to the merged list.
 */
package com.app.chatRoom.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.chatRoom.presenter.MusicListPresenter;
import com.app.chatRoom.views.CircleProgressBar;
import com.app.chatroomwidget.R;
import com.app.model.RuntimeData;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.bean.Music;
import com.google.gson.Gson;
import com.io.agoralib.MusicPlayer;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import app.base.TitleBarFragment;

public class MusicLibAdapter2 extends BaseAdapter implements View.OnClickListener {
    private TitleBarFragment host;
    private LayoutInflater inflater;
    private MusicListPresenter presenter;
    /**
     * Overwritten by every `getView` call, so it holds only the row bound most recently; `onClick`
     * reads music from tags or the presenter, not from here.
     */
    private Music currentMusic;

    public MusicLibAdapter2(MusicListPresenter presenter, TitleBarFragment host) {
        this.inflater = LayoutInflater.from(host.getContext());
        this.presenter = presenter;
        this.host = host;
    }

    @Override
    public int getCount() {
        // The count comes from `getMergedMusics()`, while rows are fetched through
        // `getMusic(position)`, so both must index the same list for positions to line up.
        return this.presenter.getMergedMusics().size();
    }

    @Override
    public Object getItem(int position) {
        return this.presenter.getMusic(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.currentMusic = this.presenter.getMusic(position);
        MusicLibAdapter2.MusicViewHolder mItemHolder;
        // Standard holder reuse: only a newly inflated row looks up its children, and recycled
        // rows get the holder back from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_my_music_lib, parent, false);
            mItemHolder = new MusicLibAdapter2.MusicViewHolder(convertView);
            convertView.setTag(mItemHolder);
        } else {
            mItemHolder = (MusicLibAdapter2.MusicViewHolder) convertView.getTag();
        }
        // Closes any swipe menu a recycled row was left open with, so the delete button of another
        // song is not shown on this row.
        mItemHolder.swipeLayout.quickClose();
        mItemHolder.nameView.setText(this.currentMusic.getName());
        // Size and singer are joined by a dash, for example size "4M" and singer "Ann" give
        // "4M-Ann".
        mItemHolder.infoView.setText(this.currentMusic.getFile_size() + "-" + this.currentMusic.getSinger_name());
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(this.host.getString(R.string.string_music_uploader));
        // The uploader label is prefixed, then the user name, or a fixed fallback text when the
        // name is null or empty.
        if (!TextUtils.isEmpty(this.currentMusic.getUser_name()))
            stringBuffer.append(this.currentMusic.getUser_name());
        else
            stringBuffer.append("未知");
        mItemHolder.authorView.setText(stringBuffer.toString());
        // For type 1 rows the idle, pause and progress states map to circle statuses 0, 1 and 2.
        // The percent is used only when `MusicDao` has an entry for the id; otherwise it is 0.
        if (this.currentMusic.getType() == 1) {
            if (this.currentMusic.getState() == Music.STATE_DOWNLOAD_IDLE) {
                mItemHolder.progressView.setStatue(0);
                // A song with no entry in `getMusicPercent()` starts the circle at 0 instead of a
                // value left by a recycled row.
                if (MusicDao.getInstance().getMusicPercent().containsKey(this.currentMusic.getId()))
                    mItemHolder.progressView.setProgress(MusicDao.getInstance().getPercent(this.currentMusic.getId()));
                else
                    mItemHolder.progressView.setProgress(0);

                mItemHolder.controlView.setVisibility(View.GONE);
                mItemHolder.progressView.setVisibility(View.VISIBLE);

            } else if (this.currentMusic.getState() == Music.STATE_DOWNLOAD_PAUSE) {
                mItemHolder.progressView.setStatue(1);
                if (MusicDao.getInstance().getMusicPercent().containsKey(this.currentMusic.getId()))
                    mItemHolder.progressView.setProgress(MusicDao.getInstance().getPercent(this.currentMusic.getId()));
                else
                    mItemHolder.progressView.setProgress(0);

                mItemHolder.controlView.setVisibility(View.GONE);
                mItemHolder.progressView.setVisibility(View.VISIBLE);

            } else if (this.currentMusic.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
                mItemHolder.progressView.setStatue(2);
                if (MusicDao.getInstance().getMusicPercent().containsKey(this.currentMusic.getId()))
                    mItemHolder.progressView.setProgress(MusicDao.getInstance().getPercent(this.currentMusic.getId()));
                else
                    mItemHolder.progressView.setProgress(0);

                mItemHolder.controlView.setVisibility(View.GONE);
                mItemHolder.progressView.setVisibility(View.VISIBLE);


            } else if (this.currentMusic.getState() == Music.STATE_DOWNLOAD_COMPLETE) {
                // A finished download swaps the circle for the play icon without checking what
                // `MusicPlayer` is playing.
                mItemHolder.progressView.setVisibility(View.GONE);
                mItemHolder.controlView.setVisibility(View.VISIBLE);
                mItemHolder.controlView.setImageResource(R.drawable.icon_music_play);
            }
            mItemHolder.typeView.setVisibility(View.GONE);
        } else {
            // Any type other than 1 is playable at once, so the icon follows the player: pause
            // only when the player is playing this very id, and play otherwise.
            mItemHolder.progressView.setVisibility(View.GONE);
            mItemHolder.controlView.setVisibility(View.VISIBLE);
            if (MusicPlayer.getInstance().isPlaying()) {
                // `getCurrentMusic()` is dereferenced without a null check here because it is only
                // reached while `isPlaying()` is true.
                if (MusicPlayer.getInstance().getCurrentMusic().getId() == this.currentMusic.getId()) {
                    mItemHolder.controlView.setImageResource(R.drawable.icon_music_pause);
                } else {
                    mItemHolder.controlView.setImageResource(R.drawable.icon_music_play);
                }
            } else {
                mItemHolder.controlView.setImageResource(R.drawable.icon_music_play);
            }
            // Type 2 rows show the extra type marker. It is hidden for every other type, so
            // recycled rows do not keep it.
            if (this.currentMusic.getType() == 2) {
                mItemHolder.typeView.setVisibility(View.VISIBLE);
            } else {
                mItemHolder.typeView.setVisibility(View.GONE);
            }
        }
        // `onClick` reads the position back from these tags. The delete view holds the `Music` as
        // its plain tag and the position under the key `R.id.txt_delete`.
        mItemHolder.controlView.setTag(position);
        mItemHolder.progressView.setTag(position);
        mItemHolder.controlView.setOnClickListener(this);
        mItemHolder.progressView.setOnClickListener(this);
        mItemHolder.deleteView.setTag(this.currentMusic);
        mItemHolder.deleteView.setTag(R.id.txt_delete, position);
        mItemHolder.deleteView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_delete) {
            Music music = (Music) v.getTag();
            if (music != null) {
                int position = (Integer) v.getTag(R.id.txt_delete);
                // Rows that are not type 2 are deleted through the presenter with id and position,
                // behind a progress indicator. Type 2 rows are removed locally from the merged
                // list and the player.
                if (music.getType() != 2) {
                    this.host.showProgress("");
                    this.presenter.requestAction(music.getId(), position);
                } else {
                    // The bounds check skips a stale position, for example a tag of 5 after the
                    // list has shrunk to 5 rows.
                    if (position < this.presenter.getMergedMusics().size()) {
                        this.presenter.getMergedMusics().remove(position);
                        MusicPlayer.getInstance().removeMusic(music);
                        notifyDataSetChanged();
                    }
                }
            }
        } else if (v.getId() == R.id.img_music_control) {
            int position = (Integer) v.getTag();
            Music music = this.presenter.getMusic(position);
            if (music != null) {
                // Playback is refused with a long toast when the player reports it is not enabled.
                if (!MusicPlayer.getInstance().isEnabled()) {
                    Toast.makeText(this.host.getContext(), "您无权播放音乐", Toast.LENGTH_LONG).show();
                    return;
                }
                // Playing the same id pauses it, and playing another id switches to this song.
                // When nothing is playing, the current id resumes through `togglePlayPause()`,
                // while a null current song or another id starts this song.
                if (MusicPlayer.getInstance().isPlaying()) {
                    if (MusicPlayer.getInstance().getCurrentMusic().getId() == music.getId()) {
                        MusicPlayer.getInstance().pause();
                    } else {
                        MusicPlayer.getInstance().playMusic(music);
                        this.presenter.showEmptyState();
                    }
                } else {
                    if (MusicPlayer.getInstance().getCurrentMusic() != null
                            &&  MusicPlayer.getInstance().getCurrentMusic().getId() == music.getId()) {
                        MusicPlayer.getInstance().togglePlayPause();
                    } else {
                        MusicPlayer.getInstance().playMusic(music);
                        this.presenter.showEmptyState();
                    }
                }
                // Redraws every row so each play or pause icon matches the player's new state.
                notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.cpb_download_status) {
            Music music = this.presenter.getMusic((int) v.getTag());
            if (music != null) {
                // The service class comes from the runtime app config and is started from the
                // current activity.
                Intent intent = new Intent(RuntimeData.getInstance().getCurrentActivity(), RuntimeData.getInstance().getAppConfig().service);
                // The download state picks the `"type"` extra. A state outside these three, such
                // as complete, sends the intent with no type extra.
                if (music.getState() == Music.STATE_DOWNLOAD_IDLE) {
                    intent.putExtra("type", 110);
                } else if (music.getState() == Music.STATE_DOWNLOAD_PAUSE) {
                    intent.putExtra("type", 112);
                } else if (music.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
                    intent.putExtra("type", 111);
                }
                // The whole `Music` is passed to the service as a Gson JSON string under
                // `"music"`.
                intent.putExtra("music", new Gson().toJson(music));
                RuntimeData.getInstance().getCurrentActivity().startService(intent);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Caches the row's child views, which are found once per inflated row in the constructor.
     */
    class MusicViewHolder {

        private TextView nameView;
        private TextView infoView;
        private TextView authorView;
        private ImageView controlView;
        private CircleProgressBar progressView;
        private TextView deleteView;
        private TextView coverView;
        private TextView typeView;
        private SwipeMenuLayout swipeLayout;

        public MusicViewHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.tv_music_name);
            infoView = (TextView) v.findViewById(R.id.tv_music_info);
            authorView = (TextView) v.findViewById(R.id.tv_music_author);
            controlView = (ImageView) v.findViewById(R.id.img_music_control);
            progressView = (CircleProgressBar) v.findViewById(R.id.cpb_download_status);
            deleteView = (TextView) v.findViewById(R.id.txt_delete);
            coverView = (TextView) v.findViewById(R.id.txt_cover);
            typeView = (TextView) v.findViewById(R.id.txt_type);
            swipeLayout = (SwipeMenuLayout) v.findViewById(R.id.swipeMenuLayout);
        }
    }
}
