/*
 * Shows listening history from a ListenHistoryPresenter, each row holding a title, listener count,
 * cover and play/pause button. A status of "0" marks the entry offline: the offline icon and
 * status text appear and the play button is hidden. For room type 4 the button is a fixed play
 * icon that cannot be clicked. Otherwise the button shows pause only for the row whose chapter id
 * equals the running audio id in RuntimeDataBase, and only while AudioPlayManager reports playing
 * and not paused. A tap either pauses that chapter or asks the presenter to load the tapped one.
 */
package com.ixbevan.app.oledu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.DialogHelper;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.ListenHistoriesB;
import com.app.service.AudioPlayManager;
import com.app.utils.AppUtils;
import com.app.views.CircleImageView;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.presenter.ListenHistoryPresenter;

import common.image.loader.ImageLoader;

public class ListenHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ListenHistoryPresenter dataSource;
    private Context context;

    private ImageLoader imageLoader = new ImageLoader(R.mipmap.ic_launcher);

    public ListenHistoryAdapter(ListenHistoryPresenter dataSource, Context context) {
        this.inflater = LayoutInflater.from(context);
        this.dataSource = dataSource;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Count and items come from the presenter on each call; the adapter keeps no list of its
        // own.
        return dataSource.getHistories().size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.getHistory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ListenHistoriesB history = dataSource.getHistory(position);

        ListenHistoryViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listen_history, parent, false);
            holder = new ListenHistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ListenHistoryViewHolder) convertView.getTag();
        }

        // An empty field clears its view so a recycled row does not keep the previous entry's
        // text.
        if (!TextUtils.isEmpty(history.getTitle())) {
            holder.titleView.setText(history.getTitle());
        } else {
            holder.titleView.setText("");
        }
        if (!TextUtils.isEmpty(history.getView_num())) {
            holder.timesView.setText(AppUtils.formatCount(history.getView_num()) + "人收听");
        } else {
            holder.timesView.setText("");
        }
        // The placeholder is shown first, and the cover loads over it only when a URL exists.
        holder.coverView.setImageResource(R.mipmap.test_image);
        if (!TextUtils.isEmpty(history.getSurface_image_url())) {
            imageLoader.displayImage(history.getSurface_image_url(), holder.coverView);
        }

        // All three views have their visibility set on both branches, so a recycled row never
        // keeps the other state.
        if (history.getStatus().equals("0")) {
            holder.offlineIcon.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.offlineIcon.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.GONE);
        }

        // Type 4 rows get a plain play icon and their listener is removed, because a recycled row
        // may still carry one from an earlier bind.
        if (history.getRoom_type() == 4) {
            holder.playButton.setImageResource(R.mipmap.icon_listen_history_play);
            holder.playButton.setOnClickListener(null);
            holder.playButton.setClickable(false);
        } else {
            // The pause icon needs all three conditions; for example, while chapter "12" plays,
            // only the row with chapter id "12" shows pause, and every row shows play once the
            // audio is paused.
            if (AudioPlayManager.instance().isPlaying() && !AudioPlayManager.instance().isPaused()) {
                if (RuntimeDataBase.getInstance().getPlayAudioID().equals(history.getChapter_id())) {
                    holder.playButton.setImageResource(R.mipmap.icon_listen_history_pause);
                } else {
                    holder.playButton.setImageResource(R.mipmap.icon_listen_history_play);
                }
            } else {
                holder.playButton.setImageResource(R.mipmap.icon_listen_history_play);
            }

            // holder is reassigned above, so this final copy is what the anonymous listener can
            // capture.
            final ListenHistoryViewHolder viewHolder = holder;

            holder.playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The captured bean's status is checked again when the button is tapped.
                    if (!history.getStatus().equals("0")) {
                        viewHolder.offlineIcon.setVisibility(View.GONE);
                        // Acts only when the tap came from the play button view.
                        if (v.getId() == R.id.img_listen_play) {
                            if (AudioPlayManager.instance().isPlaying() && !AudioPlayManager.instance().isPaused()) {
                                if (RuntimeDataBase.getInstance().getPlayAudioID().equals(history.getChapter_id())) {
                                    // Tapping the row that is playing sets its icon back to play
                                    // directly and pauses the audio, with no list refresh.
                                    viewHolder.playButton.setImageResource(R.mipmap.icon_listen_history_play);
                                    AppUtils.pauseAudio();
                                } else {
                                    // For a different chapter, or when nothing is playing, the
                                    // presenter is notified and then asked to load the tapped
                                    // chapter with its cover URL.
                                    dataSource.notifyDataChanged();
                                    dataSource.loadChapters(history.getChapter_id(), history.getSurface_image_url());
                                }
                            } else {
                                dataSource.notifyDataChanged();
                                dataSource.loadChapters(history.getChapter_id(), history.getSurface_image_url());
                            }
                        }
                    } else {
                        // An offline entry shows a notice dialog and plays nothing.
                        DialogHelper.getInstance().showListenHistoryDialog("此课程已下架。 ", "我知道了");
                    }
                }
            });
        }

        return convertView;
    }

    class ListenHistoryViewHolder {
        private CircleImageView coverView;
        private TextView titleView;
        private TextView timesView;
        private ImageView playButton;
        private TextView statusView;
        private CircleImageView offlineIcon;

        public ListenHistoryViewHolder(View convertView) {
            coverView = (CircleImageView) convertView.findViewById(R.id.img_listen_pic);
            playButton = (ImageView) convertView.findViewById(R.id.img_listen_play);
            titleView = (TextView) convertView.findViewById(R.id.tv_listen_title);
            timesView = (TextView) convertView.findViewById(R.id.tv_listen_times);
            statusView = (TextView) convertView.findViewById(R.id.txt_drop_off);
            offlineIcon = (CircleImageView) convertView.findViewById(R.id.ll_my_course_null);
        }
    }
}
