/*
 * Drives one shared MediaPlayer through a list of course items, keeping its own idle, preparing,
 * playing and paused state beside the player. play(item) either resumes when the item's audio URL
 * equals the last one or calls playNewUrl, which resets the player, sets a cache proxy URL and
 * prepares asynchronously. onPrepared then calls start(), which marks the state as playing, tells
 * listeners and starts a 500 ms progress loop on the main-thread handler. pause, completion and
 * error stop that loop, release the Wi-Fi lock and either save progress through CourseDataManager
 * or reset the player. Completion moves on to the next item until the list's last index.
 */
package com.app.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import com.app.activity.BaseActivity;
import com.app.activity.CoreActivity;
import com.app.controller.ControllerFacade;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.RuntimeDataBase;
import com.app.model.protocol.bean.CourseWaresB;
import com.app.util.Logger;
import com.app.utils.VideoCacheHolder;
import com.app.yuewangame.widget.floatview.FloatWidgetManager;

import app.coursedb.CourseDataManager;
import app.push.NotificationHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The class is its own MediaPlayer listener for buffering, prepared, error and completion events,
 * so each player built by the constructor or by initMediaPlayer reports back here.
 */
public class AudioPlayManager
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * Callbacks fired from start(), the progress runnable, onCompletion, pause and onError, and
     * onBufferingUpdate; onError receives 1 after an IllegalStateException and 2 after an
     * argument, I/O or local-playback failure.
     */
    public interface AudioLinstener {
        public void onStartPlay(CourseWaresB item);

        public void onPublish(int cuPosition);

        public void onCompletion();

        public void onPausePlayer();

        public void onBufferingUpdate(MediaPlayer mp, int percent);

        public void onError(int extra);

    }

    /**
     * Direction codes for playSwitch; any other value makes it do nothing.
     */
    public static int PALYNEXT = 1;// 下一首
    public static int PLAYPREVIPUS = 2;// 上一首

    /**
     * Interval in milliseconds between onPublish progress callbacks.
     */
    private static final long TIME_UPDATE = 500L;
    /**
     * Created by instance(Context); instance() without arguments returns null until that has run
     * once.
     */
    private static AudioPlayManager _instance = null;
    private final String TAG = "XX";
    /**
     * Created by the first regLinstener call and null before it, which is why every notify loop
     * checks for null; as a HashSet it holds a listener only once.
     */
    private Set<AudioLinstener> linsteners = null;
    private Context context;
    private List<String> urls = new ArrayList<String>();
    /**
     * Offset in milliseconds set by setStartSeekTo, applied once by start() and then reset to 0.
     */
    private int startMsec = 0;

    /**
     * The context only matters on the first call; later calls return the existing instance and
     * ignore the argument.
     */
    public static AudioPlayManager instance(Context context) {
        if (_instance == null) {
            _instance = new AudioPlayManager(context);
        }
        return _instance;
    }

    public static AudioPlayManager instance() {
        return _instance;
    }

    /**
     * Play list and the index of the current item in it; playSwitch and onCompletion move the
     * index, and playNewUrl recomputes it from the item.
     */
    private List<CourseWaresB> courseWaresS = new ArrayList<>();
    private int position = 0;
    /** 当前播放信息 */
    private CourseWaresB CourseWaresB = null;
    /**
     * Holds one of the STATE_ values below; isPlaying, isPaused and the other checks read this
     * field, not the MediaPlayer.
     */
    private int state = 0;
    private final int STATE_IDLE = 0;
    private final int STATE_PREPAREING = 1;
    private final int STATE_PLAYING = 2;
    private final int STATE_PAUSE = 3;
    private MediaPlayer mMediaPlayer;
    /**
     * Not reference-counted, so one release() drops it however many times start() and playNewUrl
     * have acquired it.
     */
    private WifiManager.WifiLock wifiLock;
    private NotificationHelper notification = null;
    /**
     * Bound to the main looper, so the progress runnable always runs on the main thread.
     */
    private Handler handler;
    private BaseActivity currentActivity = null;
    /** ===============定时器 ================= */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && linsteners != null) {
                for (Iterator iterator = linsteners.iterator(); iterator.hasNext(); ) {
                    AudioLinstener linstener = (AudioLinstener) iterator.next();
                    linstener.onPublish(mMediaPlayer.getCurrentPosition());
                }
            }
            // Reschedules itself every 500 ms whatever the state, so the loop runs until pause(),
            // onError() or the end of the last item removes it; while not playing it ticks without
            // notifying anyone.
            handler.postDelayed(this, TIME_UPDATE);
        }
    };

    /**
     * Builds the player and wires the callbacks the same way initMediaPlayer does; it also creates
     * the notification helper and the handler, which initMediaPlayer does not.
     */
    private AudioPlayManager(Context context) {
        this.context = context;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);// 注册错误监听器
        mMediaPlayer.setOnCompletionListener(this);
        // Reads the icon from the app config, so RuntimeData must have its config loaded before
        // the first instance(Context) call.
        notification = new NotificationHelper(context, 1, RuntimeData.getInstance().getAppConfig().notificationIcon);

        // 如果要保持cpu一直运行，需要加上这一句
        mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        // The Wi-Fi service is fetched through the application context, so the lock does not
        // depend on the context passed in.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        wifiLock.setReferenceCounted(false);

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 切换播放：PALYNEXT 下一首，PLAYPREVIPUS 上一首
     *
     * @param vIndex PALYNEXT 或 PLAYPREVIPUS
     */
    public void playSwitch(int vIndex) {
        // An empty play list makes both directions do nothing.
        if (courseWaresS.size() <= 0) {
            return;
        }
        if (vIndex == PALYNEXT) {
            // At the last index "next" does nothing; with 3 items and position 2 the call returns
            // without change.
            if (position < courseWaresS.size() - 1) {// 下一首
                // pause() saves progress using CourseWaresB, which still holds the outgoing item
                // here, so it makes no difference whether it runs before or after the index
                // changes.
                pause();
                position++;
                // play(item) resumes instead of reloading when the target's URL equals audioUrl.
                play(courseWaresS.get(position));
            }
        } else if (vIndex == PLAYPREVIPUS) {
            if (position > 0) {// 上一首
                position--;
                pause();
                play(courseWaresS.get(position));
            }
        }
    }

    public MediaPlayer getCurrentMediaPlayer() {
        return mMediaPlayer;
    }

    public CourseWaresB getCurrentPlayInfo() {
        return CourseWaresB;
    }

    /**
     * Returns -1 when there is no player or when reading the position throws.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer == null) {
            return -1;
        }
        try {
            return mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            Logger.errorTag(TAG, "AudioPlayManager:MediaPlayer:getCurrentPosition:" + e.toString());
            return -1;
        }
    }

    /**
     * Returns 0 unless this class's state is playing or paused, so it is 0 while preparing.
     */
    public int getDuration() {
        if (mMediaPlayer == null) {
            return 0;
        }
        if (!isPlaying() && !isPaused()) {
            return 0;
        }
        return mMediaPlayer.getDuration();
    }

    /**
     * Stops whatever is playing, prepares the file synchronously, reads its duration and stops
     * again; the state is left idle, and the result is 0 if preparation throws IOException.
     */
    public int getLocalDuration(String audioFile) {
        stopPlay();
        try {
            mMediaPlayer.setDataSource(audioFile);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Logger.errorTag(TAG, "AudioPlayManager:getLocalDuration:" + e.toString());
            mMediaPlayer.reset();
            return 0;
        }
        int duration = mMediaPlayer.getDuration();
        stopPlay();
        return duration;
    }

    /**
     * Raw audio URL of the last item given to play(item), not the proxy URL; play(item) compares
     * against it, and stop() and onError clear it.
     */
    private String audioUrl = "";

    public String getPlayUrl() {
        return audioUrl;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns the list field itself, so changes made by the caller change the play order.
     */
    public List<CourseWaresB> getUrls() {
        return courseWaresS;
    }

    /**
     * Rebuilds the player after release() has set it to null, and also replaces the Wi-Fi lock
     * with a new one.
     */
    public void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);// 注册错误监听器
        mMediaPlayer.setOnCompletionListener(this);

        // 如果要保持cpu一直运行，需要加上这一句
        mMediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        wifiLock.setReferenceCounted(false);
    }

    public boolean isIDLE() {

        return state == STATE_IDLE;

    }

    public boolean isPaused() {
        return state == STATE_PAUSE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPrepare() {
        return state == STATE_PREPAREING;
    }

    /**
     * Forwards the player's buffered percentage to every listener.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // 缓冲
        Logger.debugTag(TAG, percent + "% buffer");
        if (linsteners != null) {
            for (AudioLinstener linstener : linsteners) {
                linstener.onBufferingUpdate(mp, percent);
            }
        }
    }

    /**
     * Runs only while the state is playing; after an error the state is already idle, so nothing
     * here happens.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        Logger.errorTag("rtw", "播放完成onCompletion:position" + position);
        if (isPlaying()) {
            if (linsteners != null) {
                for (AudioLinstener linstener : linsteners) {
                    linstener.onCompletion();
                }
            }

            // Moves on while items remain: with 3 items, position 1 plays index 2, while position
            // 2 stops the progress loop and releases the lock.
            if (courseWaresS.size() > 0 && position < (courseWaresS.size() - 1)) {
                playSwitch(PALYNEXT);
            } else {
                handler.removeCallbacks(mPublishRunnable);
                if (wifiLock.isHeld()) {
                    wifiLock.release();
                }
                // Marks the finished last item as paused, so a later resume() calls start() on the
                // completed player.
                state = STATE_PAUSE;
            }
            //切换跟新通知
            BaseServiceMain.instance().setMusicNotification();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Both switches only turn the codes into labels for the log line and the toast; each
        // unlisted extra code becomes the generic play-error label.
        String whatError = "" + what;
        switch (what) {
            case -1010:
                whatError = "MEDIA_ERROR_UNSUPPORTED";
                break;
            case -1007:
                whatError = "MEDIA_ERROR_MALFORMED";
                break;
            case 200:
                whatError = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            case 100:
                whatError = "MEDIA_ERROR_SERVER_DIED";
                break;
            case -1004:
                whatError = "MEDIA_ERROR_IO";
                break;
            case -110:
                whatError = "MEDIA_ERROR_TIMED_OUT";
                break;
            case 1:
                whatError = "MEDIA_ERROR_UNKNOWN";
                break;
        }
        String errorExtra = "" + extra;
        switch (extra) {
            case 702:
                errorExtra = "MEDIA_INFO_BUFFERING_END";// 缓冲区
                break;
            case 701:
                errorExtra = "MEDIA_INFO_METADATA_UPDATE";
                break;
            case 801:
                errorExtra = "MEDIA_INFO_NOT_SEEKABLE";
                break;
            case 802:
                errorExtra = "MEDIA_INFO_METADATA_UPDATE";
                break;
            case 800:
                errorExtra = "MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case 700:
                errorExtra = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;
            case 3:
                errorExtra = "MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case 1:
                errorExtra = "MEDIA_INFO_UNKNOWN";
                break;
            default:
                errorExtra = "MEDIA_INFO_PlAY_ERROR";
                break;
        }
        Logger.warnTag(TAG, "AudioPlayManager:MediaPlayer错误:" + whatError + "," + errorExtra);
        if (mMediaPlayer != null) {
            // Resets the player, stops the progress loop and tells listeners playback has paused.
            mMediaPlayer.reset();
            handler.removeCallbacks(mPublishRunnable);
            if (linsteners != null) {
                for (AudioLinstener linstener : linsteners) {
                    linstener.onPausePlayer();
                }
            }
            // The current activity is cast to CoreActivity to show the extra-code label as a
            // toast.
            if (RuntimeData.getInstance().getCurrentActivity() != null) {
                ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast(errorExtra);
            }
            // Clearing audioUrl makes the next play(item) with the same URL reload rather than
            // resume.
            state = STATE_IDLE;
            audioUrl = "";
        }
        // Returning false makes MediaPlayer also call onCompletion; the state is already
        // STATE_IDLE by then, so the auto-advance there is skipped.
        return false;
    }

    /**
     * Reached after prepareAsync in either playNewUrl method; start() begins playback and the
     * progress loop.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        start();
    }

    /**
     * Does nothing unless the state is playing, so a second call or a call while preparing has no
     * effect.
     */
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        if (isPlaying()) {
            mMediaPlayer.pause();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }
            handler.removeCallbacks(mPublishRunnable);
            if (linsteners != null) {
                for (AudioLinstener linstener : linsteners) {
                    linstener.onPausePlayer();
                }
            }
            state = STATE_PAUSE;
            if (CourseWaresB != null) {
                // Saves the paused position in milliseconds under the current play-audio id and
                // the item's id and type.
                setUpDb(RuntimeDataBase.getInstance().getPlayAudioID(), CourseWaresB.getId(), mMediaPlayer.getCurrentPosition(), CourseWaresB.getType());
            }
            Notifier.get().updateNotifyStatus(false);
        }
    }

    /**
     * 直接播放音
     *
     * @param infoS
     */
    public void play(List<CourseWaresB> infoS) {
        if (infoS != null && infoS.size() > 0) {
            courseWaresS = infoS;

        }
        play(courseWaresS.get(position));
    }

    /**
     * 播放本地音频
     *
     * @param url
     */
    public void playLocal(String url) {
        if (mMediaPlayer == null) {
            initMediaPlayer();
        }
        try {
            stopPlay();// 先停止当前播放，再同步准备并播放本地音频
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Logger.errorTag(TAG, "AudioPlayManager:playLocal:" + e.toString());
            if (linsteners != null) {
                for (AudioLinstener linstener : linsteners) {
                    linstener.onError(2);
                }
            }
        }
    }

    /**
     * 播放某个音频
     *
     * @param url
     */
    public void playNewUrl(String url) {
        if (null == mMediaPlayer) {
            initMediaPlayer();
        }
        try {
            RuntimeDataBase.getInstance().setPlayAudioUrl("");
            stop();

            mMediaPlayer.setDataSource(context, Uri.parse(url));
            mMediaPlayer.prepareAsync();
            wifiLock.acquire();
        } catch (IllegalArgumentException e) {
            Logger.errorTag(TAG, "AudioPlayManager:MediaPlayer IllegalArgumentException:" + e.toString());
        } catch (IllegalStateException e) {
            Logger.errorTag(TAG, "AudioPlayManager:MediaPlayer IllegalStateException:" + e.toString());
            if (linsteners != null) {
                for (AudioLinstener linstener : linsteners) {
                    linstener.onError(1);
                }
            }
        } catch (IOException e) {
            Logger.errorTag(TAG, "AudioPlayManager:MediaPlayer IOException:" + e.toString());
        } finally {
            Logger.debugTag(TAG, "AudioPlayManager:mediaPlayer:播放音乐:" + url);
        }
    }

    /**
     * Toggles between playing and paused; when idle or preparing it does nothing.
     */
    public void playpause() {
        if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            play();
        }
    }

    public void regLinstener(AudioLinstener linstener) {
        if (linsteners == null) {
            linsteners = new HashSet<AudioLinstener>();
        }
        if (!linsteners.contains(linstener)) {
            linsteners.add(linstener);
        }
    }

    /**
     * After this the player is null and the next play path rebuilds it through initMediaPlayer;
     * the notification is removed even when there was no player.
     */
    public void release() {
        Logger.debugTag("qmz", "audioplaymannager  release");
        if (mMediaPlayer != null) {
            stopPlay();
            mMediaPlayer.release();
            mMediaPlayer = null;
            state = STATE_IDLE;
        }

        Notifier.get().removeNotify();
    }

    /**
     * Only a paused player is restarted; idle, preparing and playing are left alone.
     */
    public void resume() {
        if (isPaused()) {
            start();
        }
    }

    public void seekTo(int msec) {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            // Targets past the end are ignored: with a duration of 60000 ms, seekTo(70000) does
            // nothing.
            if (msec > mMediaPlayer.getDuration()) {
                return;
            }
            mMediaPlayer.seekTo(msec);
        } catch (Exception e) {
            Logger.errorTag(TAG, "AudioPlayManager:seekTo:" + e.toString());
        }
    }

    public void setPlayInfo(CourseWaresB info) {
        this.CourseWaresB = info;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The argument is an offset in milliseconds, applied by start() at the next playback start.
     */
    public void setStartSeekTo(int position) {
        this.startMsec = position;
    }

    /**
     * Forces the state to idle without touching the player.
     */
    public void setStatus() {
        state = STATE_IDLE;
    }

    /**
     * Stores progress; callers pass the play-audio id as courseId and the item id as audioId.
     */
    protected void setUpDb(String courseId, String audioId, int position, String type) {
        CourseDataManager.getInstance().saveCourse(courseId, audioId, position, type);
    }

    /**
     * Keeps the index pointing at the current item when the new list contains it (matched with
     * equals); otherwise the old index stays and may be beyond the new list's size.
     */
    public void setUrls(List<CourseWaresB> urls) {
        this.courseWaresS = urls;
        if (CourseWaresB != null && courseWaresS != null && !courseWaresS.isEmpty()) {
            int nposition = this.courseWaresS.indexOf(CourseWaresB);
            if (nposition >= 0) {
                setPosition(nposition);
            }
        }
    }

    public void stop() {
        if (courseWaresS != null) {
            // Clears the list object in place, so a list handed in through play(List) or setUrls
            // is emptied for its other holders too.
            courseWaresS.clear();
        }
        if (CourseWaresB != null && mMediaPlayer != null) {
            // Progress is saved while CourseWaresB is still set; pause() then saves again only if
            // the state is playing.
            setUpDb(RuntimeDataBase.getInstance().getPlayAudioID(), CourseWaresB.getId(), mMediaPlayer.getCurrentPosition(), CourseWaresB.getType());
        }
        pause();
        audioUrl = "";
        CourseWaresB = null;
        stopPlay();
    }

    private void stopPlay() {
        if (mMediaPlayer != null) {
            // stop then reset returns the player to its idle state so that setDataSource can be
            // called again.
            mMediaPlayer.stop();
            state = STATE_IDLE;
            mMediaPlayer.reset();
            if (wifiLock.isHeld()) {
                wifiLock.release();
            }

        }
    }

    public void unRegLinstener(AudioLinstener linstener) {
        if (linsteners != null) {
            linsteners.remove(linstener);
        }
    }

    private void start() {
        // The lock is acquired even when the player is null and start() returns at once.
        wifiLock.acquire();
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.start();
        state = STATE_PLAYING;
        if (linsteners != null) {
            for (AudioLinstener linstener : linsteners) {
                linstener.onStartPlay(CourseWaresB);
            }
        }
        // 开始定时回调播放进度
        handler.removeCallbacks(mPublishRunnable);
        handler.post(mPublishRunnable);
        // 如果正在加载，则加载完毕后隐藏等待框
        if (currentActivity != null) {
            currentActivity.hideProgress();
        }
        // 从中间某个时间开始播放
        if (startMsec > 0) {
            seekTo(startMsec);
            startMsec = 0;
        }

        Notifier.get().updateNotifyStatus(true);
    }

    public void play() {
        start();
    }

    /**
     * 播放音频，地址相同时继续播放，否则重新加载
     *
     * @param item 要播放的课件
     */
    public void play(CourseWaresB item) {
        // A null item or an empty audio URL is ignored, and audioUrl stays as it was.
        if (item == null || TextUtils.isEmpty(item.getAudio_url())) {
            return;
        }
        this.CourseWaresB = item;
        // With the same URL, resume() only acts when paused, so a playing or preparing item is
        // left as it is.
        if (item.getAudio_url().equals(audioUrl)) {
            resume();

        } else {
            playNewUrl(item);
        }
        audioUrl = item.getAudio_url();
    }

    /**
     * Stops the voice player and leaves any joined room first, so only this audio plays; it then
     * prepares the proxied URL asynchronously and records the item as a draft and in the progress
     * store.
     */
    public void playNewUrl(CourseWaresB item) {
        if (mMediaPlayer == null) {
            initMediaPlayer();
        }

        try {
            VoicePlayer.get().stop();
            // A room id above 0 means a room is joined and is left before playback.
            if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
                ControllerFacade.getAccountController().exitRoom(FRuntimeData.getInstance().getCurrentRoomId());
            }
            CourseWaresB = item;
            mMediaPlayer.reset();
            // The player is given the cache proxy URL, which is also stored in RuntimeDataBase,
            // while audioUrl keeps the raw one.
            String proxyUrl = VideoCacheHolder.getProxy().getProxyUrl(item.getAudio_url());
            mMediaPlayer.setDataSource(proxyUrl);
            RuntimeDataBase.getInstance().setPlayAudioUrl(proxyUrl);
            mMediaPlayer.prepareAsync();
            // Index follows the item in the list: with [A, B, C] and item B the position becomes
            // 1, and an item not found, or an empty list, gives 0.
            if (courseWaresS != null && !courseWaresS.isEmpty()) {
                int nposition = this.courseWaresS.indexOf(CourseWaresB);
                if (nposition >= 0) {
                    setPosition(nposition);
                } else {
                    setPosition(0);
                }
            } else {
                setPosition(0);
            }
            state = STATE_PREPAREING;
            //播放存一份草稿
            CourseDataManager.getInstance().saveDraftCourse(RuntimeDataBase.getInstance().getPlayAudioID(), RuntimeDataBase.getInstance().getPlayImageUrl(), item.getType());
            FloatWidgetManager.getInstance().setData(CourseDataManager.getInstance().getLatestCourse());
            // Saves a progress record for the new item with the fixed position value 100.
            setUpDb(RuntimeDataBase.getInstance().getPlayAudioID(), item.getId(), 100, item.getType());
        } catch (IllegalArgumentException e) {
            Logger.errorTag(TAG, "AudioPlayManager:MediaPlayer IllegalArgumentException:" + e.toString());
            state = STATE_IDLE;
            if (linsteners != null) {
                for (AudioLinstener linstener : linsteners) {
                    linstener.onError(2);
                }
            }
        } catch (IllegalStateException e) {
            Logger.errorTag(TAG, "AudioPlayManager:MediaPlayer IllegalStateException:" + e.toString());
            if (linsteners != null) {
                for (AudioLinstener linstener : linsteners) {
                    linstener.onError(1);
                }
            }
        } catch (IOException e) {
            Logger.errorTag(TAG, "AudioPlayManager:MediaPlayer IOException:" + e.toString());
            state = STATE_IDLE;
            if (linsteners != null) {
                for (AudioLinstener linstener : linsteners) {
                    linstener.onError(2);
                }
            }
        }
    }
}
