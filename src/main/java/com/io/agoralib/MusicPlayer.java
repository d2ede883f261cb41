/*
 * Plays a persisted list of Music tracks through the Agora RtcEngine's audio mixing, as one shared
 * instance. The current track index is kept in CacheStore under "play_position", not in a field,
 * so savePlayPosition and getCurrentIndex are the only way to move or read it, and startCurrent
 * plays whatever index is stored. init creates the main-looper Handler and reloads the list from
 * MusicDao, then ensureEngine fetches the engine, so playAt works without prior setup. While a
 * track plays, progressUpdater polls the engine every 300 ms, publishes the position and advances
 * through playNext, while the state field and PlayerListener callbacks follow each transition.
 */
package com.io.agoralib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.ControllerFacade;
import com.app.model.BaseAppContext;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.bean.Music;
import com.app.util.CacheStore;
import com.app.util.Logger;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 音乐播放管理
 */
public class MusicPlayer {

    /**
     * Repeat modes read by playNext: list mode moves to the next index, REPEAT_ONE replays the
     * stored index, and REPEAT_RANDOM picks any index, which may be the same one. Any other value
     * given to setRepeatMode acts as list mode.
     */
    private static final int REPEAT_LIST = 1;
    private static final int REPEAT_ONE = 2;
    private static final int REPEAT_RANDOM = 3;
    private static MusicPlayer instance;
    /**
     * Delay in milliseconds between runs of progressUpdater.
     */
    private static final long UPDATE_INTERVAL_MS = 300L;
    private Handler handler;
    private RtcEngine rtcEngine = null;
    /**
     * Replaced wholesale by init when a user id is known; setPlaylist instead copies into
     * whichever list is current.
     */
    private List<Music> playlist = new ArrayList<Music>();
    /**
     * Checked only by playAt, playMusic, playFile and resume; pause, stop and seekTo still act
     * when disabled.
     */
    private boolean enabled = true;
    private int repeatMode = REPEAT_LIST;
    private static final int STATE_IDLE = 0;        //未开始
    private static final int STATE_LOADING = 1;     //加载中
    private static final int STATE_PLAYING = 2;     //播放中
    private static final int STATE_PAUSED = 3;      //暂停
    private static final int STATE_STOPPED = 4;     //停止
    /**
     * Becomes PLAYING in startCurrent and resume, PAUSED in pause and STOPPED in stop;
     * togglePlayPause branches on it.
     */
    private int state = STATE_IDLE;
    /**
     * Runs on the main-looper handler. While playing with a known duration, it calls playNext once
     * the position is within 2000 ms of the end, for example at 178000 ms or later in a 180000 ms
     * track, and then gives each listener the current position.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (rtcEngine == null) {
                    return;
                }
                if (rtcEngine.getAudioMixingDuration() > 0) {
                    if (rtcEngine.getAudioMixingCurrentPosition() >= rtcEngine.getAudioMixingDuration() - 2000) {
                        playNext();
                    }
                }
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    PlayerListener listener = (PlayerListener) iterator.next();
                    listener.onPublish(rtcEngine.getAudioMixingCurrentPosition());
                }
            }
            // Reposts itself whatever the state, so the loop only ends when pause clears the
            // handler's queue or release removes it.
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };
    private int lastIndex = 0;
    private List<PlayerListener> listeners = new ArrayList<PlayerListener>();

    /**
     * Every index change goes through this key, so the choice survives restarts; getCurrentIndex
     * is the matching read.
     */
    private void savePlayPosition(int index){
        CacheStore.getInstance().putInt("play_position",index);
    }

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    /**
     * Fetches the engine from AgoraHelper on every call and applies the stored volume when an
     * engine exists; a null engine is returned as it is.
     */
    private RtcEngine initEngine() {
        rtcEngine = AgoraHelper.getInstance().getRtcEngine();
        if (rtcEngine != null) {
            setVolume(getVolume());
        }
        return rtcEngine;
    }

    /**
     * True only when the track has a local path and a file exists there; a null track or path
     * gives false. startCurrent drops tracks that fail this check.
     */
    private boolean isLocalFileAvailable(Music music) {
        if (music == null) {
            return false;
        }
        if (music.getFile_local_url() == null) {
            return false;
        }
        File file = new File(music.getFile_local_url());
        if (!file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * The engine is paused even before init, but without a handler the state and listeners are
     * left untouched. Clearing every pending post stops the progressUpdater loop.
     */
    public void pause() {
        if(rtcEngine!=null){
            rtcEngine.pauseAudioMixing();
        }
        if (handler == null) return;
        handler.removeCallbacksAndMessages(null);
        state = STATE_PAUSED;
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            PlayerListener listener = (PlayerListener) iterator.next();
            listener.onPlayerPause();
        }
    }

    /**
     * Wraps only one step out of range: a negative index becomes the last slot, and any index at
     * or past the end becomes 0, so with 5 tracks -1 plays 4 and 5 plays 0. The index is stored
     * first, and startCurrent then reads it back.
     */
    public void playAt(int index) {
        if(!enabled)return;
        ensureEngine();
        if (rtcEngine == null) return;
        if (playlist == null || playlist.size() == 0) return;
        Logger.debugTag("XX","播放歌曲:play");
        if (index < 0) {
            index = playlist.size() - 1;
        } else if (index >= playlist.size()) {
            index = 0;
        }
        savePlayPosition(index);
        startCurrent();
    }

    /**
     * Plays the first equal entry. A track not yet listed is appended, stored through MusicDao and
     * played from the new last slot.
     */
    public void playMusic(Music music) {
        if(!enabled)return;
        int index=-1;
        for (int i = 0; i < playlist.size(); i++) {
            if (music.equals(playlist.get(i))){
                index=i;
                break;
            }
        }
        if (index<0){
            playlist.add(music);
            MusicDao.getInstance().insert(music);
            index=playlist.size()-1;
        }

        playAt(index);
    }

    /*
    根据是否播放、是否暂停调用原生播放暂停逻辑
    */
    public void togglePlayPause() {
        // Only playing, paused and stopped have their own branch. Idle and loading fall through to
        // playAt, which also fetches the engine, while a stopped player restarts through
        // startCurrent directly.
        if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            resume();
        } else if (isStopped()) {
            startCurrent();
        } else {
            playAt(getCurrentIndex());
        }
    }

    /**
     * 播放指定路径的音频文件
     */
    public void playFile(String path) {
        // Mixes an arbitrary file once with both boolean flags set, leaving the playlist, state,
        // stored index and listeners untouched.
        if (!enabled) return;
        ensureEngine();
        if (rtcEngine == null) return;
        rtcEngine.startAudioMixing(path, true, true, 1);
    }

    /**
     * The current track is read before the removal so it can be compared afterwards. Files of any
     * type other than 2 are deleted from disk, and the row is always deleted through MusicDao.
     */
    public void removeAt(int index) {
        Music removeMusic = playlist.get(index);
        Music playingMusic = getCurrentMusic();
        if (playlist.size() > index) {
            playlist.remove(index);
        }
        //删除文件
        if (removeMusic.getType() != 2 && !TextUtils.isEmpty(removeMusic.getFile_local_url())) {
            File file = new File(removeMusic.getFile_local_url());
            if (file.exists()) {
                file.delete();
            }
        }
        MusicDao.getInstance().delete(removeMusic);

        // Emptying the list stops playback, which sends onPlaylistCleared.
        if (playlist.size() == 0) {
            stop();
            return;
        }
        // Keeps the stored index on the same place. In list mode, removing the playing track at
        // index 2 of 5 stores 1, and playNext then plays 2, the track that slid into the removed
        // slot. Removing index 1 while 3 is current stores 2, so the same track stays current.
        int currentIndex = CacheStore.getInstance().getInt("play_position");
        if (removeMusic.equals(playingMusic) && (isPlaying() || isPaused())) {
            //要播放下一首，将当前下标记录减一
            if (playlist.size() == 0) {
                stop();
            } else {
                currentIndex--;
                savePlayPosition(currentIndex);
                playNext();
            }
        } else if (index < currentIndex) {
            savePlayPosition(currentIndex - 1);
        }
    }

    public void removeListener(PlayerListener listener) {
        if (listeners != null && listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Needs an engine, and a handler from init because it posts progressUpdater. Listeners get
     * onPlayerStart before the state turns PLAYING.
     */
    public void resume() {
        if (!enabled) return;
        if (rtcEngine == null) return;
        rtcEngine.resumeAudioMixing();
        handler.post(progressUpdater);
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            PlayerListener listener = (PlayerListener) iterator.next();
            listener.onPlayerStart();
        }
        state = STATE_PLAYING;
    }

    /**
     * 根据播放进度条拖动调用原生逻辑
     */
    public void seekTo(int position) {
        // Listeners see the new position at once only while playing or paused; the engine seek is
        // sent in every state and needs a non-null engine.
        if (isPlaying() || isPaused()) {
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                PlayerListener listener = (PlayerListener) iterator.next();
                listener.onPublish(position);
            }
        }
        rtcEngine.setAudioMixingPosition(position);
    }

    /**
     * Zero is raised to 1, and the engine gets a truncated, scaled level: half on X86 and 0.3
     * otherwise, so 100 gives 50 or 30, and 1 gives 0 on both. The unscaled value is stored for
     * getVolume. The engine must exist, and initEngine calls this only after that check.
     */
    public void setVolume(int volume) {
        if (volume == 0) {
            volume = 1;
        }
        if (BaseAppContext.X86){
            rtcEngine.adjustAudioMixingVolume((int) (volume * 0.5));
        }else{
            rtcEngine.adjustAudioMixingVolume((int) (volume * 0.3));
        }
        CacheStore.getInstance().putInt("music_volume", volume);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Copies the given items into the current list; the stored index is kept and is reset later by
     * getCurrentIndex only if out of range.
     */
    public void setPlaylist(List<Music> list) {
        playlist.clear();
        playlist.addAll(list);
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    /**
     * Plays the track at the stored index. A track whose local file is missing is dropped from the
     * list, not from MusicDao, and playback retries: random mode picks again, and other modes
     * replay the same index, which now holds the next track or wraps to 0. This repeats until a
     * file is found or the list is empty. A single-track list mixes with cycle -1, repeating
     * without end, and longer lists play each track once.
     */
    public void startCurrent() {
        if (handler == null) {
            init();
        }
        if (playlist == null || playlist.size() == 0) return;
        int index = getCurrentIndex();
        Music music = playlist.get(index);

        /**
         * 如果是本地歌曲，文件不存在则删除当前歌曲
         */

        if (!isLocalFileAvailable(music)) {
            playlist.remove(music);
            if (playlist.size() > 0) {
                if (repeatMode == REPEAT_RANDOM) {
                    playNext();
                } else {
                    playAt(index);
                }
            }

            return;
        }
        Logger.debugTag("XX","播放歌曲:startPlayer");
        // Posted before mixing starts; the loop does nothing until the state below becomes
        // PLAYING.
        handler.post(progressUpdater);

        //设置单循环
        rtcEngine.startAudioMixing(music.getFile_local_url(), false, false, playlist.size()==1?-1:1);

        if(music.getDuration()==0){//歌曲时长为0时，从播放器读取时长并保存
            music.setDuration(getDuration());
            MusicDao.getInstance().insert(music);
        }

        // The state is set before listeners run, and each listener gets onTrackChanged and then
        // onPlayerStart for the new track.
        state = STATE_PLAYING;
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            PlayerListener listener = (PlayerListener) iterator.next();
            listener.onTrackChanged(music);
            listener.onPlayerStart();
        }
    }

    /**
     * Listeners hear onPlaylistCleared in every state, including idle, where the method then
     * returns without touching the engine.
     */
    public void stop() {
        if (listeners != null) {
            for (PlayerListener listener : listeners) {
                listener.onPlaylistCleared();
            }
        }

        if (isIdle()) return;
        if (rtcEngine != null) rtcEngine.stopAudioMixing();
        state = STATE_STOPPED;
    }


    /**
     * Empties only the in-memory list; playback, MusicDao and listeners are not touched.
     */
    public void clearPlaylist() {
        if (playlist != null) {
            playlist.clear();
        }
    }

    /**
     * Stamps the cached user id when it is positive and the current time in ms. The track is
     * appended only when no equal entry is listed, but it is stored through MusicDao every time.
     */
    public void addMusic(Music music) {
        if (CacheStore.getInstance().getInt("music_user_id") > 0) {
            music.setUser_id(CacheStore.getInstance().getInt("music_user_id"));
        }
        music.setDown_at(System.currentTimeMillis());
        if(playlist==null){
            playlist = new ArrayList<Music>();
        }
        if (playlist.indexOf(music)<0){
            playlist.add(music);
        }
        MusicDao.getInstance().insert(music);
    }

    /**
     * Each listener is kept once, as judged by contains.
     */
    public void addListener(PlayerListener listener) {
        if (listeners == null) {
            init();
        }
        if(!listeners.contains(listener)){
            listeners.add(listener);
        }

    }

    /**
     * Removes the first equal entry through removeAt, with its file deletion and index shift; no
     * match does nothing.
     */
    public void removeMusic(Music removeMusic) {
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).equals(removeMusic)) {
                removeAt(i);
                break;
            }
        }
    }

    /**
     * Needs init to have created the handler.
     */
    public void release() {
        stop();
        handler.removeCallbacks(progressUpdater);
    }

    /**
     * The mixing length the engine reports; the engine must exist.
     */
    public long getDuration() {
        return rtcEngine.getAudioMixingDuration();
    }
    /**
     * 0 without an engine, or when neither playing nor paused.
     */
    public long getPosition() {
        if (rtcEngine == null) return 0;
        if (!isPlaying() && !isPaused()) return 0;
        return rtcEngine.getAudioMixingCurrentPosition();
    }

    /**
     * A stored value of 0 or below means full volume, 100.
     */
    public int getVolume() {
        int volume = CacheStore.getInstance().getInt("music_volume");
        if (volume <= 0) {
            volume = 100;
        }
        return volume;
    }

    /**
     * Returns the last equal index, since the loop does not stop at a match, or -1 when there is
     * none.
     */
    public int indexOf(Music music) {
        int index = -1;
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).equals(music)) {
                index = i;
            }
        }
        return index;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Null for a null or empty list.
     */
    public Music getCurrentMusic() {
        if (playlist == null || playlist.isEmpty()) return null;
        return playlist.get(getCurrentIndex());
    }

    /**
     * An out-of-range stored index is reset to 0 and written back, so 7 with 5 tracks gives 0; an
     * empty list also yields 0.
     */
    public int getCurrentIndex() {
        int index=CacheStore.getInstance().getInt("play_position");
        if (index<0||index>=playlist.size()){
            index=0;
            savePlayPosition(index);
        }
        return index;
    }

    /**
     * Runs once, because the handler is created first. The user id comes from the cache, or from
     * the logged-in user when the cache holds 0, and that id is then cached. A positive id
     * replaces the playlist with that user's tracks from MusicDao.
     */
    public void init() {
        if (handler != null) {
            return;
        }
        handler = new Handler(Looper.getMainLooper());
        /**
         * 恢复播放列表
         */
        int user_id = CacheStore.getInstance().getInt("music_user_id");

        /**
         * 用户id为0并且已经登录的，以用户登录id为主
         */
        if (user_id == 0 && ControllerFacade.getFansController().getCurrentUser()!=null) {
            user_id = ControllerFacade.getFansController().getCurrentUser().getId();
            CacheStore.getInstance().putInt("music_user_id", ControllerFacade.getFansController().getCurrentUser().getId());
        }
        Logger.debugTag("music","user_id:"+user_id);
        if (user_id > 0) {
            playlist = MusicDao.getInstance().findALlMusicsByUserId(user_id);
            Logger.debugTag("music","musicList.size==:"+playlist.size());
        }
    }

    /**
     * Calls init first, then fetches the engine again from AgoraHelper and reapplies the volume on
     * every call.
     */
    public void ensureEngine() {
        init();
        rtcEngine = initEngine();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isStopped() {
        return state == STATE_STOPPED;
    }

    /**
     * List mode asks for the next index and lets playAt wrap, so index 4 of 5 moves to 0.
     */
    public void playNext() {
        if (repeatMode == REPEAT_ONE) {
            playAt(getCurrentIndex());
        } else if (repeatMode == REPEAT_RANDOM) {
            if (playlist != null && playlist.size() > 0) {
                // An empty playlist is skipped, since nextInt throws on 0. The same track may be
                // picked again.
                int index = new Random().nextInt(playlist.size());
                playAt(index);
            }
        } else {
            playAt(getCurrentIndex() + 1);
        }
    }
}
