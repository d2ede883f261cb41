/*
 * Lists the presenter's merged music list and turns taps into player actions or download service
 * requests. Each row shows either a download progress ring or a play/pause control. Rows of type 1
 * are drawn from their download state and the percentages kept in MusicDao. Other rows are checked
 * against MusicPlayer's current track to pick the play or pause icon. Row views carry their
 * position as a tag so onClick can look the track up again through the presenter, and most clicks
 * end by asking the presenter to hide its loading indicator.
 */
package com.app.chatRoom.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.chatRoom.MusicLibraryActivity;
import com.app.chatRoom.presenter.MusicLibraryPresenter;
import com.app.chatRoom.rank.MusicLibFragment;
import com.app.chatRoom.views.CircleProgressBar;
import com.app.chatroomwidget.R;
import com.app.model.RuntimeData;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.bean.Music;
import com.google.gson.Gson;
import com.io.agoralib.MusicPlayer;

public class MusicLibAdapter extends BaseAdapter implements OnClickListener {

	private MusicLibFragment host;

	private LayoutInflater inflater;
	private MusicLibraryPresenter callback;
	/**
	 * Overwritten by each getView and each click, so it only holds the item being handled at that
	 * moment.
	 */
	private Music currentMusic;

	/**
	 * Holds a row's child views so recycled rows skip findViewById; it is stored as the row view's
	 * tag.
	 */
	class MusicItemHolder {
		private TextView nameView;
		private TextView infoView;
		private TextView authorView;
		private ImageView controlView;
		private CircleProgressBar progressView;

		public MusicItemHolder(View v) {
			nameView = (TextView) v.findViewById(R.id.tv_music_name);
			infoView = (TextView) v.findViewById(R.id.tv_music_info);
			authorView = (TextView) v.findViewById(R.id.tv_music_author);
			controlView = (ImageView) v.findViewById(R.id.img_music_control);
			progressView = (CircleProgressBar) v.findViewById(R.id.cpb_download_status);
		}
	}

	public MusicLibAdapter(MusicLibraryPresenter callback, MusicLibFragment host) {
		inflater = LayoutInflater.from(host.getContext());
		this.callback = callback;
		this.host = host;
	}

	@Override
	public int getCount() {
		// The count comes from getMergedMusics while items come from getMusic(position), so both
		// must describe the same list.
		return callback.getMergedMusics().size();
	}

	@Override
	public Object getItem(int position) {
		return callback.getMusic(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentMusic = callback.getMusic(position);

		MusicItemHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_hot_music_lib, parent, false);
			holder = new MusicItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MusicItemHolder) convertView.getTag();
		}

		holder.nameView.setText(currentMusic.getName());
		holder.infoView.setText(currentMusic.getFile_size() + "-" + currentMusic.getSinger_name());
		holder.authorView.setText(host.getString(R.string.string_music_uploader) + currentMusic.getUser_name());

		// For type 1, the idle, pause and progress states map to ring statues 0, 1 and 2, with the
		// stored percent or 0 when none is recorded. The complete state hides the ring and shows a
		// play icon. A state matching none of these leaves the recycled row's views as they were.
		if (currentMusic.getType() == 1) {
			if (currentMusic.getState() == Music.STATE_DOWNLOAD_IDLE) {
				holder.progressView.setStatue(0);
				if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
					holder.progressView.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
				} else {
					holder.progressView.setProgress(0);
				}
				holder.controlView.setVisibility(View.GONE);
				holder.progressView.setVisibility(View.VISIBLE);
			} else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PAUSE) {
				holder.progressView.setStatue(1);
				if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
					holder.progressView.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
				} else {
					holder.progressView.setProgress(0);
				}
				holder.controlView.setVisibility(View.GONE);
				holder.progressView.setVisibility(View.VISIBLE);
			} else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
				holder.progressView.setStatue(2);
				if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
					holder.progressView.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
				} else {
					holder.progressView.setProgress(0);
				}
				holder.controlView.setVisibility(View.GONE);
				holder.progressView.setVisibility(View.VISIBLE);
			} else if (currentMusic.getState() == Music.STATE_DOWNLOAD_COMPLETE) {
				holder.progressView.setVisibility(View.GONE);
				holder.controlView.setVisibility(View.VISIBLE);
				holder.controlView.setImageResource(R.drawable.icon_music_play);
			}
		} else {
			holder.progressView.setVisibility(View.GONE);
			holder.controlView.setVisibility(View.VISIBLE);
			// The pause icon shows only when the player is playing and its current track has this
			// row's id.
			if (MusicPlayer.getInstance().isPlaying()) {

				if (MusicPlayer.getInstance().getCurrentMusic() != null
						&& MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
					holder.controlView.setImageResource(R.drawable.icon_music_pause);
				} else {
					holder.controlView.setImageResource(R.drawable.icon_music_play);
				}

			} else {
				holder.controlView.setImageResource(R.drawable.icon_music_play);

			}


		}
		// Position tags let the shared click handler find the track, and both views get this
		// adapter as their listener.
		holder.controlView.setTag(position);
		holder.progressView.setTag(position);

		holder.controlView.setOnClickListener(this);
		holder.progressView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.img_music_control) {
			// A disabled player blocks playback with a toast and returns before hideLoading is
			// reached.
			if (!MusicPlayer.getInstance().isEnabled()) {
				Toast.makeText(host.getContext(), "您无权播放音乐", Toast.LENGTH_LONG).show();
				return;
			}

			currentMusic = callback.getMusic((Integer) view.getTag());
			// While playing, tapping the current track pauses it and tapping another track
			// switches to it. When not playing, the current track toggles and any other track
			// starts fresh. Each switch also calls showEmptyState.
			if (MusicPlayer.getInstance().isPlaying()) {
				if ((MusicPlayer.getInstance().getCurrentMusic()).getId() == (currentMusic).getId()) {
					MusicPlayer.getInstance().pause();
				} else {
					MusicPlayer.getInstance().playMusic(currentMusic);
					callback.showEmptyState();
				}
			} else {
				if (MusicPlayer.getInstance().getCurrentMusic() != null
						&& MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
					MusicPlayer.getInstance().togglePlayPause();
				} else {
					MusicPlayer.getInstance().playMusic(currentMusic);
					callback.showEmptyState();
				}
			}
		} else if (id == R.id.cpb_download_status) {
			currentMusic = callback.getMusic((Integer) view.getTag());
			// The service class comes from the app config, and the intent is started from the
			// current activity, not the fragment. The type code is chosen by state; the idle state
			// also calls collectMusic with the host activity cast to MusicLibraryActivity. A
			// complete track is sent with no type extra, and the track always travels as JSON.
			Intent intent = new Intent(RuntimeData.getInstance().getCurrentActivity(), RuntimeData.getInstance().getAppConfig().service);
			if (currentMusic.getState() == Music.STATE_DOWNLOAD_IDLE) {
				intent.putExtra("type", 110);
				callback.collectMusic(currentMusic.getId(), (MusicLibraryActivity) host.getActivity());
			} else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PAUSE) {
				intent.putExtra("type", 112);
			} else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
				intent.putExtra("type", 111);
			}
			intent.putExtra("music", new Gson().toJson(currentMusic));
			RuntimeData.getInstance().getCurrentActivity().startService(intent);
		}
		callback.hideLoading();
	}
}
