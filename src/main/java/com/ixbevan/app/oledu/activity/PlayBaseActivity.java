/*
 * Plays a room's course-ware audio through the shared AudioPlayManager singleton and keeps a seek
 * bar, a play button, time labels, a control panel and a pager of wares in step with it. onCreate
 * registers the activity as the player's listener and as an EventBus subscriber, and onDestroy
 * undoes both. setRoom must run after addViewAction has bound the views: it copies the ware list,
 * picks the current ware, installs the pager adapter and calls restoreState to seek and resume.
 * Player callbacks, page selection and EventBus integer messages all drive the same paused flag
 * and play icon. hideControlsTask hides the panel 4444 ms after playback starts, and hideScheduled
 * keeps only one such hide pending.
 */
package com.ixbevan.app.oledu.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerFacade;
import com.app.controller.DataCallback;
import com.app.form.PlayForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.ChaptersRoomP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.service.AudioPlayManager;
import com.app.util.CacheStore;
import com.app.util.Logger;
import com.app.utils.AppUtils;
import com.app.utils.ScreenSize;
import com.app.views.ViewPagerSlide;
import com.ixbevan.app.oledu.R;
import com.ixbevan.app.oledu.adapter.CourseWaresPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 课件播放基类
 */
public class PlayBaseActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener,
		AudioPlayManager.AudioLinstener {

	/**
	 * Its max is set to the total duration in milliseconds in onStartPlay, and onPublish feeds it
	 * the player position, so progress is normally in milliseconds.
	 */
	protected SeekBar seekBar;
	protected ImageView playImage;
	protected TextView currentTimeText;// 当前时长
	protected TextView completeTimeText;// 总时长
	private TextView orderText;
	protected View controlPanel;
	protected ViewPagerSlide viewPager;
	protected CourseWaresPagerAdapter adapter;
	
	/**
	 * curItem picks the starting page and ware, progress is a percentage to seek to, and isPaused
	 * stops restoreState from resuming.
	 */
	protected PlayForm form = null;// 上一个页面传过来的数据
	/**
	 * Compared with RuntimeDataBase's playing audio id, so the panel auto-hides only while this
	 * screen's audio is the one playing.
	 */
	protected String currentAudioId = "";// 当前音频id
	
	/**
	 * In milliseconds; set while the user drags in onProgressChanged and applied once in
	 * onStopTrackingTouch.
	 */
	protected float seekProgress = 0f;// 拖动后的进度
	protected ChaptersRoomP room = null;
	protected Timer timer = null;
	protected TimerTask timerTask = null;
	/**
	 * Copy of the room's course wares; each pager position indexes into this list.
	 */
	protected List<CourseWaresB> wares = new ArrayList<CourseWaresB>();
	protected CourseWaresB currentWare = null;
	protected Handler handler = new Handler();
	/**
	 * Starts true. The page-tap listener toggles the panel only when it is false, and
	 * onPageSelected starts audio only when it is false.
	 */
	protected boolean paused = true;
	// 进度条进程
	protected Runnable progressUpdater = new Runnable() {

		@Override
		public void run() {
			// Works in whole seconds, and the total falls back to the ware's configured time when
			// the player reports no duration.
			AudioPlayManager component = AudioPlayManager.instance();
			if (component != null) {
				int totalSeconds = (int) (getTotalDuration(component) / 1000f);
				int currentSeconds = component.getCurrentPosition() / 1000;
				// Treats a wildly large position as bogus. For example, with a total of 100 s, a
				// position of 250 s shows 0, while 120 s is clamped to 100.
				if (currentSeconds > totalSeconds * 2) {
					currentSeconds = 0;
				} else if (currentSeconds > totalSeconds) {// 播放位置超出整体长度时取整体长度
					currentSeconds = totalSeconds;
				}
				currentTimeText.setText(AppUtils.formatDuration(currentSeconds));
				completeTimeText.setText(AppUtils.formatDuration(totalSeconds));
				// Schedules one hide only while the panel is visible and audio is actually
				// running, so repeated runs do not stack hide tasks.
				if (controlPanel != null && !hideScheduled
						&& controlPanel.getVisibility() == View.VISIBLE) {
					if (component.isPlaying() && !component.isPaused()) {
						hideScheduled = true;
						handler.postDelayed(hideControlsTask, 4444);
					}
				}
			}
		}
	};
	/**
	 * True while a hideControlsTask is posted; the task clears it first so a later start can
	 * schedule a new hide.
	 */
	private boolean hideScheduled = false;

	/**
	 * 定时隐藏控制条任务
	 */
	protected Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			hideScheduled = false;
			// Skips hiding if another audio took over or playback was paused during the 4444 ms
			// delay.
			if (RuntimeDataBase.getInstance().getPlayAudioID() != null
					&& RuntimeDataBase.getInstance().getPlayAudioID().equals(currentAudioId)
					&& AudioPlayManager.instance().isPlaying()
					&& !AudioPlayManager.instance().isPaused()) {
				controlPanel.setVisibility(View.INVISIBLE);
			}
		}
	};
	/**
	 * 获取音频总时长(毫秒)
	 */
	protected int getTotalDuration(AudioPlayManager component) {
		// The player's duration in ms; a value of 0 or less means the player does not know it yet,
		// so the current ware's audio_time is used instead.
		int duration = component.getDuration();
		if (currentWare != null && duration <= 0) {
			// 播放器时长未知时,使用课件配置的时长
			duration = currentWare.getAudio_time();
		}
		return duration;
	}

	@Override
	protected void addViewAction() {
		// Binds the views. view_click, the full-screen button and the play button all route to
		// onClick, which acts only on the play button.
		super.addViewAction();
		orderText = (TextView) findViewById(R.id.txt_numerical_order);
		controlPanel = findViewById(R.id.layout_control_panel);
		viewPager = (ViewPagerSlide) findViewById(R.id.viewPager_player);
		// 控制条
		playImage = (ImageView) findViewById(R.id.imgView_play);
		this.seekBar = (SeekBar) findViewById(R.id.seekBar);
		this.seekBar.setOnSeekBarChangeListener(this);
		currentTimeText = (TextView) findViewById(R.id.txt_current_time);
		completeTimeText = (TextView) findViewById(R.id.txt_complete_time);
		findViewById(R.id.view_click).setOnClickListener(this);
		// 播放&全屏
		findViewById(R.id.imgView_full_screen).setOnClickListener(this);
		playImage.setOnClickListener(this);
	}

	/**
	 * 设置专辑内容变量
	 */
	protected void setRoom(ChaptersRoomP room) {
		this.room = room;
		// A room with no ware list keeps the previously copied wares rather than clearing them.
		if (room.getCourse_wares() != null) {
			wares.clear();
			wares.addAll(room.getCourse_wares());
		}
		if (wares.size() > 0) {
			// 恢复上一次播放内容
			if (form == null) {
				currentWare = wares.get(0);
			} else {
				// form.curItem must be a valid index into wares, or get throws.
				currentWare = wares.get(form.curItem);
			}
			// Shows a total length before playback starts, using the player's duration or the
			// ware's fallback.
			completeTimeText.setText(AppUtils.formatDuration((int) (getTotalDuration(AudioPlayManager.instance()) / 1000f)));
		}

		adapter = new CourseWaresPagerAdapter(this, wares, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 暂停时不切换控制条
				if (!paused) {
					// Tapping a page flips the panel between visible and invisible.
					if (controlPanel.getVisibility() == View.VISIBLE) {
						controlPanel.setVisibility(View.INVISIBLE);
					} else {
						controlPanel.setVisibility(View.VISIBLE);
					}

				}
			}
		});
		viewPager.setAdapter(adapter);
		// Runs before the page listener is added, so its setCurrentItem does not trigger
		// onPageSelected on this activity.
		this.restoreState(form);
		viewPager.addOnPageChangeListener(this);
	}

	protected void stopTimer() {
		if (this.timer != null) {
		}
	}

	/**
	 * 开始播放
	 */
	protected void startPlay() {
		if (this.currentWare == null) {
			return;
		}

		// Clears the cached last live room and leaves any live room the user is in, then stores
		// the cache key again with a null value.
		CacheStore.getInstance().remove("LastLiveRoom");
		if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
			ControllerFacade.getAccountController().exitRoom(
					FRuntimeData.getInstance()
							.getCurrentRoomId());
		}
		CacheStore.getInstance().put("LastLiveRoom", null);
		this.stopTimer();
		// Room type 1 hands the player the whole ware list as a series; other types get an empty
		// list, so only the current ware is queued.
		if (this.room.getRoom_type() == 1) {
			AudioPlayManager.instance().setUrls(this.room.getCourse_wares());
		} else {
			AudioPlayManager.instance().setUrls(new ArrayList<CourseWaresB>());
		}
		AppUtils.playAudio(this.room.getId(), this.room.getTitle(), this.currentWare, this.room.getSurface_image_url(), this.room.isIs_collection());
		// Reports the ware to the server through playCourseWare; requestCallback handles the
		// reply.
		loadWareDetail(this.currentWare.getId());
		playImage.setImageResource(R.mipmap.activity_classroom_pause_big);
		paused = false;
	}

	private DataCallback<GeneralResultP> requestCallback = new DataCallback<GeneralResultP>() {

		@Override
		public void dataCallback(GeneralResultP result) {
			requestDataFinish();
			// A reply that passes the presenter's check but carries a nonzero error shows its
			// error_reason as a toast.
			if (getPresenter().checkCallbackData(result, true)) {
				if (result.getError() != 0) {
					showToast(result.getError_reason());
				}
			}
		}
	};

	protected void loadWareDetail(String id) {
		ControllerFacade.getCourseController().playCourseWare(id, requestCallback);
	}

	protected boolean pendingRequest = false;

	/**
	 * Left empty so the base activity does not fix the screen orientation here.
	 */
	@Override
	protected void setRequestedOrientation() {
		// 不设置屏幕方向
	}

	protected void updatePageIndicator(int position) {
		if (orderText == null)
			return;
		if (wares != null && wares.size() > 1) {
			// For example, position 2 with 5 wares shows " (3/5)"; with one ware or none the label
			// is hidden.
			orderText.setText(" (" + (position + 1) + "/" + wares.size() + ")");
			orderText.setVisibility(View.VISIBLE);
		} else {
			orderText.setVisibility(View.GONE);
		}
	}

	protected void showPauseIcon() {
		playImage.setImageResource(R.mipmap.activity_classroom_pause_big);
	}

	protected void showPlayIcon() {
		playImage.setImageResource(R.mipmap.activity_classroom_play);
	}

	/**
	 * Moves the pager to the saved page, seeks to the saved percentage and resumes if the player
	 * is still running.
	 */
	protected void restoreState(PlayForm form) {
		if (form == null) {
			viewPager.setCurrentItem(0);
		} else {
			viewPager.setCurrentItem(form.curItem);
		}
		AudioPlayManager manager = AudioPlayManager.instance();
		if (manager != null) {
			if (form != null && form.progress > 0f) {
				seekBar.setProgress((int) form.progress);
				// Converts the percentage to milliseconds; for example, 25 with a 200000 ms total
				// seeks to 50000.
				int progress = (int) ((form.progress * getTotalDuration(manager)) / 100);
				Logger.debugTag("XX", getLocalClassName() + ":跳转进度:" + form.progress + "%");
				manager.seekTo(progress);
			}
			// Resumes only when the player is already playing and the caller did not mark it
			// paused. With both a room and a current ware it replays through playAudio, using the
			// small surface image.
			if (manager.isPlaying() && (form == null || !form.isPaused)) {
				playImage.setImageResource(R.mipmap.activity_classroom_pause_big);
				paused = false;
				if (this.room == null) {
					AppUtils.resumeAudio();
				} else {
					if (this.currentWare == null) {
						AppUtils.resumeAudio();
					} else {
						AppUtils.playAudio(this.room.getId(), this.room.getTitle(), this.currentWare, this.room.getSurface_image_small(), this.room.isIs_collection());
					}
				}
			}
		}
	}

	/**
	 * Cancels and drops both the Timer and its task so neither outlives the activity.
	 */
	protected void cancelTimers() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
		switch (v.getId()) {
		case R.id.imgView_play:
			// Pauses when audio is running; otherwise startPlay restarts the current ware, which
			// also reports it to the server again.
			if (AudioPlayManager.instance().isPlaying()
					&& !AudioPlayManager.instance().isPaused()) {
				AppUtils.pauseAudio();
				this.showPlayIcon();
				paused = true;

			} else {
				this.startPlay();
				this.showPauseIcon();
				paused = false;

			}
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (this.room == null) {
			return;
		}
		// Only type 1 rooms switch audio on swipe; while paused the ware changes but nothing plays
		// until the play button is pressed.
		if (this.room.getRoom_type() == 1) {
			this.currentWare = wares.get(position);
			// 暂停时允许滑动但不播放
			if (!paused) {
				this.showProgress();
				Logger.infoTag("XX", "viewPager选择页：" + position + ",音频地址:" + currentWare.getAudio_url());
				AppUtils.playAudio(this.room.getId(), this.room.getTitle(), this.currentWare, this.room.getSurface_image_url(), this.room.isIs_collection());
				// Keeps the player's series index in step with the page, since the player was
				// given the whole list.
				AudioPlayManager.instance().setPosition(position);
				loadWareDetail(this.currentWare.getId());
			}

		}
		// Types 1 to 3 show the page counter; other room types leave it unchanged.
		if (this.room.getRoom_type() == 1 || this.room.getRoom_type() == 2 || this.room.getRoom_type() == 3) {
			updatePageIndicator(position);
		}
	}

	@Override
	public void onPausePlayer() {
		playImage.setImageResource(R.mipmap.activity_classroom_play);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onCompletion() {
		// On type 1 rooms with a page left, advancing the pager makes onPageSelected play the next
		// ware; on the last page, or on any other type, playback is reset to the start and
		// stopped.
		Logger.errorTag("hdp","播放完成position" + this.viewPager.getCurrentItem());
		AudioPlayManager component = AudioPlayManager.instance();
		if (component != null && this.room != null) {
			if (this.room.getRoom_type() == 1) {
				if (viewPager.getCurrentItem() >= wares.size() - 1) {
					component.seekTo(0);
					playImage.setImageResource(R.mipmap.activity_classroom_play);
					paused = true;
					controlPanel.setVisibility(View.VISIBLE);
					seekBar.setProgress(0);
					component.stop();
				} else {
					int pos = viewPager.getCurrentItem() + 1;
					viewPager.setCurrentItem(pos);
					if (component.getUrls().size() > 0) {
						Logger.debugTag("XX", "播放系列还剩:" + component.getUrls().size());
					}
				}
			} else {
				component.seekTo(0);
				playImage.setImageResource(R.mipmap.activity_classroom_play);
				paused = true;
				controlPanel.setVisibility(View.VISIBLE);
				seekBar.setProgress(0);
				component.stop();
			}
		}
	}

	@Override
	public void onStartPlay(CourseWaresB audio) {
		Logger.debugTag("XX", "PlayBaseActivity:onStartPlay:" + audio);
		// Marks a hide as pending so progressUpdater does not schedule a second one.
		hideScheduled = true;
		handler.postDelayed(hideControlsTask, 4444);
		// Max equals the total in ms, which makes seek-bar progress and player position the same
		// unit.
		seekBar.setMax(getTotalDuration(AudioPlayManager.instance()));
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (percent > 0) {
			// 缓冲百分比换算为进度条的第二进度
			this.seekBar.setSecondaryProgress((int) ((long) this.seekBar.getMax() * percent / 100));
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser) {
			AudioPlayManager manager = AudioPlayManager.instance();
			if (manager != null) {
				// Maps bar progress to milliseconds. For example, progress 30000 with max 120000
				// and a total of 120000 gives 30000 ms, and the label shows 30 s.
				seekProgress = ((float) progress
						* getTotalDuration(manager) / (float) seekBar.getMax());
				float currSecond = (seekProgress / 1000f);
				currentTimeText.setText(AppUtils.formatDuration((int) (currSecond)));
				Logger.infoTag("XX", "onProgressChanged:" + seekProgress + "," + getTotalDuration(manager));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		AudioPlayManager manager = AudioPlayManager.instance();
		if(manager!=null){
			// Seeks to the dragged point only while audio is loaded, playing or paused; otherwise
			// it seeks to 0.
			if (manager.isPlaying()||manager.isPaused()){
				manager.seekTo((int) seekProgress);
			}else{
				manager.seekTo(0);
			}
		}
	}

	@Override
	public void onPublish(int progress) {
		// progress is the player position in ms, shown in seconds on the label.
		seekBar.setProgress(progress);
		Log.d("onPublish", "seekBar" +seekBar.getProgress()+"===max=="+seekBar.getMax());
		currentTimeText.setText(AppUtils.formatDuration(progress / 1000));
		completeTimeText.setText((AppUtils.formatDuration(getTotalDuration(AudioPlayManager.instance()) / 1000)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AudioPlayManager component = AudioPlayManager.instance();
		if (component == null) {
			finish();
		}
		// Registers with the singleton and the bus; onDestroy unregisters both so neither keeps a
		// reference to a dead activity.
		component.regLinstener(this);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Calls stopTimer only when the audio now playing is this screen's own.
		if (RuntimeDataBase.getInstance().getPlayAudioID() != null
				&& RuntimeDataBase.getInstance().getPlayAudioID().equals(currentAudioId)) {
			this.stopTimer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioPlayManager component = AudioPlayManager.instance();
		if (component != null) {

			component.unRegLinstener(this);
		}
		EventBus.getDefault().unregister(this);
		// Runs after unregistering, so no player callback can arrive while the timers are torn
		// down.
		this.cancelTimers();
	}

	@Subscribe
	public void onEventMainThread(Integer msg) {
		// Messages are ScreenSize play codes. Next and previous move the pager by one page, and
		// ViewPager keeps the index within its page range.
		if (msg == ScreenSize.playNext) {
			if (viewPager != null) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				showPlayingUi();
			}
		}
		if (msg == ScreenSize.playPrevious) {
			if (viewPager != null) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				showPlayingUi();
			}
		}
		if (msg == ScreenSize.playStart) {
			if (viewPager != null) {
				showPlayingUi();
			}
		}
		if (msg == ScreenSize.playPause) {
			if (viewPager != null) {
				// A pause message shows the panel and the play icon, the same reset the play
				// button does.
				controlPanel.setVisibility(View.VISIBLE);
				playImage.setImageResource(R.mipmap.activity_classroom_play);
				paused = true;
			}
		}
	}

	@Override
	public void onError(int what) {//播放错误,将播放按钮设置为播放
		// Shows the play icon and marks the player paused, so the next tap on play goes through
		// startPlay.
		playImage.setImageResource(R.mipmap.activity_classroom_play);
		paused = true;
		showToast("播放错误,请重试");
	}

	private void showPlayingUi() {
		// Shows the pause icon and clears paused, matching what startPlay sets.
		playImage.setImageResource(R.mipmap.activity_classroom_pause_big);
		paused = false;
	}
}
